package app.session;

import android.content.Context;

import storage.BasePreferences;

/**
 * Wrapper de {@link BasePreferences} con el fichero de preferencias "BMPreferences".
 */
public class PreferencesHelper extends BasePreferences {

    public PreferencesHelper(Context context) {
        // PreferencesMigrator reads legacy values through this file name.
        super(context, "BMPreferences", 1);
    }
}
