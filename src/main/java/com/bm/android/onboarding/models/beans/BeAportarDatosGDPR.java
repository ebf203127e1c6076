/*
 * Request bean carrying two yes/no consent answers on top of the shared process fields. Both are
 * primitives, so an answer that was never set reads as false.
 */
package com.bm.android.onboarding.models.beans;

public class BeAportarDatosGDPR extends BeOnboardingBase  {

    private boolean accionesComerciales;

    private boolean fuentesExternas;

    public boolean isAccionesComerciales() {
        return accionesComerciales;
    }

    public boolean isFuentesExternas() {
        return fuentesExternas;
    }

    public void setAccionesComerciales(boolean accionesComerciales) {
        this.accionesComerciales = accionesComerciales;
    }

    public void setFuentesExternas(boolean fuentesExternas) {
        this.fuentesExternas = fuentesExternas;
    }
}
