package resources;

public final class Strings {

    public static final int inetum_error_processing_image = com.kutxabank.android.R.string.inetum_error_processing_image;

    private Strings() {}
}
