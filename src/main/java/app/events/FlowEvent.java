/*
 * Defines a fixed catalogue of flow events, each constant carrying a numeric code, a category, a
 * trace level, a long description, a short type label and a flag saying whether the event blocks
 * the flow. The constructor stores those six values, and six accessors hand them back, so callers
 * pick a constant and read its metadata instead of assembling event data themselves. Codes start
 * at 70001, but declaration order does not follow them everywhere, so ordinal() and code() cannot
 * be used interchangeably. No method here looks a constant up by code or label; callers always go
 * through the constant itself.
 */
package app.events;

/**
 * Eventos de flujo.
 */
public enum FlowEvent {

    /**
     * Recoge la terminacion del proceso. A nivel spanID (rama).
     */
    PROCESS_COMPLETED(70001,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.TRACE,
        "A nivel\u00a0spanID\u00a0(rama). Los procesos hoja acaban en\u00a0sí\u00a0mismos.",
        "PROCESO COMPLETADO",
        false),

    /**
     * Excepción genérica que termina el proceso inesperadamente.
     */
    GENERIC_EXCEPTION(70002,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Error\u00a0generico\u00a0- captura\u00a0excepcion\u00a0general que termina el proceso inesperadamente",
        "EXCEPCION GENERAL",
        true),

    /**
     * Pulsaciones del usuario en la aplicación.
     */
    BUTTON_CLICK(70003,
        EventCategory.USER,
        TraceLevel.TRACE,
        "Pulsado botón",
        "BOTON PULSADO",
        false),


    /**
     * Evento informativo de requisitos técnicos cumplidos.
     */
    TECHNICAL_REQUIREMENTS_EXCEEDED(70004,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.TRACE,
        "Cumplidos requisitos técnicos para proceso (los que\u00a0sean de aplicación\u00a0en cada caso)",
        "REQUISITOS TECNICOS SUPERADOS",
        false),

    /**
     * Hardware no soportado.
     */
    INVALID_HARDWARE(70005,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Hardware no soportado",
        "ARQUITECTURA HARDWARE OBSOLETA",
        true),

    /**
     * Colocar app en segundo plano durante el proceso.
     */
    FLOW_INTERRUPTION(70006,
        EventCategory.USER,
        TraceLevel.ERROR,
        "Error al colocar la aplicación en segundo plano",
        "INTERRUPCIÓN FLUJO",
        false),


    /**
     * Los datos recibidos son incorrectos.
     */
    INVALID_DATA(70007,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Error de formato /\u00a0validacion\u00a0de datos",
        "ERROR VALIDACION DATOS",
        false),

    /**
     * Superado el tiempo de espera de un proceso.
     */
    TIMEOUT(70008,
        EventCategory.USER,
        TraceLevel.ERROR,
        "Se ha superado el tiempo de espera para el proceso actual",
        "ERROR TIMEOUT PROCESO",
        false),


    /**
     * Superado el numero de intentos de un proceso.
     */
    MAX_RETRIES_EXCEEDED(70009,
        EventCategory.USER,
        TraceLevel.ERROR,
        "Superado número de reintentos",
        "NUMERO REINTENTOS SUPERADO",
        true),

    /**
     * No se superan los criterios de negocio.
     */
    INVALID_BUSSINES_CRITERIA(70010,
        EventCategory.DOB_LOGIC,
        TraceLevel.ERROR,
        "No superado criterio",
        "NO SUPERADO CRITERIOS DE NEGOCIO",
        false),


    /**
     * El servidor propio no responde.
     */
    ZENMETO_SERVER_UNAVAILABLE(70011,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Error comunicación\u00a0backend\u00a0ACME (DoB\u00a0o BROKER)",
        "NO DISPONIBLE COMUNICACION",
        false),

    /**
     * Error al recibir respuesta de un backend propio.
     */
    ZENMETO_SERVER_ERROR(70012,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Error servidor DOB-API, DOB-BROKER, BACKOFFICE, BACKOFFICE FIC. Hubo un error desconocido en el API cuando se realizó la llamada [EXCEPTION en DESCRIPCION]",
        "ERROR BACKEND ACME",
        false),

