package app.resourceids;

public final class CommonIdRes {

    public static final int avisoIcon = com.kutxabank.android.R.id.aviso_icono;
    public static final int avisoText = com.kutxabank.android.R.id.aviso_texto;
    public static final int avisoTriangle = com.kutxabank.android.R.id.aviso_triangulo;
    public static final int digit1 = com.kutxabank.android.R.id.digitos_firma_digito_1;
    public static final int digit2 = com.kutxabank.android.R.id.digitos_firma_digito_2;
    public static final int digit3 = com.kutxabank.android.R.id.digitos_firma_digito_3;
    public static final int digit4 = com.kutxabank.android.R.id.digitos_firma_digito_4;
    public static final int digit5 = com.kutxabank.android.R.id.digitos_firma_digito_5;
    public static final int digit6 = com.kutxabank.android.R.id.digitos_firma_digito_6;
    public static final int digitsFirstPrefix = com.kutxabank.android.R.id.digitos_firma_prefijo_1;
    public static final int digitsSecondPrefix = com.kutxabank.android.R.id.digitos_firma_prefijo_2;
    public static final int digitsNextButton = com.kutxabank.android.R.id.digitos_firma_siguiente;
    public static final int otpCancelButton = com.kutxabank.android.R.id.firma_otp_boton_cancelar;
    public static final int otpConfirmContainer = com.kutxabank.android.R.id.firma_otp_boton_confirmar;
    public static final int otpDigits = com.kutxabank.android.R.id.firma_otp_digitos;
    public static final int otpErrorText = com.kutxabank.android.R.id.firma_otp_texto_error;
    public static final int otpInputField = com.kutxabank.android.R.id.firma_otp_campo_codigo;
    public static final int otpLoadingIcon = com.kutxabank.android.R.id.firma_otp_icono_cargando;
    public static final int otpLoadingView = com.kutxabank.android.R.id.firma_otp_cargando;
    public static final int otpMessageText = com.kutxabank.android.R.id.firma_otp_texto_mensaje;
    public static final int otpPinpadImage = com.kutxabank.android.R.id.firma_otp_pinpad;
    public static final int otpPrefixText = com.kutxabank.android.R.id.firma_otp_prefijo;
    public static final int otpTitleText = com.kutxabank.android.R.id.firma_otp_titulo;
    public static final int otpWarningText = com.kutxabank.android.R.id.firma_otp_texto_aviso;
}
