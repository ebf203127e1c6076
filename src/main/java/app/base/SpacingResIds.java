/*
 * Holds the resource ids of the small and large spacing margin dimensions as constants.
 */
package app.base;

public final class SpacingResIds {
    public static final int marginSmall = com.kutxabank.android.R.dimen.onb_spacing_margin_small;
    public static final int marginLarge = com.kutxabank.android.R.dimen.onb_spacing_margin_large;
}
