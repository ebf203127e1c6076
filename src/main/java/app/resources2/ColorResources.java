package app.resources2;

public final class ColorResources {

    public static final int colorCenterText = com.kutxabank.android.R.color.sdk_color_center_text;
    public static final int colorDetectionError = com.kutxabank.android.R.color.sdk_color_detection_error;
    public static final int colorDetectionNormal = com.kutxabank.android.R.color.sdk_color_detection_normal;
    public static final int colorDetectionSuccess = com.kutxabank.android.R.color.sdk_color_detection_success;
    public static final int colorPrimary = com.kutxabank.android.R.color.sdk_color_primary;
    public static final int transparent_black = com.kutxabank.android.R.color.sdk_transparent_black;
    public static final int white = com.kutxabank.android.R.color.sdk_white;

    private ColorResources() {}
}
