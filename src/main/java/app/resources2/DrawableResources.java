/*
 * Declares int ID constants for drawables, ascending in value under the shared 0x7f11 high bits.
 * Three fields are initialized where declared and so are compile-time constants. The other twenty
 * are blank finals set in the static block, so other classes read them at run time.
 */
package app.resources2;

public final class DrawableResources {

    /**
     * back takes 0x7f110000 and the next value is 0x7f110002, so these IDs are not dense and none
     * can be derived from a neighbour by adding an offset.
     */
    public static final int back =  0x7f110000;

    public static final int dni_checksymbol;
    public static final int dni_nfcback;
    public static final int dni_nfcfront;
    public static final int dni_nfconemore;
    public static final int dni_nfcslide;
    public static final int dnimrz;

    public static final int flip_card;

    public static final int instructionsfacial;
    public static final int instructionsscandocfront;
    public static final int instructionsscanpassport;

    public static final int mobile_cover;
    /**
     * These two initialized values, 0x7f11000f and 0x7f110010, sit between mobile_cover at
     * 0x7f11000e and p_nfcslide at 0x7f110012, which are both set in the static block.
     */
    public static final int nfcfront_white =  0x7f11000f;
    public static final int nfcfrontdevice_white =  0x7f110010;

    public static final int p_nfcslide;
    public static final int passport_checksymbol;
    public static final int passport_cover;
    public static final int passport_nfcback;
    public static final int passport_nfcfront;
    public static final int passport_nfconemore;
    public static final int passport_nfcopen;
    public static final int passportmrz;
    public static final int s_selfie;

    static {
        dni_checksymbol =  0x7f110002;
        dni_nfcback =  0x7f110003;
        dni_nfcfront =  0x7f110004;
        dni_nfconemore =  0x7f110005;
        dni_nfcslide =  0x7f110006;
        dnimrz =  0x7f110007;
        flip_card =  0x7f110009;
        instructionsfacial =  0x7f11000b;
        instructionsscandocfront =  0x7f11000c;
        instructionsscanpassport =  0x7f11000d;
        mobile_cover =  0x7f11000e;
        p_nfcslide =  0x7f110012;
        passport_checksymbol =  0x7f110013;
        passport_cover =  0x7f110014;
        passport_nfcback =  0x7f110015;
        passport_nfcfront =  0x7f110016;
        passport_nfconemore =  0x7f110017;
        passport_nfcopen =  0x7f110018;
        passportmrz =  0x7f110019;
        s_selfie =  0x7f11001a;
    }

    /**
     * Private constructor, so the class cannot be instantiated and only its static fields are
     * used.
     */
    private DrawableResources() {}
}
