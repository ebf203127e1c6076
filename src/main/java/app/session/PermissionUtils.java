package app.session;

import android.Manifest;

/**
 * Permisos que pide la aplicación para el SDK antifraude de Dortevik.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** Permisos que el SDK necesita para leer los datos del dispositivo. */
    public static String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }
}