    /**
     * Error al recibir respuesta de un backend externo a la plataforma.
     */
    EXTERNAL_SERVER_ERROR(70013, EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR, "Error servidor EXTERNO a la plataforma." +
        " Si se conoce el motivo ponerlo en DESCRIPCION y si" +
        "\u00a0no," +
        "" +
        "" +
        "\u00a0\u00a0[EXCEPTION en DESCRIPCION]",
        "ERROR BACKEND EXTERNO",
        false),


    /**
     * Error al iniciar el flujo (new device).
     */
    NEW_DEVICE_ERROR(70014,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Error al iniciar el flujo (new\u00a0device)",
        "FALLO DETECTADO INICIO FLUJO",
        false),

    /**
     * Permisos de cámara o audio rechazados por el usuario.
     */
    REJECT_PERMISSIONS(70015,
        EventCategory.USER,
        TraceLevel.ERROR,
        "El usuario no ha proporcionado permisos de acceso al dispositivo, ya sea de cámara o audio (no aplica a orientación)",
        "PERMISOS RECHAZADOS",
        true),

    /**
     * Dispositivos de cámara o audio sin los requisitos mínimos.
     */
    INCOMPATIBLE_DEVICE(70016,
        EventCategory.USER,
        TraceLevel.ERROR,
        "El usuario no dispone de dispositivos de cámara o audio con los requisitos mínimos para realizar el proceso.",
        "DISPOSITIVOS NO COMPATIBLES",
        true),


    /**
     * Dispositivo de audio o vídeo en uso por otra aplicación.
     */
    NOT_READABLE_DEVICE(70017,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "El dispositivo de audio o vídeo está siendo utilizado por otra aplicación. Para utilizarlo, se debe parar la otra aplicación.",
        "DIISPOSITIVO EN USO",
        false),

    /**
     * El usuario no dispone de cámara o micrófono en su dispositivo.
     */
    NOT_FOUND_DEVICE(70018,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "El usuario no dispone de cámara o micrófono en su dispositivo.",
        "NO ENCONTRADO DISPOSITIVO",
        true),

    /**
     * Error crítico en la conexión con la cámara
     */
    CRITICAL_CAMERA_EXCEPTION(70019,
                              EventCategory.ZENMETO_TECHNIQUE,
                              TraceLevel.ERROR,
                              "Error crítico en conexión con la cámara",
        "ERROR CRÍTICO CÁMARA",
        true),

    /**
     * No se detecta nada con la cámara abierta.
     */
    WARN_NO_DETECTION(70020,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.TRACE,
        "Warning\u00a0- No estamos detectando nada",
        "NO DETECTAMOS DOCUMENTO",
        false),

    /**
     * Detección de no soportar grabación de vídeo en local.
     */
    UNSUPPORTED_LOCAL_STREAM(70021,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Algunos navegadores no soportan la grabación de vídeo en local.",
        "NO SOPORTA GRABACION DE VIDEO",
        true),

    /**
     * El navegador es compatible sólo con la versión más moderna.
     */
    UNUPDATE_BROWSER(70022,
                                EventCategory.ZENMETO_TECHNIQUE,
                                TraceLevel.ERROR,
                                "El navegador es compatible sólo con la versión más moderna",
        "SOFTWARE DESACTUALIZADO",
        true),

    /**
     * Error al visualizar animaciones
     */
    ANIM_VISUALIZATION_ERROR(70023,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "No se han podido mostrar animaciones",
        "ERROR VISUALIZACIÓN",
        false),

    /**
     * NFC no activo en el dispositivo
     */
    NCF_DISABLED(70024,
        EventCategory.USER,
        TraceLevel.ERROR,
        "Usuario no tiene activado NFC",
        "NFC DESACTIVADO",
        false),

