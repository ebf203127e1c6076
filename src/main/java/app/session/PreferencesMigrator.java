/*
 * Moves values once from the legacy "BMPreferences" file into the new preferences store, acting as
 * a ValueTransformer over Preferences. checkValid decides whether to run: it emits true only while
 * the store lacks a TRUE migratedToDataStore flag and the legacy file still holds
 * "idioma.seleccionado". transform copies the incoming preferences, overlays every legacy entry it
 * finds and sets the flag, so the next check emits false. getSource wipes the legacy file. Each Rx
 * source does its work inside subscribeActual, so the work runs again on every subscription, on
 * the subscriber's thread.
 */
package app.session;

import android.annotation.SuppressLint;

import com.bm.android.MainApplication;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

import app.mapping.ValueTransformer;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.Preferences.Key;

/**
 * Migrador one-shot de preferencias legacy ("BMPreferences")
 * al nuevo almacén de preferencias.
 */
public class PreferencesMigrator implements ValueTransformer<Preferences> {

    private static final String logTag = PreferencesMigrator.class.getSimpleName();
    static String getLogTag(){
        return logTag;
    }
    /**
     * Copies one legacy boolean into the key only when the legacy file contains the old name, so a
     * missing entry leaves dst untouched instead of writing false. A failing read or write is
     * swallowed, so one bad entry does not stop the rest of migrateAll; a throwing contains call
     * is not caught here.
     */
    private static void migrateBoolean(PreferencesHelper src, MutablePreferences dst,
                                       Key<Boolean> key, String oldName) {
        if (src.contains(oldName)) {
            try { dst.set(key, src.getBoolean(oldName, false)); }
            catch (Exception ignore) { }
        }
    }

    /**
     * Same pattern for Integer keys. The default 0 is only a fallback for getInt, since contains
     * has already been checked.
     */
    private static void migrateInt(PreferencesHelper src, MutablePreferences dst,
                                   Key<Integer> key, String oldName) {
        if (src.contains(oldName)) {
            try { dst.set(key, src.getInt(oldName, 0)); }
            catch (Exception ignore) { }
        }
    }

    /**
     * Same pattern for Long keys, read with getLong and the fallback 0L.
     */
    private static void migrateLong(PreferencesHelper src, MutablePreferences dst,
                                    Key<Long> key, String oldName) {
        if (src.contains(oldName)) {
            try { dst.set(key, src.getLong(oldName, 0L)); }
            catch (Exception ignore) { }
        }
    }

