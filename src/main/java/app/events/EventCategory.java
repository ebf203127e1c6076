/*
 * Lists the categories an event can belong to, each with a code from 60001 to 60007, a Spanish
 * upper-case label and a Spanish description telling whether the event comes from the platform, an
 * external system, the client user, a back-office operator or backend logic.
 */
package app.events;

public enum EventCategory {

    NO_CATALOGED (60001, "NO_CATALOGADO", "Se refiere a eventos no controlados todavía (por estudiar)"),
    ZENMETO_TECHNIQUE (60002, "TECNICO_ZENMETO", "Evento de sistemas/comunicaciones producido dentro de la plataforma o SDK\u00a0front"),
    EXTERNAL_TECHNIQUE (60003, "TECNICA_EXTERNA", "Evento de sistemas/comunicaciones producido durante la invocación de servicios externos"),
    USER (60004, "USUARIO", "Evento producido por la acción de un usuario de la aplicación cliente"),
    OPERATOR (60005, "OPERADOR", "Evento producido por la acción de un usuario de\u00a0backoffice"),
    DOB_LOGIC (60006, "LOGICA_DOB", "Evento producido por la lógica de procesos de\u00a0backend\u00a0de\u00a0DoB"),
    EXTERNAL_LOGIC (60007, "LOGICA_EXTERNA", "Evento producido por la lógica de procesos de\u00a0backend\u00a0de cliente (broker, otros sistemas de terceros)");


    private int code;
    private String type;
    private String description;

    EventCategory(int code, String type, String description) {
        this.code = code;
        this.type = type;
        this.description = description;
    }
    public int code() {
        return this.code;
    }
    public String description() {
        return this.description;
    }
    public String type() {
        return this.type;
    }

}
