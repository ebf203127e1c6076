package app.session;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.bm.android.MainApplication;

import java.util.Locale;

/**
 * Final utility class for managing application language selection and localization.
 * The methods of this class are responsible for creating context packages to update
 * locale settings and language persistence operations.
 */
public final class LanguageProvider {
    /**
     * Null until a language is set or read from preferences. Once it is set, getCurrentLanguage
     * returns it without reading preferences.
     */
    private static String cachedLanguage;

    /**
     * Gets current language.
     * @see <code>ES</code> CAS
     * @see <code>EU</code> EUSKERA
     * @return the current language
     */
    public static String getCurrentLanguage(){
        // Detect userEnv language, default es
        String languageResource = cachedLanguage;
        // Without a cached value the stored choice wins. The device locale only picks the default,
        // and any language other than eu maps to es.
        if (languageResource == null) {
            Locale locale = Locale.getDefault();
            String language = "eu".equalsIgnoreCase(locale.getLanguage()) ? "eu" : "es";
            languageResource = PreferenceStore.get(PreferenceKeys.selectedLanguage, language);
        }
        return languageResource;
    }

    public static String getCachedLanguage(){
        if (cachedLanguage == null) {
            cachedLanguage = PreferenceStore.get(PreferenceKeys.selectedLanguage, null);
        }
        return cachedLanguage;
    }

    private static boolean isDifferentLanguage(Context baseContext, String language) {
        try {
            Locale locale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = baseContext.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = baseContext.getResources().getConfiguration().locale;
            }
            // Any failure while reading the configuration counts as different, so the caller goes
            // on to apply the language.
            return !locale.getLanguage().equalsIgnoreCase(language);
        } catch(Exception e) {
            return true;
        }
    }

    /**
     * Selecciona el lenguage entre castellano y euskera en funcion de {@code language}
     *
     * @param contexto o null si es lo primero que se hace en la aplicacion
     * @param language es o eu
     */
    public static void setLanguage(Context contexto, String language) {
        cachedLanguage = language;
        PreferenceStore.put(PreferenceKeys.selectedLanguage, language);
        MainApplication.applyLanguage(language);
        updateResources(contexto, language);
    }

    public static Context applyLanguage(Context context) {
        Context currentContext = context;
        // A language is applied only after the user has stored one. Otherwise the context is
        // returned unchanged.
        if (getCachedLanguage() != null) {
            currentContext = updateResources(context, getCurrentLanguage());
        }
        return currentContext;
    }

    public static Context updateResources(Context context, String language) {
        Context processedContext = context;
        if (language!=null) {
            if (isDifferentLanguage(context, language)) {
                try {
                    processedContext=context;
                    new StringBuilder().append("updateResources:").append(language);
                    Locale locale = new Locale(language);
                    // This changes the process-wide default locale, not only the configuration of
                    // the returned context.
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        config.setLocale(locale);
                        LocaleList localeList = new LocaleList(locale);
                        LocaleList.setDefault(localeList);
                        config.setLocales(localeList);
                    } else {
                        config.setLocale(locale);
                    }
                    // Returns a new context and leaves the passed one unchanged, so callers must
                    // use the return value.
                    processedContext = context.createConfigurationContext(config);
                } catch (Exception e) {
                    // se mantiene el contexto recibido
                }
            }
        }
        return processedContext;
    }
}
