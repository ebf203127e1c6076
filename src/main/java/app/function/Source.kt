package app.function

/**
 * A [Source] gives its current value [V].
 */
public interface Source<V> {
    public fun get(): V
}
