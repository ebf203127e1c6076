/*
 * Reply bean for setting a key. Its only content is a nested Firma, and both classes are
 * Parcelable. The outer writeToParcel delegates to Firma's through writeParcelable. The outer
 * Parcel constructor rebuilds it with readParcelable, using Firma's class loader. A null Firma is
 * written and read back as null. Firma's own write and read methods must list its ten fields in
 * the same order.
 */
package com.bm.android.onboarding.models.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BsEstablecerClave implements Parcelable {

    private Firma firma;

    public Firma getFirma() {
        return firma;
    }

    public void setFirma(Firma firma) {
        this.firma = firma;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records Firma's class name and then calls Firma.writeToParcel with the
        // same flags.
        dest.writeParcelable(this.firma, flags);
    }

    public BsEstablecerClave() {
        super();
    }

    private BsEstablecerClave(Parcel in) {
        // The class loader must be able to resolve the nested Firma class whose name
        // writeParcelable stored.
        this.firma = in.readParcelable(Firma.class.getClassLoader());
    }

    public static final Parcelable.Creator<BsEstablecerClave> CREATOR = new Parcelable.Creator<BsEstablecerClave>() {
        @Override
        public BsEstablecerClave createFromParcel(Parcel source) {
            return new BsEstablecerClave(source);
        }

        @Override
        public BsEstablecerClave[] newArray(int size) {
            return new BsEstablecerClave[size];
        }
    };

    /**
     * Firma carries four kinds of data: text values (coordinate, OTP, token, phone, value), a list
     * of Boolean positions, three int codes and a diferible flag. The parcel order is coordenada,
     * otp, tokenFirma, telefono, callback, diferible, posiciones, valor, tipoFirma, errorFirma.
     * This differs from the declaration order, so new fields must follow the method order, not the
     * declarations.
     */
    public static class Firma implements Parcelable {

        private boolean diferible;
        private String coordenada;
        /**
         * The list is kept as passed, without a copy. After unparcelling it is whatever list type
         * readArrayList creates.
         */
        private List<Boolean> posiciones;
        private String valor;
        private String otp;
        private String tokenFirma;
        private String telefono;
        private int tipoFirma;
        /**
         * tipoFirma, errorFirma and callback are primitive ints that default to 0, so an unset
         * code cannot be told apart from a zero code.
         */
        private int errorFirma;
        private int callback;

        public int getCallback() {
            return callback;
        }

        public String getCoordenada() {
            return coordenada;
        }

        public int getErrorFirma() {
            return errorFirma;
        }

        public String getOtp() {
            return otp;
        }

        public List<Boolean> getPosiciones() {
            return posiciones;
        }

        public String getTelefono() {
            return telefono;
        }

        public int getTipoFirma() {
            return tipoFirma;
        }

        public String getTokenFirma() {
            return tokenFirma;
        }

        public String getValor() {
            return valor;
        }

        public boolean isDiferible() {
            return diferible;
        }

        public void setCallback(int callback) {
            this.callback = callback;
        }

        public void setCoordenada(String coordenada) {
            this.coordenada = coordenada;
        }

        public void setDiferible(boolean diferible) {
            this.diferible = diferible;
        }

        public void setErrorFirma(int errorFirma) {
            this.errorFirma = errorFirma;
        }

        public void setOtp(String otp) {
            this.otp = otp;
        }

        public void setPosiciones(List<Boolean> posiciones) {
            this.posiciones = posiciones;
        }

        public void setTelefono(String telefono) {
            this.telefono = telefono;
        }

        public void setTipoFirma(int tipoFirma) {
            this.tipoFirma = tipoFirma;
        }

        public void setTokenFirma(String tokenFirma) {
            this.tokenFirma = tokenFirma;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.coordenada);
            dest.writeString(this.otp);
            dest.writeString(this.tokenFirma);
            dest.writeString(this.telefono);
            dest.writeInt(this.callback);
            // Parcel has no direct boolean call here, so the flag is stored as one byte, 1 for
            // true and 0 for false.
            dest.writeByte(this.diferible ? (byte) 1 : (byte) 0);
            // writeList writes the element count and then each Boolean as a typed value. A null
            // list is written as a marker that reads back as null.
            dest.writeList(this.posiciones);
            dest.writeString(this.valor);
            dest.writeInt(this.tipoFirma);
            dest.writeInt(this.errorFirma);
        }

        public Firma() {
            super();
        }

        private Firma(Parcel in) {
            this.coordenada = in.readString();
            this.otp = in.readString();
            this.tokenFirma = in.readString();
            this.telefono = in.readString();
            this.callback = in.readInt();
            // Any non-zero byte reads as true. That covers the 1 written by writeToParcel.
            this.diferible = in.readByte() != 0;
            // readArrayList needs a class loader for its elements. Boolean's loader is enough
            // because each entry was written as a plain Boolean value.
            this.posiciones = in.readArrayList(Boolean.class.getClassLoader());
            this.valor = in.readString();
            this.tipoFirma = in.readInt();
            this.errorFirma = in.readInt();
        }

        /**
         * Used by readParcelable in the outer class, and by Android, to rebuild a Firma from the
         * stream.
         */
        public static final Parcelable.Creator<Firma> CREATOR = new Parcelable.Creator<Firma>() {
            @Override
            public Firma createFromParcel(Parcel source) {
                return new Firma(source);
            }

            @Override
            public Firma[] newArray(int size) {
                return new Firma[size];
            }
        };
    }

}
