/*
 * Models one node of a coded activity tree: a numeric code, a description, a list of risk activity
 * strings and child nodes of the same type. Parceling and cloning both recurse through hijos, so a
 * whole subtree is written, rebuilt or copied from its root.
 */
package com.bm.android.onboarding.models.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ElementoCNAE implements Parcelable {

    private int codigo;
    private String descripcion;
    private List<String> actividadesRiesgo;
    private ElementoCNAE[] hijos;

    /**
     * Reads in the same order writeToParcel writes: the int, the string, the string list, then the
     * child array, which CREATOR rebuilds recursively.
     */
    protected ElementoCNAE(Parcel in) {
        codigo = in.readInt();
        descripcion = in.readString();
        actividadesRiesgo = in.createStringArrayList();
        hijos = in.createTypedArray(ElementoCNAE.CREATOR);
    }

    /**
     * Deep-copies the node tree but not actividadesRiesgo. The clone holds the same List object,
     * so editing that list through either node changes both. bean must not be null, and neither
     * may any element of hijos.
     */
    public static ElementoCNAE clonar(ElementoCNAE bean) {
        ElementoCNAE clon = new ElementoCNAE();
        clon.setActividadesRiesgo(bean.getActividadesRiesgo());
        clon.setCodigo(bean.getCodigo());
        clon.setDescripcion(bean.getDescripcion());
        clon.setHijos(clonarHijos(bean.getHijos()));
        return clon;
    }

    private static ElementoCNAE[] clonarHijos(ElementoCNAE[] origen) {
        // A null child array stays null in the clone rather than becoming an empty array.
        if (origen == null) {
            return null;
        }
        ElementoCNAE[] destino = new ElementoCNAE[origen.length];
        for (int i = 0; i < origen.length; i++) {
            destino[i] = clonar(origen[i]);
        }
        return destino;
    }

    public List<String> getActividadesRiesgo() {
        return actividadesRiesgo;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public ElementoCNAE[] getHijos() {
        return hijos;
    }

    public void setActividadesRiesgo(List<String> actividadesRiesgo) {
        this.actividadesRiesgo = actividadesRiesgo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setHijos(ElementoCNAE[] hijos) {
        this.hijos = hijos;
    }

    public static final Creator<ElementoCNAE> CREATOR = new Creator<ElementoCNAE>() {
        @Override
        public ElementoCNAE createFromParcel(Parcel in) {
            return new ElementoCNAE(in);
        }

        @Override
        public ElementoCNAE[] newArray(int size) {
            return new ElementoCNAE[size];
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
        parcel.writeStringList(actividadesRiesgo);
        parcel.writeTypedArray(hijos, i);
    }

    public ElementoCNAE() {

    }
}
