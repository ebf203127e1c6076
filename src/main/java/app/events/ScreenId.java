/*
 * Lists the application's screens as enum constants. Each holds a numeric code, an upper-case text
 * identifier and a description, all set by the constructor and returned unchanged by the three
 * accessors. Unlike FlowEvent, the text identifier is the second constructor argument and the
 * description is the third.
 */
package app.events;

/**
 * Identificadores de pantallas o vistas de la aplicación.
 */
public enum ScreenId {

    /**
     * Codes count up from 40001 in declaration order, with a single exception further down the
     * list.
     */
    INITIAL_INSTRUCTIONS(40001, "INSTRUCCIONES_INICIALES",
        "Página de instrucciones iniciales"),

    OBVERSE_INSTRUCTIONS(40002, "INSTRUCCIONES_ANVERSO",
        "Página de instrucciones captura anverso"),

    REVERSE_INSTRUCTIONS(40003, "INSTRUCCIONES_REVERSO",
        "Página de instrucciones captura reverso"),

    FACIAL_INSTRUCTIONS(40004, "INSTRUCCIONES_FACIAL",
        "Página de instrucciones captura facial (selfie)"),

    VIDEO_INSTRUCTIONS(40005, "INSTRUCCIONES_VIDEO",
        "Página de instrucciones captura de video"),

    NFC_INSTRUCTIONS(40006, "INSTRUCCIONES_NFC",
        "Página de instrucciones lectura NFC"),

    ATTACH_DOC_INSTRUCTIONS(40007, "INSTRUCCIONES_ADJUNTAR_DOCUMENTO",
        "Página de instrucciones adjuntas documento"),

    FINAL_INSTRUCTIONS(40008, "INSTRUCCIONES_FINAL",
        "Página de final capturas"),

    MANUAL_INSTRUCTIONS(40009, "INSTRUCCIONES_INTRO_MANUAL",
        "Página de instrucciones de introducción manual de datos"),

    PASSPORT_INSTRUCTIONS(40010, "INSTRUCCIONES_PASAPORTE",
        "Página de instrucciones captura pasaporte"),

    OBVERSE_CAPTURE(40011, "CAPTURA_ANVERSO",
        "Página de captura de anverso de documento"),

    REVERSE_CAPTURE(40012, "CAPTURA_REVERSO",
        "Página de captura de reverso de documento"),

    FACE_CAPTURE(40013, "CAPTURA_FACIAL",
        "Página de captura de facial (selfie)"),

    VIDEO_CAPTURE(40014, "CAPTURA_VIDEO",
        "Página de captura de video"),

    PASSPORT_CAPTURE(40015, "CAPTURA_PASAPORTE",
        "Página de captura de pasaporte"),

    /**
     * Its code, 45015, is the only one outside the 40001 to 40035 range, so it breaks the count.
     * NFC, declared next, resumes the sequence at 40016.
     */
    CERTIFICATE_CAPTURE(45015, "CAPTURA_CERTIFICADO",
        "Página de captura de certificado"),

    NFC(40016, "NFC",
        "Página de lectura NFC"),

    MANUAL(40017, "INTRO_MANUAL_DATOS",
        "Página de introducción manual de datos"),

    ATTACH(40018, "ADJUNTAR_DOCUMENTO",
        "Página de adjuntar documentos al proceso"),

    /**
     * The type string "DATOS_CONTACTO" is the same text that FlowEvent.REGISTERED_USER.type()
     * returns, so code comparing type() values across the two enums treats them as equal.
     */
    CONTACT_DATA(40019, "DATOS_CONTACTO",
        "Página para completar datos personales previo al proceso de\u00a0DoB\u00a0(BancoAlfa)"),

    IDENTIFICATION_COMPLETE(40020, "IDENTIFICACION_REALIZADA",
        "Página para confirmar proceso de\u00a0DoB\u00a0al usuario previo a la validación de datos (BancoAlfa)"),

    CHECK_DATA(40021, "REVISA_TUS_DATOS",
        "Página de revisión de datos personales recuperados por OCR de\u00a0DoB\u00a0(BancoAlfa)"),

    HOME_DATA(40022, "DATOS_DOMICILIO",
        "Página de revisión de datos de domicilio recuperados por OCR de\u00a0DoB\u00a0(BancoAlfa)"),

    ECONOMIC_DATA(40023, "DATOS_ECONOMICOS",
        "Página de introducción de datos financieros (BancoAlfa)"),

    WAIT_DICTAMINATION(40024, "PANTALLA_ESPERA_DICTAMINACION",
        "Página de espera a la dictaminación de datos financieros y KYC (BancoAlfa)"),

    SIGN(40025, "FIRMA_CONTRATO",
        "Pantalla de firma de\u00a0logalty\u00a0(BancoAlfa)"),

    WELCOME(40026, "WELCOME",
        "Página de bienvenida en\u00a0betaID"),

    LOGIN(40027, "LOGIN",
        "Página de\u00a0login\u00a0en\u00a0betaID"),

    CONDITIONS(40028, "CONDICIONES",
        "Página de condiciones en\u00a0betaID"),

    BYE(40029, "DESPEDIDA",
        "Página de despedida en\u00a0betaID"),

    /**
     * Shares its name with TraceLevel.ERROR, which FlowEvent uses. Writing ScreenId.ERROR in full
     * keeps the two apart wherever both enums are in scope.
     */
    ERROR(40030, "ERROR",
        "Página de error"),

    MRZ_ID_CAPTURE(40031, "CAPTURA_MRZ_ID",
        "Captura de MRZ de documentos tipo TD1"),

    MRZ_PASSPORT_CAPTURE(40032, "CAPTURA_MRZ_PASAPORTE",
        "Captura de MRZ de documentos tipo TD3"),

    MRZ_ID_INSTRUCTIONS(40033, "INSTRUCCIONES_MRZ_ID",
        "Instrucciones MRZ de documentos tipo TD1"),

    MRZ_PASSPORT_INSTRUCTIONS(40034, "INSTRUCCIONES_MRZ_PASAPORTE",
        "Instrucciones MRZ de documentos tipo TD3"),

    /**
     * The last constant, with code 40035, the highest value in the 40001 sequence.
     */
    DOWNLOAD_CONTRACTS(40035, "DESCARGA_CONTRATOS",
        "Pantalla de descarga de contratos");


    /**
     * Set once by the constructor and read only through code().
     */
    private int code;
    private String type;
    private String description;

    /**
     * Constructor
     * @param code Codigo numerico identificador de la pantalla
     * @param type Identificador textual de la pantalla
     * @param description Descripcion de la pantalla
     */
    ScreenId(int code, String type, String description){
        this.code = code;
        this.type = type;
        this.description = description;
    }

    /**
     * Codigo de la pantalla
     */
    public int code(){
        return this.code;
    }

    /**
     * Descripcion de la pantalla
     */
    public String description(){
        return this.description;
    }

    /**
     * Tipo de pantalla
     */
    public String type(){
        // For example, NFC.type() returns "NFC" and MANUAL.type() returns "INTRO_MANUAL_DATOS".
        return this.type;
    }
}
