/*
 * Holds one fixed integer identifier under a constant name.
 */
package modules;

public final class StringIds {
    public static final int firstId = 2131886195;
}
