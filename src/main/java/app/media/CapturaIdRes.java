package app.media;

public final class CapturaIdRes {

    public static final int botonBorrar = com.kutxabank.android.R.id.captura_boton_borrar;
    public static final int cancelButton = com.kutxabank.android.R.id.captura_boton_cancelar;
    public static final int checkBox = com.kutxabank.android.R.id.captura_dialogo_checkbox;
    public static final int fragmentContainer = com.kutxabank.android.R.id.captura_contenedor_fragment;
    public static final int imagenCaptura = com.kutxabank.android.R.id.captura_imagen;
    public static final int imagenVacia = com.kutxabank.android.R.id.captura_imagen_vacia;
    public static final int loadingContainer = com.kutxabank.android.R.id.captura_capa_cargando;
    public static final int loadingSpinner = com.kutxabank.android.R.id.captura_icono_cargando;
    public static final int messageText = com.kutxabank.android.R.id.captura_dialogo_texto;
    public static final int numeroCaptura = com.kutxabank.android.R.id.captura_numero;
    public static final int primaryButton = com.kutxabank.android.R.id.captura_dialogo_boton_positivo;
    public static final int secondaryButton = com.kutxabank.android.R.id.captura_dialogo_boton_negativo;
    public static final int separator = com.kutxabank.android.R.id.captura_dialogo_separador;
    public static final int titleText = com.kutxabank.android.R.id.captura_dialogo_titulo;
    public static final int toolbar = com.kutxabank.android.R.id.captura_toolbar;
}