    /**
     * Dispositivo sin lector NFC
     */
    NFC_NOT_FOUND(70025,
                 EventCategory.ZENMETO_TECHNIQUE,
                 TraceLevel.ERROR,
                 "Dispositivo sin lector NFC",
        "NO ENCONTRADO LECTOR NFC",
        true),

    /**
     * Error en una librería de terceros.
     */
    LIBRARY_ERROR (70026,
                          EventCategory.EXTERNAL_TECHNIQUE,
                          TraceLevel.ERROR,
                          "Alguna librería externa utilizada ha producido un error",
        "ERROR EN COMPONENTE DE TERCERO",
                          true),


    /**
     * Errores de WebRTC por varios motivos.
     */
    WEBRTC_ERROR(70027,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Varios motivos: pérdida de conexión, error de\u00a0UserID\u00a0no encontrado, error al parar la grabación, lentitud en\u00a0bitrate\u00a0(menor a 500kbps)",
        "ERROR\u00a0WEBRTC",
        false),

    /**
     * Usuario ya registrado en el banco.
     */
    REGISTERED_USER(70028,
        EventCategory.EXTERNAL_TECHNIQUE,
        TraceLevel.ERROR,
        "Usuario ya registrado en el banco",
        "DATOS_CONTACTO",
        true),

    /**
     * Error en proceso de firma de documentación
     */
    SIGN_CANCEL(70029,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Error en proceso de firma",
        "CANCELACION PROCESO FIRMA",
        true),

    /**
     * Firma electrónica rechazada
     */
    SIGN_REJECTED(70030,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Firma rechazada",
        "FIRMA RECHAZADA",
        true),

    /**
     * Error indefinido en el proceso de firma electrónica
     */
    SIGN_UNDEFINED_ERROR(70031,
        EventCategory.USER,
        TraceLevel.ERROR,
        "Error indefinido, posible introduccion de PIN incorrecta",
        "ERROR PROCESO FIRMA",
        false),

    /**
     * Errores en la validación del OCR
     */
    OCR_VALIDATION_ERROR(70032,
        EventCategory.DOB_LOGIC,
        TraceLevel.ERROR,
        "Error validación de campos devueltos por OCR",
        "ERROR DATOS OCR INCORRECTOS",
        false),


    /**
     * Errores en las validaciones de condiciones de usuario en proceso de identificación
     */
    USER_CONDITIONS_ERROR(70033,
        EventCategory.DOB_LOGIC,
        TraceLevel.ERROR,
        "Error validación opciones válidas",
        "Error de validación de condiciones de usuario",
        false),

    /**
     * Error al subir la evidencia al storage
     */
    STORAGE_SAVE_ERROR(70034,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "No se ha podido subir la evidencia al storage",
        "ERROR REGISTRO DE EVIDENCIA",
        false),

    /**
     * From here on, each type label ends with a negative number in parentheses, and the fourth
     * argument stays the longer description; here code 70035 carries (-1) and the event is
     * non-blocking.
     */
    ZENMETO_SERVER_UNKNOWN_ERROR(70035,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Error desconocido",
        "Error desconocido en API (-1)",
        false),

    /**
     * One of the server-result events marked blocking, so blocker() returns true; code 70036 pairs
     * with (-3) in its label.
     */
    ZENMETO_SERVER_WRONG_TOKEN(70036,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Token DoB expirado",
        "Token proporcionado incorrecto (-3)",
        true),

    /**
     * The size limits appear only in the description text; nothing in this enum checks evidence
     * size, and the event does not block the flow.
     */
    ZENMETO_SERVER_EVIDENCE_TOO_LARGE(70037,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Es > 20MB en imágenes, y > 100MB en vídeo.",
        "Tamaño de evidencia demasiado grande (-10)",
        false),

    /**
     * Blocking event for starting a new flow while the transaction is already processing or
     * uploaded; the two description literals are joined at compile time into one constant string.
     */
    IEVISA_SERVER_TRANSACTION_COMPLETED(70038,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Se intenta iniciar un nuevo flujo con la transacción en processing o" +
            "en uploaded",
        "Evidencias ya cargadas (-11)",
        true),

