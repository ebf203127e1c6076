package app.callable

import app.function.Lookup

/**
 * An [Accessible] type [T] defines an [Accessible.Getter] of type [V].
 */
public interface Accessible<T, V> :
    ValueCallable<V>,
    Lookup<T, V> {

    /**
     * The particular [Getter] instance for this [Accessible].
     */
    public val accessor: Getter<T, V>
    /**
     * Operator form lets callers write accessible[key], returning the V for a key of type T.
     */
    public operator fun get(key: T): V
    /**
     * A helper class that defines an invocable getter on an [Accessible].
     */
    public interface Getter<T, V> : ReturningCallable<V>, Lookup<T, V>
}
