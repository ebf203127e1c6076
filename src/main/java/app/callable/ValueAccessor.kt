package app.callable

import app.function.Source

/**
 * A [ValueCallable] and a [Source] with a return value of [V].
 */
public interface ValueAccessor<V> :
    ValueCallable<V>,
    Source<V> {
    /**
     * Retrieve the value from this [ValueAccessor].
     */
    override fun get(): V
}
