package app.session;

/**
 * Constantes de la aplicación.
 */
public final class Cons {

    /** Código de error del servicio: el acceso con huella está desactivado. */
    public static final int ERROR_CODE_SERV_FINGERPRINT_DISABLED = 98005;

    private Cons() {
    }
}
