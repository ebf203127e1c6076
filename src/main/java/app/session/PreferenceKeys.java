package app.session;

import store.AnalyticsKeys.PrefKey;

/**
 * Claves de las preferencias de la aplicación. */
public final class PreferenceKeys {

    public static final PrefKey<String> savedAppVersion = new PrefKey<>("versionGuardadaApp");
    public static final PrefKey<String> selectedLanguage = new PrefKey<>("idiomaSeleccionado");
    public static final PrefKey<String> installationId = new PrefKey<>("idInstalacionApp");
    public static final PrefKey<String> uuidCurrent = new PrefKey<>("UuidIdActual");
    public static final PrefKey<String> pushToken = new PrefKey<>("pushToken");
    public static final PrefKey<String> newPushToken = new PrefKey<>("pushTokenNuevo");
    public static final PrefKey<Boolean> userRegisteredFlag = new PrefKey<>("hayUsuarioRegistrado");
    public static final PrefKey<String> registeredUser = new PrefKey<>("usuarioRegistrado");
    public static final PrefKey<String> userName = new PrefKey<>("usuarioNombre");
    public static final PrefKey<String> userCode = new PrefKey<>("usuarioCodigo");
    public static final PrefKey<String> userBrand = new PrefKey<>("usuarioMarca");
    public static final PrefKey<String> activatorType = new PrefKey<>("tipoActivador");
    public static final PrefKey<Boolean> fingerprintRegistered = new PrefKey<>("estadoHuellaRegistrada");
    public static final PrefKey<Long> notificationActivationDate = new PrefKey<>("activarNotificacionesFecha");
    public static final PrefKey<Boolean> fingerprintSuggested = new PrefKey<>("yaSeSugirioHuella");
    public static final PrefKey<String> backTestEnvironment = new PrefKey<>("entornoBackPruebasLocal");
    public static final PrefKey<String> frontTestEnvironment = new PrefKey<>("entornoFrontPruebasLocal");
    public static final PrefKey<Boolean> hideGoogleServicesNotice = new PrefKey<>("NoMostrarAvisoGoogleServices");
    public static final PrefKey<Boolean> readerAccessed = new PrefKey<>("lectorYaSeAccedioAnteriormente");
    public static final PrefKey<String> registeredUserSegment = new PrefKey<>("segmentoUsuarioRegistrado");
    public static final PrefKey<Long> pushMaintenanceDate = new PrefKey<>("fechaMantenimientoPush");
    public static final PrefKey<Boolean> welcomeScreenShown = new PrefKey<>("pantallaBienvenidaMostrada");

    public static final PrefKey<String> lastToursCheck = new PrefKey<>("ultimaComprobacionTours");
    public static final PrefKey<Boolean> welcomeTourShown = new PrefKey<>("tourBienvenidaMostrado");
    public static final PrefKey<String> lastTourId = new PrefKey<>("idUltimoTourMostrado");
    public static final PrefKey<String> cachedTour = new PrefKey<>("tourCacheado");
    public static final PrefKey<Long> cachedTourExpiry = new PrefKey<>("tourCacheadoFinVigencia");

    public static final PrefKey<Boolean> bugfraudPermissions = new PrefKey<>("permisosBugfraudPedidos");
    /** Versión vigente de la política de cookies obtenida de backend. */
    public static final PrefKey<String> cookiePolicyVersion = new PrefKey<>("versionPoliticaCookies");
    /** Fecha (epoch ms) de la última comprobación remota de la versión. Se usa
     *  para limitar la llamada de versión a una vez al día. */
    public static final PrefKey<Long> cookiePolicyUpdateDate = new PrefKey<>("fechaActualizacionPoliticaCookies");
    public static final PrefKey<Boolean> appObsoleteDetected = new PrefKey<>("appObsoletaDetectada");
    public static final PrefKey<Integer> minSupportedVersion = new PrefKey<>("versionMinimaSoportada");
    public static final PrefKey<Integer> minStoreVersion = new PrefKey<>("versionMinimaSoAppMarket");
    public static final PrefKey<Integer> recommendedUpdateSuggested = new PrefKey<>("seSugirioActualizarVersionRecomendada");
    public static final PrefKey<Integer> lastObsoleteBlockAnalytics = new PrefKey<>("ultimoBloqueoAppObsoletaAnalytics");
    public static final PrefKey<Boolean> updatePendingIconShown = new PrefKey<>("mostrarIconoActualizacionPendiente");
    public static final PrefKey<Boolean> deviceSecured = new PrefKey<>("dispositivoSecurizado");
    public static final PrefKey<Integer> unsecuredConnections = new PrefKey<>("numConexionesSinSecurizar");
    public static final PrefKey<Long> lastSecureNoticeDate = new PrefKey<>("fechaUltimoAvisoSecurizacion");
    public static final PrefKey<Long> finalSecureNoticeDate = new PrefKey<>("fechaAvisoSecurizacionFinal");
    public static final PrefKey<Boolean> portabilityRejected = new PrefKey<>("portabilidadRechazada");

