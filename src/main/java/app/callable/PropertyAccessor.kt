/*
 * Combines keyed lookup from Accessible with ValueCallable, and declares no members of its own.
 */
package app.callable

public interface PropertyAccessor<T, V> :
    Accessible<T, V>,
    ValueCallable<V>
