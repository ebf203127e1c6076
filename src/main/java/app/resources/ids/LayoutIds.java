/*
 * Holds one fixed integer layout resource identifier as a compile-time constant.
 */
package app.resources.ids;

public final class LayoutIds {
    public static final int layoutId = 2130969332;
}
