package app.resourceids;

public final class CommonStringRes {

    public static final int noConnectionMessage = com.kutxabank.android.R.string.pinpad_sin_conexion;
    public static final int otpBlocked = com.kutxabank.android.R.string.firma_otp_bloqueada;
    public static final int otpBlockedAlt = com.kutxabank.android.R.string.firma_otp_bloqueada_alt;
    public static final int otpLocked = com.kutxabank.android.R.string.firma_otp_no_disponible;
    public static final int otpLockedAlt = com.kutxabank.android.R.string.firma_otp_no_disponible_alt;
    public static final int otpMessage = com.kutxabank.android.R.string.firma_otp_mensaje;
    public static final int otpMessageAlt = com.kutxabank.android.R.string.firma_otp_mensaje_alt;
    public static final int otpWarning = com.kutxabank.android.R.string.firma_otp_ultimo_intento;
    public static final int otpWarningAlt = com.kutxabank.android.R.string.firma_otp_ultimo_intento_alt;
    public static final int pinpadGenericError = com.kutxabank.android.R.string.pinpad_error_generico;
    public static final int pinpadNetworkError = com.kutxabank.android.R.string.pinpad_error_red;
}
