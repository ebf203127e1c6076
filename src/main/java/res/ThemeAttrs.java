package res;

public final class ThemeAttrs {

    public static final int iconDocumentBack = com.kutxabank.android.R.attr.iconDocumentBack;
    public static final int iconDocumentFront = com.kutxabank.android.R.attr.iconDocumentFront;
    public static final int iconSelfieImage = com.kutxabank.android.R.attr.iconSelfieImage;

    private ThemeAttrs() {}
}
