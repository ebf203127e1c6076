/*
 * Holds two integer identifier constants, referenced elsewhere by these constant names.
 */
package attrs;

public final class DrawableIds {
    public static final int firstId = 2131165306;
    public static final int secondId = 2131165307;
}
