/*
 * Plain error payload holding a code and a description; RespuestaBmapi parses JSON error bodies
 * into this shape with Gson.
 */
package com.bm.android.models;

public class RespuestaJson {
    private String descripcion;
    private String error;

    public String getDescripcion() {
        return this.descripcion;
    }

    public String getError() {
        return this.error;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Fields stay null until they are set.
     */
    public RespuestaJson() {
    }

    public RespuestaJson(String codigoError) {
        this.error = codigoError;
    }

    /**
     * Sets both fields at once, with no checks.
     */
    public RespuestaJson(String codigoError, String descripcion) {
        this.error = codigoError;
        this.descripcion = descripcion;
    }
}
