/*
 * Tracks the app's process lifecycle in persistent preferences so that static helpers can answer
 * start, background and session questions from anywhere. onCreate marks a fresh launch. onResume
 * clears the background flag. onStop sets both flags and stores a session deadline. The static
 * methods only read what these callbacks last wrote.
 */
package com.bm.android.observers;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.session.PreferenceKeys;
import app.session.PreferenceStore;

public class ApplicationLifeCycleObserver implements DefaultLifecycleObserver {

    @Override
    public void onCreate(LifecycleOwner owner) {
        PreferenceStore.put(PreferenceKeys.appWentBackground, true);
        PreferenceStore.put(PreferenceKeys.stopAfterLaunch, false);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        PreferenceStore.put(PreferenceKeys.appWentBackground, false);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        PreferenceStore.put(PreferenceKeys.appWentBackground, true);
        PreferenceStore.put(PreferenceKeys.stopAfterLaunch, true);
        // Session expires 30 minutes after the app is stopped
        PreferenceStore.put(PreferenceKeys.backgroundTimeout, System.currentTimeMillis() + 1800000L);
    }

    /**
     * True after onCreate or onStop until the next onResume, and false on first use if nothing was
     * ever stored.
     */
    public static boolean isAppStart() {
        Boolean esArranqueApp = PreferenceStore.get(PreferenceKeys.appWentBackground, false);
        new StringBuilder().append("esArranqueApp: ").append(esArranqueApp);
        return esArranqueApp;
    }

    public static boolean isNotInBackground() {
        // stopAfterLaunch is reset only in onCreate, so after one onStop this stays false even
        // once the app resumes, until the next onCreate.
        return !PreferenceStore.get(PreferenceKeys.stopAfterLaunch, false);
    }

    /**
     * If onStop has never stored a deadline, the default of 0 makes any current time count as
     * expired.
     */
    public static boolean isSessionExpired() {
        return System.currentTimeMillis()
                > PreferenceStore.get(PreferenceKeys.backgroundTimeout, 0L);
    }
}
