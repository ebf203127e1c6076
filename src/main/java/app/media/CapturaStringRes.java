package app.media;

public final class CapturaStringRes {

    public static final int exitAccept = com.kutxabank.android.R.string.captura_documentos_salir_aceptar;
    public static final int exitCancel = com.kutxabank.android.R.string.captura_documentos_salir_cancelar;
    public static final int exitMessage = com.kutxabank.android.R.string.captura_documentos_salir_cuerpo;
    public static final int exitTitle = com.kutxabank.android.R.string.captura_documentos_salir_titulo;
    public static final int numeroCaptura = com.kutxabank.android.R.string.captura_documentos_numero;
}
