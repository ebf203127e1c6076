/*
 * Holds the error code and description of a JSON reply. The one-argument constructor sets only the
 * code. The two-argument constructor sets both. Any field left unset stays null.
 */
package com.bm.android.onboarding.models;

public class OBRespuestaJson {

    private String descripcion;
    private String error;

    public OBRespuestaJson() {
        super();
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getError() {
        return error;
    }

    public void setDescripcion(String mensaje) {
        this.descripcion = mensaje;
    }

    public void setError(String error) {
        this.error = error;
    }

    public OBRespuestaJson(String code) {
        super();
        this.error = code;
    }

    public OBRespuestaJson(String code, String desc) {
        super();
        this.error = code;
        this.descripcion = desc;
    }

}
