package app.callable

/**
 * A "marker" for a callable unit parametrized with a type variable.
 *
 */
public interface TypedMarker<T> : Marker
