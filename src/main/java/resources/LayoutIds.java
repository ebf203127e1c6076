package resources;

import com.kutxabank.android.R;

/** Layout de la actividad del asistente de alta. */
public final class LayoutIds {
    public static final int activity_onboarding = R.layout.activity_onboarding;
}
