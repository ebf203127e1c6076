package app.media;

public final class CapturaLayoutRes {

    public static final int activityCapture = com.kutxabank.android.R.layout.activity_captura_documentos;
    public static final int capturaConImagen = com.kutxabank.android.R.layout.captura_con_imagen;
    public static final int capturaVacia = com.kutxabank.android.R.layout.captura_vacia;
    public static final int customDialog = com.kutxabank.android.R.layout.captura_dialogo;
    public static final int loadingDialog = com.kutxabank.android.R.layout.captura_capa_espere;
}
