package com.bm.android.onboarding.models.beans;

/**
 * Petición de un documento PDF del proceso por su índice.
 */
public class BeObtenerDocumentoPdf extends BeOnboardingBase {

    private int indice;

    public void setIndice(int indice) {
        this.indice = indice;
    }
}
