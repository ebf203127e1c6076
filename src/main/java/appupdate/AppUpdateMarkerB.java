/*
 * Memberless type, used only as a constructor parameter, always passed null.
 */
package appupdate;

public final class AppUpdateMarkerB {}
