/*
 * Holds three fixed integer drawable resource identifiers as compile-time constants.
 */
package app.resources.ids;

public final class DrawableIds {
    public static final int firstDrawableId = 2131165379;
    public static final int secondDrawableId = 2131165380;
    public static final int thirdDrawableId = 2131165381;
}
