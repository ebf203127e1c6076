package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Fichero de preferencias privado de la aplicación (SharedPreferences) con lecturas tipadas.
 * {@code version} es la versión del formato del fichero.
 */
public class BasePreferences {

    private final SharedPreferences preferences;

    public BasePreferences(Context context, String name, int version) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