    /**
     * Classified under DOB_LOGIC rather than ZENMETO_TECHNIQUE, as are the wrong-side and
     * expired-document events, so grouping by eventType() separates these document-rule rejections
     * from the technical server errors.
     */
    ZENMETO_SERVER_UNRECOGNIZED_DOC_TYPE(70039,
        EventCategory.DOB_LOGIC,
        TraceLevel.ERROR,
        "No correspondencia del tipo y modelo de documento enviado con la lista de documentos permitidos para ese cliente",
        "No se identifica el tipo de documento (-12)",
        false),

    /**
     * Technical category and non-blocking, used when the evidence received is not of the expected
     * kind; compare 70047, which covers a front sent in place of a back or the reverse.
     */
    ZENMETO_SERVER_INVALID_EVIDENCE(70040,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "La evidencia recibida no se corresponde con el tipo de evidencia esperada",
        "Tipo de evidencia no permitida (-13)",
        false),

    /**
     * DOB_LOGIC event for a document side that differs from the one expected; non-blocking, so the
     * flow can ask for the other side again.
     */
    ZENMETO_SERVER_INCORRECT_DOC_SIDE(70041,
        EventCategory.DOB_LOGIC,
        TraceLevel.ERROR,
        "Enviada evidencia de una cara del documento, esperando DoB otra cara distinta.",
        "La cara del documento no se corresponde con la evidencia enviada (-14)",
        false),

    /**
     * The double underscore is part of the constant's name, so Enum.name() returns it and
     * valueOf() needs that exact spelling; renaming it breaks any lookup by the current name.
     */
    ZENMETO_SERVER__EXPIRY_DOC(70042,
        EventCategory.DOB_LOGIC,
        TraceLevel.ERROR,
        "Fecha de caducidad del documento expirada",
        "Documento caducado (-15)",
        false),

    /**
     * Non-blocking technical event for image quality below the configured threshold; the threshold
     * itself is not held here.
     */
    ZENMETO_SERVER_BAD_QUALITY(70043,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "La calidad de la imagen no supera el umbral definido por el cliente",
        "Calidad de imagen baja (-16)",
        false),

    /**
     * The only server-result constant logged at TRACE rather than ERROR, so any filter on level()
     * treats a transaction still pending scoring as informational rather than as a failure.
     */
    ZENMETO_SERVER_PENDING_TRANSACTION(70044,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.TRACE,
        "La transacción aún está pendiente de scoring técnico cuando se llama a verification/data",
        "La transaccion aun no ha sido procesada (-18)",
        false),

    /**
     * Non-blocking technical event for an MRZ with one or more failed checks; its label carries
     * (-20).
     */
    ZENMETO_SERVER_INCORRECT_MRZ(70045,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "MRZ con 1 o más verificaciones KO",
        "Lectura incorrecta de MRZ (-20)",
        false),

    /**
     * Blocking event for an identifier already used; in declaration order the next constant has
     * code 70051, not 70047.
     */
    ZENMETO_SERVER_INVALID_UID(70046,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Identificador usado previamente",
        "UID no valido (-21)",
        true),

    /**
     * Declared with ordinal 46 but numbered 70051, above CUSTOM_ERROR_EVENT's 70050, so iterating
     * values() does not visit codes in ascending order.
     */
    ZENMETO_SERVER_YOUNGER_USER(70051,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Usuario menor de edad",
        "Usuario menor de edad (-22)",
        true),

    /**
     * Ordinal 47 and code 70047: from here on code minus 70000 equals the ordinal, while every
     * constant before YOUNGER_USER has code minus 70001, so no single formula maps codes to
     * ordinals.
     */
    ZENMETO_SERVER_INVALID_DOC_TYPE(70047,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Sucede si enviamos el reverso en lugar del anverso y viceversa.",
        "Tipo de documento no coincide con tipo de evidencia (-24)",
        false),

