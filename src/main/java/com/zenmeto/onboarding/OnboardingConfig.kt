package com.zenmeto.onboarding

import android.annotation.SuppressLint
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer.VoiceLanguage
import mrz.MrzType
import db.OnboardingException

/**
 * Clase singleton que sustituye al diccionario [properties] existente
 */
@SuppressLint("StaticFieldLeak")
object OnboardingConfig {

    /**
     * CUSTOM makes basePath use customHost instead of a fixed host.
     */
    enum class Environment2 { PRE, PRO, API, DES, DEMO, CUSTOM }

    enum class FlowType { DOCUMENT_CAPTURE_VIDEO, DOCUMENT_CAPTURE_SELFIE, NFC_CAPTURE, DOCUMENT_CAPTURE_CERTIFICATE_VIDEO }

    val LENGHT_FILE_OFFSET_PERCENT = 0.12f

    /**
    * Mostrar el DNI guía en el flujo de vídeo selfie
    * Values: [true, false]
    * [Default value]: true
    */
    var videoSelfieShowDNI = true

    /**
    * Mostrar los mensajes en pantalla en el flujo de vídeo selfie.
    * Values: [true, false]
    * [Default value]: true
    */
    var videoSelfieMessages = true

    /**
     * Mostrar pantalla de success o confCompletoEvento
     * Values: [true, false]
     * [Default value]: true
     */
    var broadcastToApp = true

    /**
     * Habilita o deshabilita la opción back en la barra superior
     * Values: [true, false]
     * [Default value]: false
     */
    var navigationBarBackButtonShow = false

    /**
     * Muestra la verificación del documento en pantalla antes de enviar al API. Los usuarios
     * podrán decidir si continuar con el documento fotografiado o volver a repetir la operación en caso de que la
     * imagen haya salido borrosa.
     * Values: [true, false]
     * [Default value]: true
     */
    var showDocumentCheckBeforeUpload = true

    /**
     * Duración del flujo de vídeo selfie en segundos
     * [Default value]: 43
     */
    var videoSelfieDurationInSeconds = 43

    /**
     * Se puede elegir por capturar sólo el video del frontal del
     * documento en el flujo de vídeo selfie o grabarse por los dos lados.
     * Values: [true, false]
     * [Default value]: true
     */
    var videoSelfieTwoSides = true

    /**
     * Muestra el torch en los flujos de captura.
     * [Default value]: false
     */
    var showTorch = false

    /**
     * Flujo de captura de los documentos.
     * Values: [
     * DOCUMENT_CAPTURE_VIDEO,              [Default value]
     * DOCUMENT_CAPTURE_SELFIE,
     * NFC_CAPTURE,
     * DOCUMENT_CAPTURE_CERTIFICATE_VIDEO,
     * ]
     */
    var flowType =  FlowType.DOCUMENT_CAPTURE_VIDEO

    /**
     * Tipo de MRZ que se desea capturar. Por ejemplo el de la lectura de pasaporte tendría el tipo TD3 y las
     * lecturas de DNI tendrían el TD1.
     * [Default value]: TD1
     */
    var mrzType = MrzType.TD1

    /**
     * Nombre del cliente que debe mostrarse en el diálogo de la selección de opciones de cancelación total o
     * parcial del proceso de identificación.
     * Values: [String]
     * [Default value]: ""
     */
    var customerName = ""

    /**
     * Tipo de procedimiento que se quiere seguir a la hora de hacer el antispoofing facial.
     * [Default value]: ""
     */
    var facialAntispoofing : String = ""

    /**
     * Realiza el flujo de captura y subida y chequeo de docs. Si se pone en OFF no se realizarán las apis de chequeo.
     * Values: [true, false]
     * [Default value]: true
     */
    var uploadAndCheck = true

    /**
     * Writable through ConfigProperty.VERSION, so it can differ from this default at runtime.
     */
    var version = "4.1.1"

    /**
     * Log icon
     */
    var logEnable = false
    var showLogs = false

    /**
     * User id for the Dob session
     */
    var userId = ""

    /**
     * API environment used for the Dob sessions
     */
    var environment = Environment2.DES

    /**
     * Client id assigned to the client to enable the API environment
     */
    var client: String = ""

    /**
     * BAM bearer token
     */
    var bearer: String = ""

    /**
     * Source identifier, "app" by default
     */
    var source: String = "app"

    /**
     * Host used when the environment is CUSTOM
     */
    var customHost = ""

