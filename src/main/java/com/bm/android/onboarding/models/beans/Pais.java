/*
 * A code and description pair that can pass between Android components as a Parcelable.
 * writeToParcel and the private constructor must keep the code-then-description order.
 */
package com.bm.android.onboarding.models.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Pais implements Parcelable {

    private String codigo;
    private String descripcion;

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public static final Parcelable.Creator<Pais> CREATOR = new Parcelable.Creator<Pais>() {
        @Override
        public Pais createFromParcel(Parcel in) {
            return new Pais(in);
        }

        @Override
        public Pais[] newArray(int size) {
            return new Pais[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(codigo);
        parcel.writeString(descripcion);
    }

    /**
     * The public empty constructor creates an instance for filling through the setters.
     */
    public Pais() {

    }

    /**
     * Reached only through CREATOR. Reading the two strings in the other order would swap code and
     * description without any error.
     */
    private Pais(Parcel in) {
        codigo = in.readString();
        descripcion = in.readString();
    }
}
