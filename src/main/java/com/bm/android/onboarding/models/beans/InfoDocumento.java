/*
 * Holds one text, type and value triple, used as an element of DocumentoConsulta.info, and parcels
 * its three strings in a fixed order.
 */
package com.bm.android.onboarding.models.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoDocumento implements Parcelable {

    private String texto;
    private String tipo;
    private String valor;

    public String getTexto() {
        return texto;
    }

    public String getTipo() {
        return tipo;
    }

    public String getValor() {
        return valor;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public static final Parcelable.Creator<InfoDocumento> CREATOR = new Parcelable.Creator<InfoDocumento>() {
        @Override
        public InfoDocumento createFromParcel(Parcel in) {
            return new InfoDocumento(in);
        }

        @Override
        public InfoDocumento[] newArray(int size) {
            return new InfoDocumento[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is texto, tipo, valor. The private constructor reads in the same order, and
        // DocumentoConsulta depends on it when writing its info array.
        parcel.writeString(texto);
        parcel.writeString(tipo);
        parcel.writeString(valor);
    }

    public InfoDocumento() {

    }

    /**
     * Reachable only through CREATOR, which createTypedArray calls once for each array element.
     */
    private InfoDocumento(Parcel in) {
        texto = in.readString();
        tipo = in.readString();
        valor = in.readString();
    }
}
