package app.base;

import com.kutxabank.android.R;

/** Fondos de los campos de formulario del asistente de alta. */
public final class DrawableRes {
    public static final int errorBackground = R.drawable.ob_fondo_campo_error;
    public static final int defaultBackground = R.drawable.ob_fondo_campo;
}
