package otp;

/**
 * Acciones de la vista de firma con OTP (FirmaOTPView) para la pantalla que la contiene.
 */
public interface OtpCallback {

    void onCancelClick();

    void onCodeConfirmed(String code);

    void onResendClick();

    void onErrorDismissed();

    void onErrorShown(String errorMessage);
}