    val basePath
        get() = run {
            var s = "https://des.idverify.example/"
            when (environment) {
                Environment2.DES -> s= "https://des.idverify.example/"
                Environment2.API -> s= "https://api.idverify.example/"
                Environment2.PRE -> s= "https://pre.idverify.example/"
                Environment2.PRO -> s= "https://pro.idverify.example/"
                Environment2.DEMO -> s= "https://demo.idverify.example/"
                Environment2.CUSTOM -> s= customHost
            }
            s
        }
    /**
     * These fields, like userId, bearer, flowType and the voice settings, have no ConfigProperty.
     * They can only be set by direct assignment.
     */
    var tokenDob = ""
    var tokenAuth = ""
    var bamEnabled = false

    /**
     * Check performed by the backend
     * [Default value]: true
     */
    var backendCheck = true

    /**
     * Last JSON response stored as a String
     */
    var jsonResponse = ""

    /**
     * Max retries in each step/phase before show error screen
     * [Default value]: 3
     */
    var stepMaxRetries = 3

    /**
     * Max timeout in each step/phase before show error screen
     * [Default value]: 30
     */
    var stepMaxTimeout = 30

    /**
     * Guarda el clientContext.
     * El string debe ser un jsonAsString.
     */
    var clientContext: String = ""

    /**
     * Idioma primario de las voces, por defecto es español
     */
    var voiceLanguage = VoiceLanguage.spanishSpain

    /**
     * Activa las voces
     * [Default value]: false
     */
    var voiceEnable = false

    /**
     * Each constant maps to one field in getProperty and setProperty. Some names differ from the
     * field they map to: ALLOW_CANCELLATION is navigationBarBackButtonShow, VIDEO_TIMEOUT_DURATION
     * is videoSelfieDurationInSeconds, and SHOW_FACIAL_CENTER_MESSAGES is videoSelfieMessages.
     */
    enum class ConfigProperty {
        UPLOAD_AND_CHECK,
        SHOW_DNI_GUIDE,
        SHOW_FACIAL_CENTER_MESSAGES,
        ALLOW_CANCELLATION,
        SHOW_DOCUMENT_CHECK_BEFORE_UPLOAD,
        VIDEO_TIMEOUT_DURATION,
        MRZ_TYPE,
        CUSTOMER_NAME,
        FACIAL_ANTISPOOFING,
        SHOW_TORCH,
        VERSION,
        LOG_ENABLE,
        SHOW_LOGS,
        BROADCAST_TO_APP,
        CUSTOM_HOST,
        ENVIRONMENT,
        CLIENT,
        SOURCE,
        BAM_ENABLED,
        STEP_MAX_RETRIES,
        STEP_MAX_TIMEOUT
    }

    /**
     * Never returns: it always throws. That lets each branch of setProperty end here without
     * assigning anything.
     */
    private fun sendException(s: String) {
        throw OnboardingException("Tipo de dato inválido para la propiedad $s")
    }

    /**
     * The when is an expression with no else, so a new ConfigProperty constant will not compile
     * until it is handled here. Callers must cast the returned Any to the field's type.
     */
    fun getProperty(type: ConfigProperty): Any =
        when (type) {
            ConfigProperty.SHOW_DNI_GUIDE -> videoSelfieShowDNI
            ConfigProperty.SHOW_FACIAL_CENTER_MESSAGES  -> videoSelfieMessages
            ConfigProperty.ALLOW_CANCELLATION -> navigationBarBackButtonShow
            ConfigProperty.SHOW_DOCUMENT_CHECK_BEFORE_UPLOAD -> showDocumentCheckBeforeUpload
            ConfigProperty.VIDEO_TIMEOUT_DURATION -> videoSelfieDurationInSeconds
            ConfigProperty.MRZ_TYPE -> mrzType
            ConfigProperty.CUSTOMER_NAME -> customerName
            ConfigProperty.FACIAL_ANTISPOOFING -> facialAntispoofing
            ConfigProperty.SHOW_TORCH -> showTorch
            ConfigProperty.UPLOAD_AND_CHECK -> uploadAndCheck
            ConfigProperty.VERSION -> version
            ConfigProperty.LOG_ENABLE -> logEnable
            ConfigProperty.SHOW_LOGS -> showLogs
            ConfigProperty.BROADCAST_TO_APP -> broadcastToApp
            ConfigProperty.CUSTOM_HOST -> customHost
            ConfigProperty.ENVIRONMENT -> environment
            ConfigProperty.CLIENT -> client
            ConfigProperty.SOURCE -> source
            ConfigProperty.BAM_ENABLED-> bamEnabled
            ConfigProperty.STEP_MAX_RETRIES -> stepMaxRetries
            ConfigProperty.STEP_MAX_TIMEOUT -> stepMaxTimeout
        }


