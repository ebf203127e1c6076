package res;

public final class ColorResources {

    public static final int buildSnackbar = com.kutxabank.android.R.color.zm_snackbar_background;
    public static final int colorDetectionNormal = com.kutxabank.android.R.color.zm_detection_normal;
    public static final int colorDetectionSuccess = com.kutxabank.android.R.color.zm_detection_success;
    public static final int colorPrimary = com.kutxabank.android.R.color.zm_color_primary;
    public static final int green_success = com.kutxabank.android.R.color.zm_green_success;
    public static final int red_fail = com.kutxabank.android.R.color.zm_red_fail;
    public static final int transparent = com.kutxabank.android.R.color.transparent;

    private ColorResources() {}
}
