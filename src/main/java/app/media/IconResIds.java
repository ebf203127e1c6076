/*
 * Holds one fixed integer resource id as a compile-time constant.
 */
package app.media;

public final class IconResIds {
    public static final int defaultIcon = 2131492870;
}
