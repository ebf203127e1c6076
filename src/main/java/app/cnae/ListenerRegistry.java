package app.cnae;

import androidx.datastore.preferences.core.Preferences;

import app.mapping.ValueCallback2;

/**
 * Reinicio de los datos guardados del proceso de alta.
 */
public final class ListenerRegistry {

    private ListenerRegistry() {
    }

    /** Borra del almacén los datos del proceso de alta en curso. */
    public static void register(ValueCallback2<Preferences> store) {
        ErrorDialogUtils.update(store, prefs -> {
            prefs.remove(ErrorCodes.PROCESS_ID);
            prefs.remove(ErrorCodes.DNI);
            prefs.remove(ErrorCodes.ACCESS_TOKEN);
            prefs.remove(ErrorCodes.ZENMETO_ID);
            prefs.remove(ErrorCodes.ZENMETO_TOKEN);
            prefs.remove(ErrorCodes.DELETE_DATA_ON_EXIT);
        });
    }
}
