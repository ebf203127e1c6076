/*
 * Declares ten int ID constants for fonts, consecutive from 0x7f090000 to 0x7f090009. Three
 * poppins fields get their values in the static block instead of where they are declared.
 */
package app.resources2;

public final class FontResources {

    public static final int poppins_bold;
    public static final int poppins_bolditalic =  0x7f090001;
    public static final int poppins_italic =  0x7f090002;
    public static final int poppins_light;
    public static final int poppins_lightitalic =  0x7f090004;
    public static final int poppins_regular;
    public static final int roboto_black =  0x7f090006;
    public static final int roboto_bold =  0x7f090007;
    public static final int roboto_light =  0x7f090008;
    public static final int roboto_regular =  0x7f090009;

    static {
        poppins_bold =  0x7f090000;
        poppins_light =  0x7f090003;
        poppins_regular =  0x7f090005;
    }

    /**
     * Private constructor, so the class cannot be instantiated and only its static fields are
     * used.
     */
    private FontResources() {}
}
