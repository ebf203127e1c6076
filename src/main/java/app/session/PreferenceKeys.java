/*
 * Declares the typed keys under which the app reads and writes its preferences through
 * PreferenceStore. Each constant pairs a stored entry name with the Java type of its value, so
 * every read and write must use that type. Changing the string passed to a constructor leaves any
 * value saved under the old name unreachable. Many keys are filled once from the legacy
 * "BMPreferences" file by PreferencesMigrator. Two constants at the end reuse existing key objects
 * instead of declaring new entries.
 */
package app.session;

import androidx.datastore.preferences.core.Preferences.Key;

/**
 * Claves de las preferencias de la aplicación. */
public final class PreferenceKeys {

    /**
     * Filled by PreferencesMigrator from the legacy entry "version.guardada.app". The migrator
     * maps each legacy name to a key explicitly, so adding a key here migrates nothing by itself.
     */
    public static final Key<String> savedAppVersion = new Key<>("versionGuardadaApp");
    public static final Key<String> selectedLanguage = new Key<>("idiomaSeleccionado");
    /**
     * PreferencesMigrator has no mapping for this key, so it starts unset after migration. The
     * legacy "instance.id" value goes to uuidCurrent instead.
     */
    public static final Key<String> installationId = new Key<>("idInstalacionApp");
    public static final Key<String> uuidCurrent = new Key<>("UuidIdActual");
    /**
     * The same Key object is exported again as notificationsId, so both names read and write one
     * stored entry.
     */
    public static final Key<String> pushToken = new Key<>("pushToken");
    public static final Key<String> newPushToken = new Key<>("pushTokenNuevo");
    /**
     * Also exported as loggedIn; since it is the same instance, setting or clearing either name
     * affects the other. Migrated from the legacy boolean "registrado".
     */
    public static final Key<Boolean> userRegisteredFlag = new Key<>("hayUsuarioRegistrado");
    public static final Key<String> registeredUser = new Key<>("usuarioRegistrado");
    public static final Key<String> userName = new Key<>("usuarioNombre");
    public static final Key<String> userCode = new Key<>("usuarioCodigo");
    public static final Key<String> userBrand = new Key<>("usuarioMarca");
    public static final Key<String> activatorType = new Key<>("tipoActivador");
    public static final Key<Boolean> fingerprintRegistered = new Key<>("estadoHuellaRegistrada");
    /**
     * Long keys such as this are copied by migrateLong using getLong. If that read throws, the
     * entry is skipped and the key stays as it was.
     */
    public static final Key<Long> notificationActivationDate = new Key<>("activarNotificacionesFecha");
    public static final Key<Boolean> fingerprintSuggested = new Key<>("yaSeSugirioHuella");
    /**
     * The back-end and front-end test environment selections are plain strings, migrated from
     * "entorno.pruebas.desa.local" and "entorno.web.pruebas.desa.local".
     */
    public static final Key<String> backTestEnvironment = new Key<>("entornoBackPruebasLocal");
    public static final Key<String> frontTestEnvironment = new Key<>("entornoFrontPruebasLocal");
    public static final Key<Boolean> hideGoogleServicesNotice = new Key<>("NoMostrarAvisoGoogleServices");
    public static final Key<Boolean> readerAccessed = new Key<>("lectorYaSeAccedioAnteriormente");
    public static final Key<String> registeredUserSegment = new Key<>("segmentoUsuarioRegistrado");
    public static final Key<Long> pushMaintenanceDate = new Key<>("fechaMantenimientoPush");
    public static final Key<Boolean> welcomeScreenShown = new Key<>("pantallaBienvenidaMostrada");

    /**
     * Stored as a String, while cachedTourExpiry below is a Long. Callers must keep each key's
     * declared type.
     */
    public static final Key<String> lastToursCheck = new Key<>("ultimaComprobacionTours");
    public static final Key<Boolean> welcomeTourShown = new Key<>("tourBienvenidaMostrado");
    public static final Key<String> lastTourId = new Key<>("idUltimoTourMostrado");
    public static final Key<String> cachedTour = new Key<>("tourCacheado");
    public static final Key<Long> cachedTourExpiry = new Key<>("tourCacheadoFinVigencia");

