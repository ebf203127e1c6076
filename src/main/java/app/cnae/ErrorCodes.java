package app.cnae;

import androidx.datastore.preferences.core.Preferences.Key;

/**
 * Claves de las preferencias del proceso de alta (onboarding) guardadas en el DataStore de la aplicación.
 */
public final class ErrorCodes {

    public static final Key<String> PROCESS_ID = new Key<>("ob_id_proceso");
    public static final Key<String> DNI = new Key<>("ob_dni");
    public static final Key<String> ACCESS_TOKEN = new Key<>("ob_token_proceso");
    public static final Key<String> ZENMETO_ID = new Key<>("ob_id_dob");
    public static final Key<String> ZENMETO_TOKEN = new Key<>("ob_token_dob");
    public static final Key<Boolean> DELETE_DATA_ON_EXIT = new Key<>("ob_eliminar_datos_salir");
    public static final Key<String> LANGUAGE = new Key<>("ob_idioma");

    /** La misma clave de idioma, con el nombre con el que la lee la verificación de identidad. */
    public static final Key<String> LANGUAGE_KEY = LANGUAGE;

    /** La misma clave del identificador de proceso, con el nombre con el que la lee la aplicación. */
    public static final Key<String> processId = PROCESS_ID;

    private ErrorCodes() {
    }
}
