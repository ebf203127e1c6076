package app.base;

import com.kutxabank.android.R;

/** Valores enteros de recursos del asistente de alta. */
public final class IntegerIds {
    public static final int dialogMaxWidthDp = R.integer.ob_ancho_maximo_dialogo;
}
