package resources;

public final class DrawableIds {

    public static final int ic_cancel = com.kutxabank.android.R.drawable.ic_cancel;
    public static final int viewpager_circle = com.kutxabank.android.R.drawable.viewpager_circle;
    public static final int viewpager_circle_enable = com.kutxabank.android.R.drawable.viewpager_circle_enable;

    private DrawableIds() {}
}
