package app.callable

/**
 * A "marker" for a callable unit.
 *
 */
public interface Marker