    /**
     * The stored entry is identified by its name, not by the Java constant. A name therefore must
     * not be declared twice with different value types.
     */
    public static final Key<Boolean> bugfraudPermissions = new Key<>("permisosBugfraudPedidos");
    /** Versión vigente de la política de cookies obtenida de backend. */
    public static final Key<String> cookiePolicyVersion = new Key<>("versionPoliticaCookies");
    /** Fecha (epoch ms) de la última comprobación remota de la versión. Se usa
     *  para limitar la llamada de versión a una vez al día. */
    public static final Key<Long> cookiePolicyUpdateDate = new Key<>("fechaActualizacionPoliticaCookies");
    /**
     * From here to portabilityRejected, Boolean, Integer and Long keys are mixed. Each is migrated
     * by the helper that matches its declared type: migrateBoolean, migrateInt or migrateLong.
     */
    public static final Key<Boolean> appObsoleteDetected = new Key<>("appObsoletaDetectada");
    public static final Key<Integer> minSupportedVersion = new Key<>("versionMinimaSoportada");
    public static final Key<Integer> minStoreVersion = new Key<>("versionMinimaSoAppMarket");
    public static final Key<Integer> recommendedUpdateSuggested = new Key<>("seSugirioActualizarVersionRecomendada");
    public static final Key<Integer> lastObsoleteBlockAnalytics = new Key<>("ultimoBloqueoAppObsoletaAnalytics");
    public static final Key<Boolean> updatePendingIconShown = new Key<>("mostrarIconoActualizacionPendiente");
    public static final Key<Boolean> deviceSecured = new Key<>("dispositivoSecurizado");
    public static final Key<Integer> unsecuredConnections = new Key<>("numConexionesSinSecurizar");
    public static final Key<Long> lastSecureNoticeDate = new Key<>("fechaUltimoAvisoSecurizacion");
    public static final Key<Long> finalSecureNoticeDate = new Key<>("fechaAvisoSecurizacionFinal");
    public static final Key<Boolean> portabilityRejected = new Key<>("portabilidadRechazada");

    /**
     * Login retry control has six keys: list, count, time, wait and two message texts. Each is
     * migrated from a "control_logins_reintentos_" legacy entry of the matching type.
     */
    public static final Key<String> loginRetryList = new Key<>("controlLoginsReintentosLista");
    public static final Key<Integer> loginRetryCount = new Key<>("controlLoginsReintentosNumero");
    public static final Key<Long> loginRetryTime = new Key<>("controlLoginsReintentosTiempo");
    public static final Key<Long> loginRetryWait = new Key<>("controlLoginsReintentosEspera");
    public static final Key<String> loginRetryMessageEu = new Key<>("controlLoginsReintentosMensajeEu");
    public static final Key<String> loginRetryMessageEs = new Key<>("controlLoginsReintentosMensajeEs");

    /**
     * Same six-key layout as the retry block, for login timeouts, migrated from the
     * "control_logins_timeouts_" legacy entries.
     */
    public static final Key<String> loginTimeoutList = new Key<>("controlLoginsTimeoutsLista");
    public static final Key<Integer> loginTimeoutCount = new Key<>("controlLoginsTimeoutsNumero");
    public static final Key<Long> loginTimeoutTime = new Key<>("controlLoginsTimeoutsTiempo");
    public static final Key<Long> loginTimeoutWait = new Key<>("controlLoginsTimeoutsEspera");
    public static final Key<String> loginTimeoutMessageEu = new Key<>("controlLoginsTimeoutsMensajeEu");
    public static final Key<String> loginTimeoutMessageEs = new Key<>("controlLoginsTimeoutsMensajeEs");

    public static final Key<Long> loginWaitUntilRetries = new Key<>("controlLoginsEsperarHastaReintentos");
    public static final Key<Long> loginWaitUntilTimeouts = new Key<>("controlLoginsEsperarHastaTimeouts");
    /** Último bloqueo de logins registrado en Analytics. */
    public static final Key<Long> lastLoginBlockAnalytics = new Key<>("ultimoBloqueoLoginsRegistradoAnalytics");

    /**
     * Migrated from "es_este_dispositivo_un_tablet". The two accessibility flags that follow come
     * from "menumayores" and "accesibilidad_invidentes_activada".
     */
    public static final Key<Boolean> isTablet = new Key<>("esTablet");
    public static final Key<Boolean> olderMenu = new Key<>("menuMayores");
    public static final Key<Boolean> visuallyImpairedAccess = new Key<>("accesibilidadInvidentes");

    /** Flag one-shot: indica que las preferencias legacy ya se migraron al nuevo almacén. */
    public static final Key<Boolean> migratedToDataStore = new Key<>("migradoADataStore");

    /**
     * This key and the others down to unknownOriginReported have no legacy mapping in
     * PreferencesMigrator. They use snake_case entry names and start unset in the new store.
     */
    public static final Key<Boolean> appWentBackground = new Key<>("app_se_fue_segundo_plano");
    public static final Key<Boolean> stopAfterLaunch = new Key<>("app_hubo_algun_stop_tras_arranque");

    public static final Key<Long> backgroundTimeout = new Key<>("timeout_background");
    public static final Key<Boolean> exitedWithBack = new Key<>("salimos_con_backbutton");

    public static final Key<Boolean> bmRegistrationDone = new Key<>("bm_alta_pb_realizada");

    public static final Key<Boolean> unknownOriginReported = new Key<>("origen_desconocido_informado");

    /** El usuario de la sesión actual es el usuario invitado (demo). */
    public static final Key<Boolean> GUEST_USER = new Key<>("usuarioInvitado");
    /** Hay un usuario registrado en el dispositivo (Ajustes lo lee con este nombre). */
    public static final Key<Boolean> loggedIn = userRegisteredFlag;
    /** Token de las notificaciones push activadas (null si no están activadas; Ajustes lo lee con este nombre). */
    public static final Key<String> notificationsId = pushToken;
    /** Contador de usos de la caché; se pone a 0 al borrarla desde ajustes. */
    public static final Key<Integer> cacheCounter = new Key<>("contadorCache");
}
