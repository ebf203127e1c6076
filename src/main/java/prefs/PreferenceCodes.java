package prefs;

import androidx.datastore.preferences.core.Preferences;

import app.cnae.ErrorCodes;

/**
 * Claves de preferencias del proceso de onboarding guardado.
 */
public final class PreferenceCodes {

    /** Id del proceso de onboarding en curso (la misma clave que guarda el onboarding). */
    public static final Preferences.Key<String> processIdKey = ErrorCodes.processId;

    /** Datos del proceso de onboarding en curso. */
    public static final Preferences.Key<String> processDataKey = new Preferences.Key<>("datosProcesoOnboarding");
}
