package com.bm.android.onboarding.models.beans;

/**
 * Petición para informar de una acción del cliente sobre el proceso (p. ej. REANUDAR).
 */
public class BeInformarAccion extends BeOnboardingBase {

    private String accion;

    public void setAccion(String accion) {
        this.accion = accion;
    }
}
