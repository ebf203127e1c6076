/*
 * Holds three integer identifier constants that other code refers to by name.
 */
package attrs;

public final class AttrIds {
    public static final int firstId = 2130968620;
    public static final int secondId = 2130969109;
    public static final int thirdId = 2130969268;
}
