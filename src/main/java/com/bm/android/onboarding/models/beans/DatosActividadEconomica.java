/*
 * Economic activity block nested inside BsConsultarDatosProceso. It holds four text fields and
 * four yes/no flags and is Parcelable so it can travel inside that reply. writeToParcel writes the
 * four strings followed by the four flags, one byte each. The private Parcel constructor must read
 * them back in exactly that order. CREATOR is what readParcelable in BsConsultarDatosProceso uses
 * to rebuild it.
 */
package com.bm.android.onboarding.models.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The class is package-private, so only code in this package can name the type. That includes the
 * public getter and setter in BsConsultarDatosProceso.
 */
class DatosActividadEconomica implements Parcelable {

    private String situacionLaboral;
    private String profesion;
    private String empresa;
    private String actividadEconomicaEmpresa;
    /**
     * The four flags are primitive booleans that default to false. An unparcelled block always has
     * a definite value for each flag, never null.
     */
    private boolean tieneIngresos;
    private boolean prp;
    private boolean residenciaEEUU;
    private boolean finalidadDomestica;

    public String getActividadEconomicaEmpresa() {
        return actividadEconomicaEmpresa;
    }

    public String getEmpresa() {
        return empresa;
    }

    public String getProfesion() {
        return profesion;
    }

    public String getSituacionLaboral() {
        return situacionLaboral;
    }

    public boolean isFinalidadDomestica() {
        return finalidadDomestica;
    }

    public boolean isPrp() {
        return prp;
    }

    public boolean isResidenciaEEUU() {
        return residenciaEEUU;
    }

    public boolean isTieneIngresos() {
        return tieneIngresos;
    }

    public void setActividadEconomicaEmpresa(String actividadEconomicaEmpresa) {
        this.actividadEconomicaEmpresa = actividadEconomicaEmpresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public void setFinalidadDomestica(boolean finalidadDomestica) {
        this.finalidadDomestica = finalidadDomestica;
    }

    public void setProfesion(String profesion) {
        this.profesion = profesion;
    }

    public void setPrp(boolean prp) {
        this.prp = prp;
    }

    public void setResidenciaEEUU(boolean residenciaEEUU) {
        this.residenciaEEUU = residenciaEEUU;
    }

    public void setSituacionLaboral(String situacionLaboral) {
        this.situacionLaboral = situacionLaboral;
    }

    public void setTieneIngresos(boolean tieneIngresos) {
        this.tieneIngresos = tieneIngresos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings go first, in the order situacionLaboral, profesion, empresa,
        // actividadEconomicaEmpresa. Any null string is written and later read back as null.
        dest.writeString(this.situacionLaboral);
        dest.writeString(this.profesion);
        dest.writeString(this.empresa);
        dest.writeString(this.actividadEconomicaEmpresa);
        // Each flag takes one byte, 1 for true and 0 for false. The four flags appear in the order
        // tieneIngresos, prp, residenciaEEUU, finalidadDomestica.
        dest.writeByte(this.tieneIngresos ? (byte) 1 : (byte) 0);
        dest.writeByte(this.prp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.residenciaEEUU ? (byte) 1 : (byte) 0);
        dest.writeByte(this.finalidadDomestica ? (byte) 1 : (byte) 0);
    }

    /**
     * The no-argument constructor is package-private. It leaves the strings null and the flags
     * false for setters to fill.
     */
    DatosActividadEconomica() {
        super();
    }

    /**
     * Mirrors writeToParcel field for field. Reordering either side would shift every later value
     * into the wrong field, for example profesion into empresa.
     */
    private DatosActividadEconomica(Parcel in) {
        this.situacionLaboral = in.readString();
        this.profesion = in.readString();
        this.empresa = in.readString();
        this.actividadEconomicaEmpresa = in.readString();
        // Any non-zero byte becomes true, matching the 1 written for a true flag.
        this.tieneIngresos = in.readByte() != 0;
        this.prp = in.readByte() != 0;
        this.residenciaEEUU = in.readByte() != 0;
        this.finalidadDomestica = in.readByte() != 0;
    }

    /**
     * Must keep the name CREATOR and stay static, because readParcelable looks it up by that name
     * through reflection.
     */
    public static final Parcelable.Creator<DatosActividadEconomica> CREATOR = new Parcelable.Creator<DatosActividadEconomica>() {
        @Override
        public DatosActividadEconomica createFromParcel(Parcel source) {
            return new DatosActividadEconomica(source);
        }

        @Override
        public DatosActividadEconomica[] newArray(int size) {
            return new DatosActividadEconomica[size];
        }
    };
}
