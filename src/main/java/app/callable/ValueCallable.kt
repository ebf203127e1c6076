package app.callable

/**
 * A [NamedCallable] with a value.
 *
 */
public interface ValueCallable<V> : NamedCallable<V>
