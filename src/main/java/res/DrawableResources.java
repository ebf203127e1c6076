package res;

public final class DrawableResources {

    public static final int flash_background = com.kutxabank.android.R.drawable.flash_background;
    public static final int green_circle = com.kutxabank.android.R.drawable.green_circle;
    public static final int ic_camera = com.kutxabank.android.R.drawable.ic_camera;
    public static final int ic_info = com.kutxabank.android.R.drawable.ic_info;
    public static final int ic_uploader_document = com.kutxabank.android.R.drawable.ic_uploader_document;
    public static final int ic_user = com.kutxabank.android.R.drawable.ic_user;
    public static final int primary_circle = com.kutxabank.android.R.drawable.primary_circle;
    public static final int white_circle = com.kutxabank.android.R.drawable.white_circle;
    public static final int yellow_circle = com.kutxabank.android.R.drawable.yellow_circle;

    private DrawableResources() {}
}
