/*
 * The same recursive code-and-description tree node as ElementoCNAE, but without risk activities
 * or cloning. It is parceled together with its children, so a full subtree travels as one object.
 */
package com.bm.android.onboarding.models.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ElementoCNX implements Parcelable {

    private int codigo;
    private String descripcion;
    private ElementoCNX[] hijos;

    public int getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public ElementoCNX[] getHijos() {
        return hijos;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setHijos(ElementoCNX[] hijos) {
        this.hijos = hijos;
    }

    public static final Parcelable.Creator<ElementoCNX> CREATOR = new Parcelable.Creator<ElementoCNX>() {
        @Override
        public ElementoCNX createFromParcel(Parcel in) {
            return new ElementoCNX(in);
        }

        @Override
        public ElementoCNX[] newArray(int size) {
            return new ElementoCNX[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(codigo);
        parcel.writeString(descripcion);
        // Children are written as a typed array, each through this same method, so parceling goes
        // as deep as the tree does. A null hijos is written as length -1.
        parcel.writeTypedArray(hijos, i);
    }

    public ElementoCNX() {

    }

    protected ElementoCNX(Parcel in) {
        codigo = in.readInt();
        descripcion = in.readString();
        // Mirrors the write order, and hijos comes back null when none were written.
        hijos = in.createTypedArray(ElementoCNX.CREATOR);
    }
}
