/*
 * Empty type with no members; it appears only as a constructor parameter that receives null.
 */
package appupdate;

public final class AppUpdateMarker {}
