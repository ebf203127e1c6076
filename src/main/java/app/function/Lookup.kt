package app.function

/**
 * A lookup of the value [V] for a key [T]: the function type that [app.callable.Accessible] extends.
 */
public typealias Lookup<T, V> = (T) -> V