    /**
     * Entries are applied in HashMap iteration order, which is unspecified. The first mistyped
     * entry throws, so an unpredictable subset of the other entries may already have been applied.
     */
    fun setProperties(properties: HashMap<ConfigProperty, Any>) {
        properties.forEach {
            setProperty(it.key, it.value)
        }
    }

    /**
     * Checks the runtime type of value against the field's type. A mismatch throws
     * OnboardingException and leaves the field unchanged. Int properties accept only Int, so a
     * Long such as 43L is rejected.
     */
    fun setProperty(type: ConfigProperty, value: Any) {
            when (type) {
                ConfigProperty.SHOW_DNI_GUIDE ->
                    if (value is Boolean) videoSelfieShowDNI = value
                    else sendException(ConfigProperty.SHOW_DNI_GUIDE.toString())
                ConfigProperty.SHOW_FACIAL_CENTER_MESSAGES ->
                    if (value is Boolean) videoSelfieMessages = value
                    else sendException(ConfigProperty.SHOW_FACIAL_CENTER_MESSAGES.toString())
                ConfigProperty.ALLOW_CANCELLATION ->
                    if (value is Boolean) navigationBarBackButtonShow = value
                    else sendException(ConfigProperty.ALLOW_CANCELLATION.toString())
                ConfigProperty.SHOW_DOCUMENT_CHECK_BEFORE_UPLOAD ->
                    if (value is Boolean) showDocumentCheckBeforeUpload = value
                    else sendException(ConfigProperty.SHOW_DOCUMENT_CHECK_BEFORE_UPLOAD.toString())
                ConfigProperty.VIDEO_TIMEOUT_DURATION ->
                    if (value is Int) videoSelfieDurationInSeconds = value
                    else sendException(ConfigProperty.VIDEO_TIMEOUT_DURATION.toString())
                ConfigProperty.MRZ_TYPE ->
                    if (value is MrzType) mrzType = value
                    else sendException(ConfigProperty.MRZ_TYPE.toString())
                ConfigProperty.CUSTOMER_NAME ->
                    if (value is String) customerName = value
                    else sendException(ConfigProperty.CUSTOMER_NAME.toString())
                ConfigProperty.FACIAL_ANTISPOOFING ->
                    if (value is String) facialAntispoofing = value
                    else sendException(ConfigProperty.FACIAL_ANTISPOOFING.toString())
                ConfigProperty.SHOW_TORCH ->
                    if (value is Boolean) showTorch = value
                    else sendException(ConfigProperty.SHOW_TORCH.toString())
                ConfigProperty.UPLOAD_AND_CHECK ->
                    if (value is Boolean) uploadAndCheck = value
                    else sendException(ConfigProperty.UPLOAD_AND_CHECK.toString())
                ConfigProperty.VERSION ->
                    if (value is String) version= value
                    else sendException(ConfigProperty.VERSION.toString())
                ConfigProperty.LOG_ENABLE ->
                    if (value is Boolean) logEnable = value
                    else sendException(ConfigProperty.LOG_ENABLE.toString())
                ConfigProperty.SHOW_LOGS ->
                    if (value is Boolean) showLogs = value
                    else sendException(ConfigProperty.SHOW_LOGS.toString())
                ConfigProperty.BROADCAST_TO_APP ->
                    if (value is Boolean) broadcastToApp = value
                    else sendException(ConfigProperty.BROADCAST_TO_APP.toString())
                ConfigProperty.CUSTOM_HOST ->
                    if (value is String) customHost = value
                    else sendException(ConfigProperty.CUSTOM_HOST.toString())
                ConfigProperty.ENVIRONMENT ->
                    if (value is Environment2) environment = value
                    else sendException(ConfigProperty.ENVIRONMENT.toString())
                ConfigProperty.CLIENT ->
                    if (value is String) client = value
                    else sendException(ConfigProperty.CLIENT.toString())
                ConfigProperty.SOURCE ->
                    if (value is String) source = value
                    else sendException(ConfigProperty.SOURCE.toString())
                ConfigProperty.BAM_ENABLED->
                    if (value is Boolean) bamEnabled = value
                    else sendException(ConfigProperty.BAM_ENABLED.toString())
                ConfigProperty.STEP_MAX_RETRIES->
                    if (value is Int) stepMaxRetries = value
                    else sendException(ConfigProperty.STEP_MAX_RETRIES.toString())
                ConfigProperty.STEP_MAX_TIMEOUT->
                    if (value is Int) stepMaxTimeout = value
                    else sendException(ConfigProperty.STEP_MAX_TIMEOUT.toString())
            }
    }
}
