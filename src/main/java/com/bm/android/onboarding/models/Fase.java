/*
 * Maps each onboarding phase to its string code. The static getFase(String) scans every constant
 * and returns null when no code equals the given value, including when the value is null.
 */
package com.bm.android.onboarding.models;

public enum Fase {
    DATOS_CONTACTO("0"),
    CONFIRMACION_DATOS("1"),
    FIRMA_CONTRATOS("2"),
    ACTIVACION("3"),
    PRIMER_ACCESO("4");

    private final String codigo;

    Fase(String codigo) {
        this.codigo = codigo;
    }

    public String getFase() {
        return codigo;
    }

    public static Fase getFase(String value) {
        for (Fase f : Fase.values()) {
            if (f.getFase().equals(value)) {
                return f;
            }
        }
        return null;
    }
}
