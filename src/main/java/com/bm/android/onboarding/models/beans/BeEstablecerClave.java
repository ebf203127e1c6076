/*
 * Request bean for setting a key together with DatosDispositivo. The accessors are named getClave
 * and setClave, while the field they read and write is nuevaClave.
 */
package com.bm.android.onboarding.models.beans;

public class BeEstablecerClave extends BeOnboardingBase {

    private String nuevaClave;

    private DatosDispositivo datosDispositivo;

    public String getClave() {
        return nuevaClave;
    }

    public DatosDispositivo getDatosDispositivo() {
        return datosDispositivo;
    }

    public void setClave(String nuevaClave) {
        this.nuevaClave = nuevaClave;
    }

    public void setDatosDispositivo(DatosDispositivo datosDispositivo) {
        this.datosDispositivo = datosDispositivo;
    }
}
