package app.callable

/**
 * A callable unit with a [name] and some return value.
 *
 */
public interface NamedCallable<R> {
    public val name: String
    /**
     * Arguments are untyped varargs and may be empty or hold nulls.
     */
    public fun call(vararg args: Any?): R
}
