/*
 * Holds one process-wide callback over a Preferences value that any code can replace or read
 * through these two static accessors.
 */
package app.callback;

import androidx.datastore.preferences.core.Preferences;

import app.mapping.ValueCallback2;

public final class CallbackHolder {
    private static ValueCallback2<Preferences> listener;

    public static ValueCallback2<Preferences> getListener() {
        return listener;
    }

    public static void setListener(ValueCallback2<Preferences> listener2) {
        listener = listener2;
    }
}
