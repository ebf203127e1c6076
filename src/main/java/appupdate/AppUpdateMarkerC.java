/*
 * Empty type; the builder constructor that takes it is called with null.
 */
package appupdate;

public final class AppUpdateMarkerC {}
