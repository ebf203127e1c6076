package app.bridge

/**
 * A callable returning [R] is a Kotlin function.
 */
public typealias BridgeCallable<R> = Function<R>
