package app.callable

import app.bridge.BridgeCallable

/**
 * A [NamedCallable] with a return value.
 *
 */
public interface ReturningCallable<R> : NamedCallable<R>, BridgeCallable<R>
