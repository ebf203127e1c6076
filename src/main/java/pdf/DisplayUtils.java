package pdf;

import com.kutxabank.android.R;

/**
 * Ids de las vistas del visor de PDF.
 */
public final class DisplayUtils {
    public static final int pageView = R.id.visorpdf_pagina;
    public static final int recyclerView = R.id.visorpdf_paginas;
    public static final int confirmButton = R.id.visorpdf_boton_confirmar;
    public static final int dismissButton = R.id.visorpdf_boton_cerrar;
    public static final int openButton = R.id.visorpdf_boton_abrir;
    public static final int titleView = R.id.visorpdf_titulo;
}
