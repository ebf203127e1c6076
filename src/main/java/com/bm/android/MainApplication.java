/*
 * Holds process-wide static state shared by the rest of the app: the current context, a lazily
 * built PreferencesHelper, a lazily fetched FirebaseAnalytics instance, a foreground flag set from
 * outside, and a Preferences callback kept in CallbackHolder. attachBaseContext runs first and
 * stores the base context, wrapped by LanguageProvider when a callback is already registered.
 * onCreate then starts Sentry, installs a process-wide cookie manager, clears PDF and image
 * caches, swaps in the application context, builds and registers the data store callback, adds a
 * lifecycle observer and reapplies any cached language.
 */
package com.bm.android;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;

import app.callback.CallbackHolder;

import com.bm.android.observers.ApplicationLifeCycleObserver;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.session.LanguageProvider;
import app.session.PreferencesHelper;
import app.session.PreferencesMigrator;
import app.session.AppUtils;

import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;

import java.net.CookieHandler;
import java.net.CookieManager;

import androidx.datastore.preferences.core.Preferences;

import app.mapping.ValueCallback2;

import builders.DataStoreBuilder;

import cookies.AppCookieStore;

public class MainApplication extends Application {
    private static final String TAG = MainApplication.class.getSimpleName();

    /**
     * Static, so every caller in the process sees one value; it starts false and changes only
     * through markForeground and markBackground, which this class never calls itself.
     */
    private static boolean inForeground = false;
    private static FirebaseAnalytics analytics;
    private static Context appContext;

    private static PreferencesHelper appHelper;

    public static void markBackground() {
        inForeground = false;
    }

    public static void markForeground() {
        inForeground = true;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static PreferencesHelper getAppHelper() {
        // Built on the first call that finds a stored context; before attachBaseContext has run
        // this returns null and retries on the next call.
        if (appHelper == null && getAppContext() != null) {
            appHelper = new PreferencesHelper(getAppContext());
        }
        return appHelper;
    }

    /**
     * The value lives in CallbackHolder, so in this class it is only set once onCreate registers
     * the data store.
     */
    public static ValueCallback2<Preferences> getBus() {
        return CallbackHolder.getListener();
    }

    /** DataStore de la app, donde el módulo de onboarding guarda el proceso consultado. */
    public static ValueCallback2<Preferences> getOnboardingConfig() {
        // Returns the very same object as getBus; there is no separate onboarding store.
        return getBus();
    }

    /** El diálogo de idioma se muestra mientras el usuario no haya elegido idioma. */
    public static boolean shouldShowLanguageDialog() {
        return LanguageProvider.getCachedLanguage() == null;
    }

    public static FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            // Uses whatever appContext holds at the first call and keeps that instance afterwards.
            analytics = FirebaseAnalytics.getInstance(appContext);
        }
        return analytics;
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    /**
     * Configura Sentry con un callback beforeSend que deja pasar todos los eventos.
     */
    private static void configureSentry(SentryAndroidOptions options) {
        options.setBeforeSend((event, hint) -> {
            return event;
        });
    }

    public static void applyLanguage(String language) {
        // A null language leaves the context as it is; otherwise appContext is replaced by the
        // context LanguageProvider returns.
        if (language != null) {
            appContext = LanguageProvider.updateResources(appContext, language);
        }
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }


    private static void setBus(ValueCallback2<Preferences> bus) {
        CallbackHolder.setListener(bus);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // This class sets the callback only in onCreate, so the language wrapper is applied here
        // only if something registered it earlier.
        if (getBus() != null) {
            setAppContext(LanguageProvider.applyLanguage(base));
        } else {
            setAppContext(base);
        }
        // The stored context, wrapped or not, becomes the application's base context.
        super.attachBaseContext(appContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new StringBuilder().append("onCreate: Accede a la app (").append(this).append(")");
        SentryAndroid.init(this, options -> {
            configureSentry(options);
        });
        // Runs before the context swap below, so the cookie store gets the context stored by
        // attachBaseContext; connections using the default CookieHandler share this store.
        CookieHandler.setDefault(new CookieManager(new AppCookieStore(appContext), null));
        AppUtils.deletePdfCache(appContext);
        AppUtils.deleteImagesCache(appContext);
        // From here appContext is the application context until applyLanguage at the end may wrap
        // it again.
        setAppContext(getApplicationContext());
        ValueCallback2<Preferences> bus = new DataStoreBuilder(appContext, "bmDataStore").addMigration(new PreferencesMigrator()).build();
        setBus(bus);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationLifeCycleObserver());
        // A null cached language leaves the context unwrapped, the same case in which
        // shouldShowLanguageDialog returns true.
        applyLanguage(LanguageProvider.getCachedLanguage());
    }

}
