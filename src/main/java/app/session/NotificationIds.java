/*
 * Holds two fixed identifiers, each an integer turned into a String.
 */
package app.session;

public final class NotificationIds {
    public static final String primaryId = String.valueOf(97020);
    public static final String secondaryId = String.valueOf(97021);
}
