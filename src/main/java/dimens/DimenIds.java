/*
 * Groups two fixed integer identifiers under constant names for other code.
 */
package dimens;

public final class DimenIds {
    public static final int firstId = 2131165293;
    public static final int secondId = 2131165294;
}
