/*
 * Defines four trace severities, INFO, TRACE, ERROR and DEBUG, coded 30001 to 30004, where type()
 * matches name() for each constant.
 */
package app.events;

public enum TraceLevel {


    /**
     * INFO traces carry general statistical data, usually each artefact's version and
     * configuration, sent once per transaction to avoid repeated writes.
     */
    INFO(30001,"INFO", "La traza contiene información general (explotación estadística). Generalmente cada artefacto envía información sobre sí mismo (versión, configuración,\u00a0etc) en el campo\u00a0Properties\u00a0sólo 1 vez por transacción. Esto es así para no escribir en BAM2 una gran cantidad de información útil repetidas veces."),
    TRACE(30002,"TRACE","La traza contiene información para conocer la trazabilidad de un proceso. Se pretende poder hacer un seguimiento del proceso a todos los niveles de componentes (broker,\u00a0dob,\u00a0app,\u00a0sdk) y llegar hasta los eventos más sencillos (botón pulsado, pérdida de conexión, llamada entrante,\u00a0etc). Este tipo de trazas sirve para estudiar un proceso concreto en profundidad"),
    /**
     * ERROR traces expect every possible error to be typed so searches by error kind stay precise.
     */
    ERROR(30003,"ERROR", "La traza contiene un informe de error. Es importante tipificar todos los errores posibles para poder realizar búsquedas precisas de los tipos de error."),
    /**
     * The DEBUG description escapes its inner quotes and holds non-breaking spaces, so its stored
     * text differs from a plain-space rendering.
     */
    DEBUG(30004,"DEBUG", "La traza contiene información \"custom\u00a0de\u00a0debug\"");

    private int code;
    private String type;
    private String description;

    TraceLevel(int code, String type, String description) {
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
