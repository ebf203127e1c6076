package app.session;

import android.os.Handler;
import android.os.Looper;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.Preferences.Key;

import com.bm.android.models.beans.BsPerfil;

import app.callback.CallbackHolder;
import app.mapping.ValueCallback2;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Almacén de preferencias de la aplicación, sobre el DataStore "bmDataStore" que crea MainApplication.
 */
public final class PreferenceStore {

    /** Acción que se ejecuta cuando el almacén ha terminado una operación. */
    public interface ScheduledAction {
        void run();
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PreferenceStore() {
    }

    private static ValueCallback2<Preferences> store() {
        return CallbackHolder.getListener();
    }

    public static <T> T get(Key<T> key) {
        return store().data().blockingFirst().get(key);
    }

    public static <T> T get(Key<T> key, T defaultValue) {
        T value = get(key);
        return value != null ? value : defaultValue;
    }

    public static String getString(Key<String> key) {
        return get(key);
    }

    public static boolean getBoolean(Key<Boolean> key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    /** Guarda el valor; un valor null borra la preferencia. */
    public static <T> void put(Key<T> key, T value) {
        update(prefs -> {
            if (value == null) {
                prefs.remove(key);
            } else {
                prefs.set(key, value);
            }
        });
    }

    /** Guarda el valor en segundo plano y ejecuta {@code onSaved} cuando se ha escrito. */
    public static <T> void putAsync(Key<T> key, T value, ScheduledAction onSaved) {
        store().updateDataAsync(prefs -> {
            MutablePreferences mutable = prefs.toMutablePreferences();
            mutable.set(key, value);
            return Single.just(mutable);
        }).subscribe(prefs -> onSaved.run(), error -> onSaved.run());
    }

    /** Guarda el perfil del usuario {@code dni} como usuario registrado. */
    public static void putProfile(String dni, BsPerfil perfil) {
        put(PreferenceKeys.registeredUser, dni);
        savePerfil(perfil);
    }

    /** Guarda los datos del perfil del usuario registrado. */
    public static void savePerfil(BsPerfil perfil) {
        update(prefs -> {
            setOrRemove(prefs, PreferenceKeys.userCode, perfil.getNumeroCliente());
            setOrRemove(prefs, PreferenceKeys.userName, perfil.getNombre());
            setOrRemove(prefs, PreferenceKeys.userBrand, perfil.getMarca());
            prefs.set(PreferenceKeys.registeredUserSegment,
                    perfil.isJoven() ? "joven" : perfil.isParticular() ? "particular" : "empresa");
            prefs.set(PreferenceKeys.userRegisteredFlag, Boolean.TRUE);
        });
    }

    private static <T> void setOrRemove(MutablePreferences prefs, Key<T> key, T value) {
        if (value == null) {
            prefs.remove(key);
        } else {
            prefs.set(key, value);
        }
    }

    public static void remove(Key<?> key) {
        update(prefs -> prefs.remove(key));
    }

    /** Borra todas las preferencias y después ejecuta {@code onCleared}. */
    public static void clear(ScheduledAction onCleared) {
        update(MutablePreferences::clear);
        executeAction(onCleared);
    }

    /** Ejecuta {@code action} en el hilo principal cuando el almacén ha leído {@code key}. */
    public static void scheduleAction(Key<?> key, ScheduledAction action) {
        store().data().firstOrError().map(prefs -> prefs.contains(key))
                .subscribe(found -> executeAction(action), error -> executeAction(action));
    }

    public static void executeAction(ScheduledAction action) {
        if (action != null) {
            mainHandler.post(action::run);
        }
    }

    private static void update(Consumer<MutablePreferences> change) {
        store().updateDataAsync(prefs -> {
            MutablePreferences mutable = prefs.toMutablePreferences();
            change.accept(mutable);
            return Single.just(mutable);
        }).blockingGet();
    }
}