    /**
     * Starts from a mutable copy of analyticsKeys and applies each legacy name to its new key,
     * grouped by value type. For example, legacy "registrado"=true and "idioma.seleccionado"="es"
     * become userRegisteredFlag=true and selectedLanguage="es", and every other key of the copy
     * stays unchanged.
     */
    @SuppressLint("UnsafeOptInUsageWarning")
    public static MutablePreferences migrateAll(Preferences analyticsKeys) {
        // Working on a copy keeps entries that have no legacy counterpart, such as values already
        // written to the new store.
        MutablePreferences prefs = analyticsKeys.toMutablePreferences();
        try {
            // This is the same helper that checkValid inspects and getSource clears.
            PreferencesHelper old = MainApplication.getAppHelper();

            // ---- Strings ----
            migrateString(old, prefs, PreferenceKeys.savedAppVersion,       "version.guardada.app");
            migrateString(old, prefs, PreferenceKeys.selectedLanguage,      "idioma.seleccionado");
            migrateString(old, prefs, PreferenceKeys.uuidCurrent,           "instance.id");
            // The legacy names are "push.token" and "push.token.nuevo". pushToken is also readable
            // through the notificationsId alias.
            migrateString(old, prefs, PreferenceKeys.pushToken,        "push.token");
            migrateString(old, prefs, PreferenceKeys.newPushToken,     "push.token.nuevo");
            migrateString(old, prefs, PreferenceKeys.registeredUser,        "usuario.registrado");
            migrateString(old, prefs, PreferenceKeys.userName,              "usuario.nombre");
            migrateString(old, prefs, PreferenceKeys.userCode,              "usuario.codigo");
            migrateString(old, prefs, PreferenceKeys.userBrand,             "usuario.marca");
            migrateString(old, prefs, PreferenceKeys.activatorType,         "tipo.activador");
            migrateString(old, prefs, PreferenceKeys.backTestEnvironment,   "entorno.pruebas.desa.local");
            migrateString(old, prefs, PreferenceKeys.frontTestEnvironment,  "entorno.web.pruebas.desa.local");
            migrateString(old, prefs, PreferenceKeys.registeredUserSegment, "segmento.usuario.registrado");
            migrateString(old, prefs, PreferenceKeys.lastToursCheck,        "ultima_fecha_tours_comprobados");
            migrateString(old, prefs, PreferenceKeys.lastTourId,            "identificador_ultimo_tour_mostrado");
            migrateString(old, prefs, PreferenceKeys.cachedTour,             "tour_cacheado_para_mostrar_siguiente_inicio");
            // CookiePolicy compares this version with the one inside the stored consent cookie. If
            // the version is not carried over, reads fall back to the default "1".
            migrateString(old, prefs, PreferenceKeys.cookiePolicyVersion,   "version_politica_cookies");
            migrateString(old, prefs, PreferenceKeys.loginRetryList,        "control_logins_reintentos_lista");
            migrateString(old, prefs, PreferenceKeys.loginRetryMessageEu,   "control_logins_reintentos_mensaje_eu");
            migrateString(old, prefs, PreferenceKeys.loginRetryMessageEs,   "control_logins_reintentos_mensaje_es");
            migrateString(old, prefs, PreferenceKeys.loginTimeoutList,      "control_logins_timeouts_lista");
            migrateString(old, prefs, PreferenceKeys.loginTimeoutMessageEu, "control_logins_timeouts_mensaje_eu");
            migrateString(old, prefs, PreferenceKeys.loginTimeoutMessageEs, "control_logins_timeouts_mensaje_es");

            // ---- Booleans ----
            migrateBoolean(old, prefs, PreferenceKeys.userRegisteredFlag,         "registrado");
            migrateBoolean(old, prefs, PreferenceKeys.fingerprintRegistered,      "estado.huella.registrada");
            migrateBoolean(old, prefs, PreferenceKeys.fingerprintSuggested,       "ya_se_mostro_la_sugerencia_de_activar_acceso_con_huella");
            migrateBoolean(old, prefs, PreferenceKeys.hideGoogleServicesNotice,   "No_volver_a_mostrar_aviso_google_play_services");
            migrateBoolean(old, prefs, PreferenceKeys.readerAccessed,             "lector.ya.se.accedio.anteriormente");
            migrateBoolean(old, prefs, PreferenceKeys.welcomeScreenShown,         "pantalla.bienvenida.mostrada");
            migrateBoolean(old, prefs, PreferenceKeys.welcomeTourShown,           "tou_bienvenida_mostrado");
            migrateBoolean(old, prefs, PreferenceKeys.bugfraudPermissions,        "permisos_bugfraud_pedidos");
            migrateBoolean(old, prefs, PreferenceKeys.appObsoleteDetected,        "app_obsoleta_detectada");
            migrateBoolean(old, prefs, PreferenceKeys.updatePendingIconShown,     "mostrar_icono_actualizacion_pendiente");
            migrateBoolean(old, prefs, PreferenceKeys.deviceSecured,              "securizado");
            migrateBoolean(old, prefs, PreferenceKeys.portabilityRejected,        "portabilidadRechazada");
            migrateBoolean(old, prefs, PreferenceKeys.isTablet,                   "es_este_dispositivo_un_tablet");
            migrateBoolean(old, prefs, PreferenceKeys.olderMenu,                  "menumayores");
            migrateBoolean(old, prefs, PreferenceKeys.visuallyImpairedAccess,     "accesibilidad_invidentes_activada");

            // ---- Longs ----
            migrateLong(old, prefs, PreferenceKeys.notificationActivationDate,    "activar_notificaciones.fecha");
            migrateLong(old, prefs, PreferenceKeys.pushMaintenanceDate,      "fecha.mantenimiento.notificaciones.push");
            migrateLong(old, prefs, PreferenceKeys.cachedTourExpiry,         "tours_fecha_fin_vigencia");
            // Carrying over the last-check time means CookiePolicy skips refetching the version on
            // the first run after migration when the stored check is under 24 hours old.
            migrateLong(old, prefs, PreferenceKeys.cookiePolicyUpdateDate,  "fecha_actualizacion_politica_cookies");
            migrateLong(old, prefs, PreferenceKeys.loginRetryTime,          "control_logins_reintentos_tiempo");
            migrateLong(old, prefs, PreferenceKeys.loginRetryWait,          "control_logins_reintentos_espera");
            migrateLong(old, prefs, PreferenceKeys.loginTimeoutTime,        "control_logins_timeouts_tiempo");
            migrateLong(old, prefs, PreferenceKeys.loginTimeoutWait,        "control_logins_timeouts_espera");
            migrateLong(old, prefs, PreferenceKeys.loginWaitUntilRetries,   "control_logins_esperar_hasta_reintentos");
            migrateLong(old, prefs, PreferenceKeys.loginWaitUntilTimeouts,  "control_logins_esperar_hasta_timeouts");
            migrateLong(old, prefs, PreferenceKeys.lastLoginBlockAnalytics, "ultimo_bloqueo_logins_registrado_en_analytics");

            // ---- Ints ----
            migrateInt(old, prefs, PreferenceKeys.minSupportedVersion,           "version_minima_soportada");
            migrateInt(old, prefs, PreferenceKeys.minStoreVersion,               "version_minima_so_app_market");
            migrateInt(old, prefs, PreferenceKeys.recommendedUpdateSuggested,    "se_sugirio_actualizar_para_esta_version_min_recomendada");
            migrateInt(old, prefs, PreferenceKeys.lastObsoleteBlockAnalytics,    "ultimo_bloqueo_app_obsoleta_registrado_en_analytics");
            migrateInt(old, prefs, PreferenceKeys.unsecuredConnections,          "numConexionesSinSecurizar");
            migrateInt(old, prefs, PreferenceKeys.loginRetryCount,          "control_logins_reintentos_numero");
            migrateInt(old, prefs, PreferenceKeys.loginTimeoutCount,        "control_logins_timeouts_numero");

            // Set last, and only if no exception escaped the earlier steps (for example from the
            // helper lookup or a contains call). If one did, the flag stays unset and checkValid
            // can allow another attempt later.
            prefs.set(PreferenceKeys.migratedToDataStore, Boolean.TRUE);

        } catch (Exception ignore) {
            // Se devuelve lo migrado hasta el fallo.
        }
        // After a failure this is still a full copy of the input, plus whatever was migrated
        // before the exception.
        return prefs;
    }

