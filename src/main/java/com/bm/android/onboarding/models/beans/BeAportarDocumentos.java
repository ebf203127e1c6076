/*
 * Request bean attaching an array of DocumentoAportacion entries to the shared process fields. The
 * array is stored and returned as given, with no copy.
 */
package com.bm.android.onboarding.models.beans;

public class BeAportarDocumentos extends BeOnboardingBase {

    private DocumentoAportacion[] listaDocumentos;

    public DocumentoAportacion[] getListaDocumentos() {
        return listaDocumentos;
    }

    public void setListaDocumentos(DocumentoAportacion[] listaDocumentos) {
        this.listaDocumentos = listaDocumentos;
    }
}
