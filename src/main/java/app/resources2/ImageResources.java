package app.resources2;

public final class ImageResources {

    public static final int check = com.kutxabank.android.R.drawable.sdk_check;
    public static final int flip_card_back = com.kutxabank.android.R.drawable.sdk_flip_card_back;
    public static final int flip_card_front = com.kutxabank.android.R.drawable.sdk_flip_card_front;
    public static final int ic_nfc = com.kutxabank.android.R.drawable.sdk_ic_nfc;
    public static final int ic_passport = com.kutxabank.android.R.drawable.sdk_ic_passport;
    public static final int ic_warning_red = com.kutxabank.android.R.drawable.sdk_ic_warning_red;

    private ImageResources() {}
}
