/*
 * Holds one integer resource identifier as a compile-time constant.
 */
package app.res;

public final class StyleIds {
    public static final int resId = 2131428578;
}
