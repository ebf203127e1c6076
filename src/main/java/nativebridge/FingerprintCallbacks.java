package nativebridge;

/**
 * Resultado del diálogo biométrico (BiometricPrompt) para la pantalla que lo muestra.
 */
public interface FingerprintCallbacks {

    /** La huella se ha reconocido. */
    void onFingerprintRequested();

    /** La autenticación ha terminado con un error que no es una cancelación. */
    default void onFingerprintError() {
        onFingerprintCancelled(false);
    }

    /** Se ha cerrado el diálogo sin reconocer la huella. */
    void onFingerprintCancelled(boolean canceledByUser);
}
