package app.resources2;

public final class Drawables {

    public static final int ic_back_vec = com.kutxabank.android.R.drawable.sdk_ic_back_vec;
    public static final int ic_front_vec = com.kutxabank.android.R.drawable.sdk_ic_front_vec;
    public static final int ic_user = com.kutxabank.android.R.drawable.sdk_ic_user;

    private Drawables() {}
}