    public static final PrefKey<String> loginRetryList = new PrefKey<>("controlLoginsReintentosLista");
    public static final PrefKey<Integer> loginRetryCount = new PrefKey<>("controlLoginsReintentosNumero");
    public static final PrefKey<Long> loginRetryTime = new PrefKey<>("controlLoginsReintentosTiempo");
    public static final PrefKey<Long> loginRetryWait = new PrefKey<>("controlLoginsReintentosEspera");
    public static final PrefKey<String> loginRetryMessageEu = new PrefKey<>("controlLoginsReintentosMensajeEu");
    public static final PrefKey<String> loginRetryMessageEs = new PrefKey<>("controlLoginsReintentosMensajeEs");

    public static final PrefKey<String> loginTimeoutList = new PrefKey<>("controlLoginsTimeoutsLista");
    public static final PrefKey<Integer> loginTimeoutCount = new PrefKey<>("controlLoginsTimeoutsNumero");
    public static final PrefKey<Long> loginTimeoutTime = new PrefKey<>("controlLoginsTimeoutsTiempo");
    public static final PrefKey<Long> loginTimeoutWait = new PrefKey<>("controlLoginsTimeoutsEspera");
    public static final PrefKey<String> loginTimeoutMessageEu = new PrefKey<>("controlLoginsTimeoutsMensajeEu");
    public static final PrefKey<String> loginTimeoutMessageEs = new PrefKey<>("controlLoginsTimeoutsMensajeEs");

    public static final PrefKey<Long> loginWaitUntilRetries = new PrefKey<>("controlLoginsEsperarHastaReintentos");
    public static final PrefKey<Long> loginWaitUntilTimeouts = new PrefKey<>("controlLoginsEsperarHastaTimeouts");
    /** Último bloqueo de logins registrado en Analytics. */
    public static final PrefKey<Long> lastLoginBlockAnalytics = new PrefKey<>("ultimoBloqueoLoginsRegistradoAnalytics");

    public static final PrefKey<Boolean> isTablet = new PrefKey<>("esTablet");
    public static final PrefKey<Boolean> olderMenu = new PrefKey<>("menuMayores");
    public static final PrefKey<Boolean> visuallyImpairedAccess = new PrefKey<>("accesibilidadInvidentes");

    /** Flag one-shot: indica que las preferencias legacy ya se migraron al nuevo almacén. */
    public static final PrefKey<Boolean> migratedToDataStore = new PrefKey<>("migradoADataStore");

    public static final PrefKey<Boolean> appWentBackground = new PrefKey<>("app_se_fue_segundo_plano");
    public static final PrefKey<Boolean> stopAfterLaunch = new PrefKey<>("app_hubo_algun_stop_tras_arranque");

    public static final PrefKey<Long> backgroundTimeout = new PrefKey<>("timeout_background");
    public static final PrefKey<Boolean> exitedWithBack = new PrefKey<>("salimos_con_backbutton");

    public static final PrefKey<Boolean> bmRegistrationDone = new PrefKey<>("bm_alta_pb_realizada");

    public static final PrefKey<Boolean> unknownOriginReported = new PrefKey<>("origen_desconocido_informado");
}
