package com.bm.android.onboarding.models.beans;

/**
 * Respuesta del servicio de subida de documentos: code "0" indica subida correcta.
 */
public class BsSubidaDocumentosZenmeto {

    private String code;

    public String getCode() {
        return code;
    }
}