    /**
     * String variant of the same pattern. The null fallback applies only if getString returns it,
     * since the entry is known to exist.
     */
    private static void migrateString(PreferencesHelper src, MutablePreferences dst,
                                      Key<String> key, String oldName) {
        if (src.contains(oldName)) {
            try { dst.set(key, src.getString(oldName, null)); }
            catch (Exception ignore) { }
        }
    }

    /**
     * Removes every entry from the legacy file and then completes. Afterwards
     * "idioma.seleccionado" is gone, so checkValid emits false even if the flag was never stored.
     */
    @Override
    public Completable getSource() {
        return new Completable() {
            @Override
            protected void subscribeActual(CompletableObserver emitter) {
                PreferencesMigrator.getLogTag();
                // onComplete is reached only after clear returns.
                MainApplication.getAppHelper().clear();
                emitter.onComplete();
            }
        };
    }

    /**
     * Emits the migrated preferences for non-null input and a plain Exception for null, so
     * subscribers never receive a null value.
     */
    @Override
    public Single<Preferences> transform(Preferences keys) {
        return new Single<Preferences>() {
            @Override
            protected void subscribeActual(SingleObserver<? super Preferences> observer) {
                PreferencesMigrator.getLogTag();
                if (keys!=null)
                    observer.onSuccess(PreferencesMigrator.migrateAll(keys));
                else
                    observer.onError(new Exception());
            }
        };
    }

    /**
     * Example: a fresh install without a legacy language yields false; an old install with
     * "idioma.seleccionado" but no flag yields true; after transform stores the flag, the result
     * is false. A flag stored as false counts as not migrated.
     */
    @Override
    public Single<Boolean> checkValid(Preferences keys) {
        return new Single<Boolean>() {
            @Override
            protected void subscribeActual(SingleObserver<? super Boolean> observer) {
                observer.onSuccess(!Boolean.TRUE.equals(keys.get(PreferenceKeys.migratedToDataStore)) &&
                        MainApplication.getAppHelper().contains("idioma.seleccionado"));
            }
        };
    }


}
