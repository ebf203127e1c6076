package resources;

public final class AttrResources {

    public static final int privacyUrl = com.kutxabank.android.R.attr.privacyUrl;

    private AttrResources() {}
}
