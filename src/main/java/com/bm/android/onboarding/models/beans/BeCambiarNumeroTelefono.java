package com.bm.android.onboarding.models.beans;

/**
 * Petición de cambio del teléfono del proceso de alta.
 */
public class BeCambiarNumeroTelefono extends BeOnboardingBase {

    private String telefono;

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
