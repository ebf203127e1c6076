package app.base;

import com.kutxabank.android.R;

/** Layouts de las pantallas y diálogos del asistente de alta. */
public final class LayoutIds {
    public static final int actionFragment = R.layout.ob_fragment_accion;
    public static final int addressForm = R.layout.ob_fragment_direccion;
    public static final int canceledProcessDialog = R.layout.ob_dialog_proceso_cancelado;
    public static final int customDialog = R.layout.ob_dialog_base;
    public static final int fragmentActionInform = R.layout.ob_fragment_informar_accion;
    public static final int fragmentOcrData = R.layout.ob_fragment_datos_ocr;
    public static final int fragmentPhoneNumber = R.layout.ob_fragment_telefono;
    public static final int fragmentPrecontractualDocs = R.layout.ob_fragment_docs_precontractuales;
    public static final int gdprDialog = R.layout.ob_dialog_gdpr;
    public static final int gdprFragment = R.layout.ob_fragment_gdpr;
    public static final int nonCancelableDialog = R.layout.ob_dialog_no_cancelable;
    public static final int passwordFragment = R.layout.ob_fragment_clave;
    public static final int pdfContinue = R.layout.ob_fragment_info_cuenta;
    public static final int phoneChangeDialog = R.layout.ob_dialog_cambio_telefono;
    public static final int waitDialog = R.layout.ob_dialog_espera;
}
