/*
 * Reply bean listing document types as a DocumentoConsulta array, plus a separate count. Nothing
 * here checks that numeroDocumentos equals the array length, so either one may disagree with the
 * other.
 */
package com.bm.android.onboarding.models.beans;

public class BsConsultarTiposDocumentos {

    private int numeroDocumentos;
    private DocumentoConsulta[] listaDocumentos;

    public DocumentoConsulta[] getListaDocumentos() {
        return listaDocumentos;
    }

    public int getNumeroDocumentos() {
        return numeroDocumentos;
    }

    public void setListaDocumentos(DocumentoConsulta[] listaDocumentos) {
        this.listaDocumentos = listaDocumentos;
    }

    public void setNumeroDocumentos(int numeroDocumentos) {
        this.numeroDocumentos = numeroDocumentos;
    }
}
