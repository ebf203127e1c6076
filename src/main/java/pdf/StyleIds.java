package pdf;

public final class StyleIds {
    public static final int firstId = com.kutxabank.android.R.style.AppTheme_FullScreenDialog;
    public static final int secondId = com.kutxabank.android.R.style.AppTheme_SlideSoloAlSalir;
}
