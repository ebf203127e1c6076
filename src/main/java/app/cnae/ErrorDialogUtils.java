package app.cnae;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.Preferences.Key;

import com.bm.android.onboarding.models.beans.BsConsultarDatosProceso;
import com.bm.android.onboarding.models.beans.BsNuevoProceso;

import app.mapping.ValueCallback2;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Lectura y escritura de los datos del proceso de alta en el DataStore de la aplicación.
 */
public final class ErrorDialogUtils {

    private ErrorDialogUtils() {
    }

    /** Valor guardado para la clave, o {@code defaultValue} si no hay ninguno. */
    public static <T> T getValue(ValueCallback2<Preferences> store, Key<T> key, T defaultValue) {
        T value = store.data().blockingFirst().get(key);
        return value != null ? value : defaultValue;
    }

    public static <T> T readValue(ValueCallback2<Preferences> store, Key<T> key, T defaultValue) {
        return getValue(store, key, defaultValue);
    }

    /** Idioma guardado para el onboarding, o {@code defaultLanguage} si no hay ninguno. */
    public static String resolveLanguage(ValueCallback2<Preferences> store, Key<String> key, String defaultLanguage) {
        return getValue(store, key, defaultLanguage);
    }

    /** Guarda el valor; un valor null borra la clave. */
    public static <T> void saveValue(ValueCallback2<Preferences> store, Key<T> key, T value) {
        update(store, prefs -> put(prefs, key, value));
    }

    /** Guarda los datos del proceso recién creado y el DNI del solicitante. */
    public static void storeProcess(ValueCallback2<Preferences> store, BsNuevoProceso process, String dni) {
        update(store, prefs -> {
            put(prefs, ErrorCodes.PROCESS_ID, process.getIdProcess());
            put(prefs, ErrorCodes.DNI, dni);
            put(prefs, ErrorCodes.ACCESS_TOKEN, process.getTokenProcess());
            put(prefs, ErrorCodes.ZENMETO_ID, process.getIdDob());
            put(prefs, ErrorCodes.ZENMETO_TOKEN, process.getTokenDob());
        });
    }

    /** Actualiza los datos de la verificación de identidad con los de la consulta del proceso. */
    public static void handleProcessData(ValueCallback2<Preferences> store, BsConsultarDatosProceso process) {
        update(store, prefs -> {
            if (process.getIdDob() != null) {
                put(prefs, ErrorCodes.ZENMETO_ID, process.getIdDob());
            }
            if (process.getTokenDob() != null) {
                put(prefs, ErrorCodes.ZENMETO_TOKEN, process.getTokenDob());
            }
        });
    }

    private static <T> void put(MutablePreferences prefs, Key<T> key, T value) {
        if (value == null) {
            prefs.remove(key);
        } else {
            prefs.set(key, value);
        }
    }

    static void update(ValueCallback2<Preferences> store, Consumer<MutablePreferences> change) {
        store.updateDataAsync(prefs -> {
            MutablePreferences mutable = prefs.toMutablePreferences();
            change.accept(mutable);
            return Single.just(mutable);
        }).blockingGet();
    }
}
