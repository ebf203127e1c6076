package app.resources2;

public final class ThemeStyles {

    public static final int AppTheme_Onboarding = com.kutxabank.android.R.style.AppTheme_Onboarding;
    public static final int AppTheme_Onboarding_AlertDialog = com.kutxabank.android.R.style.AppTheme_Onboarding_AlertDialog;

    private ThemeStyles() {}
}