    /**
     * Blocking event for a client identifier not recognised in the database; its label carries
     * (-25).
     */
    ZENMETO_SERVER_INVALID_CLIENTID(70048,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "El clienteID no ha sido reconocido en BBDD",
        "El clienteID no es válido (-25)",
        true),

    /**
     * Catch-all trace for events with no specific entry in this catalogue; non-blocking and at
     * TRACE level.
     */
    CUSTOM_TRACE_EVENT(70049,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.TRACE,
        "Evento de trazas personalizables que no estén recogidos en este catálogo de forma específica.",
        "TRAZA NO CATALOGADA",
        false),

    /**
     * Catch-all error whose description says it does not end the flow, matching its false blocker
     * flag; it differs from CUSTOM_TRACE_EVENT only in level, code and text.
     */
    CUSTOM_ERROR_EVENT(70050,
        EventCategory.ZENMETO_TECHNIQUE,
        TraceLevel.ERROR,
        "Evento de error personalizable que no supone salida de flujo y que" +
            " no estén recogidos en este catálogo.",
        "ERROR NO CATALOGADO",
        false);

    /**
     * Numeric identifier of the event; every code given above is distinct, but the enum itself
     * does not enforce that.
     */
    private int code;
    /**
     * Holds an EventCategory despite its name; in the constants shown it is ZENMETO_TECHNIQUE,
     * USER, DOB_LOGIC or EXTERNAL_TECHNIQUE.
     */
    private EventCategory eventType;
    /**
     * TRACE for informational events and ERROR for failures in the constants shown; it is
     * independent of blocker, so a non-blocking event can still be an ERROR.
     */
    private TraceLevel level;
    /**
     * Short label taken from the constructor's fifth argument; some labels contain U+00A0
     * non-breaking spaces, so comparing them with text typed with ordinary spaces will not match.
     */
    private String type;
    /**
     * Long explanation taken from the fourth argument; several of these also contain non-breaking
     * spaces.
     */
    private String description;
    /**
     * Blocking flag read through blocker(); it is set only by the constructor, and no method shown
     * changes it.
     */
    private boolean blocker;

    /**
     * The parameters put description before type, the reverse of the field order, so in each
     * constant the fourth string is the long description and the fifth the short label; swapping
     * them in a new constant still compiles but exchanges what description() and type() return.
     */
    FlowEvent(int code, EventCategory eventType, TraceLevel level, String description, String type, boolean blocker) {
        this.code         = code;
        this.eventType    = eventType;
        this.level        = level;
        this.type         = type;
        this.description  = description;
        this.blocker = blocker;
    }

    /**
     * Recoge si un evento genera o no bloqueo en el flujo
     */
    public boolean blocker(){
        // Returns the stored flag, for example true for INVALID_HARDWARE and false for
        // PROCESS_COMPLETED.
        return this.blocker;
    }

    /**
     * Codigo del evento
     */
    public int code(){
        // Returns the catalogue number, for example 70008 for TIMEOUT; use this rather than
        // ordinal() to identify an event, since the two diverge around YOUNGER_USER.
        return this.code;
    }

    /**
     * Descripcion del evento
     */
    public String description(){
        // Returns the constructor's fourth argument, for example "Pulsado botón" for BUTTON_CLICK.
        return this.description;
    }

    /**
     * Categoria del evento
     */
    public EventCategory eventType(){
        // Returns the category passed second to the constructor, for example USER for BUTTON_CLICK
        // and EXTERNAL_TECHNIQUE for LIBRARY_ERROR.
        return this.eventType;
    }

    /**
     * Nivel del evento
     */
    public TraceLevel level(){
        // Returns the level passed third, for example TRACE for WARN_NO_DETECTION even though that
        // event reports a detection problem.
        return this.level;
    }

    /**
     * Tipo de evento
     */
    public String type(){
        // Returns the constructor's fifth argument, for example "BOTON PULSADO" for BUTTON_CLICK,
        // not the longer text that description() returns.
        return this.type;
    }
}
