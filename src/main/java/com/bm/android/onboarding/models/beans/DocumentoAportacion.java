/*
 * A plain mutable bean that pairs tipoDoc and typeCode with an email flag. Unlike
 * DocumentoConsulta it is not Parcelable, so it cannot be placed in a Parcel directly.
 */
package com.bm.android.onboarding.models.beans;

public class DocumentoAportacion {

    private boolean email;
    private String tipoDoc;
    private String typeCode;

    public String getTipoDoc() {
        return tipoDoc;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public void setTipoDoc(String tipoDoc) {
        this.tipoDoc = tipoDoc;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

}
