package app.base;

import com.kutxabank.android.R;

/** Colores de tema del asistente de alta. */
public final class ThemeRes {
    public static final int errorTint = R.color.ob_tinte_error;
    public static final int defaultTint = R.color.ob_tinte_defecto;
    public static final int customTabToolbarColor = R.color.ob_custom_tab_barra;
    public static final int customTabSecondaryColor = R.color.ob_custom_tab_secundario;
}
