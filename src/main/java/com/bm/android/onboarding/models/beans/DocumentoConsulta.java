/*
 * Describes a document by type, type code and description, with an array of InfoDocumento entries,
 * and is Parcelable so the whole structure can move between components. The nested entries are
 * written and rebuilt through InfoDocumento's own parceling, so both classes must keep their read
 * and write orders in step.
 */
package com.bm.android.onboarding.models.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentoConsulta implements Parcelable {

    private String tipoDoc;
    private String typeCode;

    private String descripcion;
    private InfoDocumento[] info;

    public String getDescripcion() {
        return descripcion;
    }

    public InfoDocumento[] getInfo() {
        return info;
    }

    public String getTipoDoc() {
        return tipoDoc;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setInfo(InfoDocumento[] info) {
        this.info = info;
    }

    public void setTipoDoc(String tipoDoc) {
        this.tipoDoc = tipoDoc;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public static final Parcelable.Creator<DocumentoConsulta> CREATOR = new Parcelable.Creator<DocumentoConsulta>() {
        @Override
        public DocumentoConsulta createFromParcel(Parcel in) {
            return new DocumentoConsulta(in);
        }

        @Override
        public DocumentoConsulta[] newArray(int size) {
            return new DocumentoConsulta[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(tipoDoc);
        parcel.writeString(typeCode);
        parcel.writeString(descripcion);
        // writeTypedArray records the array length, or -1 for a null array, then writes each
        // element through its own writeToParcel, passing the flags on unchanged.
        parcel.writeTypedArray(info, i);
    }

    public DocumentoConsulta() {

    }

    private DocumentoConsulta(Parcel in) {
        tipoDoc = in.readString();
        typeCode = in.readString();
        descripcion = in.readString();
        // createTypedArray uses InfoDocumento.CREATOR and returns null when a -1 length was
        // written, so a null info survives the round trip.
        info = in.createTypedArray(InfoDocumento.CREATOR);
    }
}
