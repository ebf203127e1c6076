/*
 * Names the component a trace refers to, from device and SDK through to broker, user, operator and
 * external system, with codes 20001 to 20008 in declaration order. For every constant type()
 * returns the same text as name(), while description() gives a Spanish explanation.
 */
package app.events;

public enum TraceComponent {


    DEVICE(20001, "DEVICE", "Información relativa a un dispositivo"),
    SDK(20002, "SDK", "Información relativa a un componente software\u00a0front"),
    DOB(20003, "DOB", "Información relativa a un componente software API\u00a0DoB"),
    APP(20004, "APP", "Información relativa a un componente software\u00a0front\u00a0APP"),
    BROKER(20005, "BROKER", "Información relativa a un componente software API\u00a0broker"),
    USER(20006, "USER", "Información relativa a un usuario"),
    OPERATOR(20007, "OPERATOR", "Información relativa a una acción de operador"),
    EXTERNAL_SYSTEM(20008, "EXTERNAL_SYSTEM", "Información relativa a un componente software de un sistema externo");


    private int code;
    private String type;
    private String description;

    /**
     * Arguments are stored without validation when each constant is created.
     */
    TraceComponent(int code, String type, String description) {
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
