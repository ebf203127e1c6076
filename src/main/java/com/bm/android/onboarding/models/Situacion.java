/*
 * Maps each process situation to its string code. getSituacion scans every constant and returns
 * null for an unknown or null code, so callers must check the result before using it.
 */
package com.bm.android.onboarding.models;

public enum Situacion {

    EN_CURSO("0"),
    COMPLETADO("1"),
    EXPIRADO("2"),
    CANCELADO("3"),
    ANULADO("4");

    private final String codigo;

    Situacion(String codigo) {
        this.codigo = codigo;
    }

    public static Situacion getSituacion(String value) {
        for (Situacion s : Situacion.values()) {
            if (s.getCodigo().equals(value)) {
                return s;
            }
        }
        return null;
    }

    public String getCodigo() {
        return codigo;
    }
}
