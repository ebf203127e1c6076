package res;

public final class MaskColors {

    public static final int colorMask = com.kutxabank.android.R.attr.colorMask;

    private MaskColors() {}
}
