package resources;

public final class AttrIds {

    public static final int colorPrimary = com.kutxabank.android.R.attr.colorPrimary;

    private AttrIds() {}
}
