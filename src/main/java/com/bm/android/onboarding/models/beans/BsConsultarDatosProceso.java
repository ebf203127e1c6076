/*
 * Reply bean for a process query, holding the process's situation, phase, step and language. It
 * also holds two nested Parcelable blocks, DatosActividadEconomica and DatosProceso. The remaining
 * fields are the Dob and Fic id, token and validation-error strings. It is Parcelable so that it
 * can travel between Android components. writeToParcel and the private Parcel constructor must
 * handle the twelve fields in the same order. CREATOR is the entry point Android uses to rebuild
 * an instance from a Parcel.
 */
package com.bm.android.onboarding.models.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class BsConsultarDatosProceso implements Parcelable {

    /**
     * situacion and fase stay raw strings. Situacion.getSituacion and Fase.getFase can turn them
     * into constants, and both return null for a code they do not know.
     */
    private String situacion;
    private String fase;
    private String paso;
    private String idioma;
    private DatosActividadEconomica datosActividadEconomica;
    private DatosProceso datosProceso;
    private String idDob;
    private String tokenDob;
    private String idFic;
    private String tokenFic;
    private String errorValidacionDob;
    private String errorValidacionFic;

    public DatosActividadEconomica getDatosActividadEconomica() {
        return datosActividadEconomica;
    }

    public DatosProceso getDatosProceso() {
        return datosProceso;
    }

    public String getErrorValidacionDob() {
        return errorValidacionDob;
    }

    public String getErrorValidacionFic() {
        return errorValidacionFic;
    }

    public String getFase() {
        return fase;
    }

    public String getIdDob() {
        return idDob;
    }

    public String getIdFic() {
        return idFic;
    }

    public String getIdioma() {
        return idioma;
    }

    public String getPaso() {
        return paso;
    }

    public String getSituacion() {
        return situacion;
    }

    public String getTokenDob() {
        return tokenDob;
    }

    public String getTokenFic() {
        return tokenFic;
    }

    public void setDatosActividadEconomica(DatosActividadEconomica datosActividadEconomica) {
        this.datosActividadEconomica = datosActividadEconomica;
    }

    public void setDatosProceso(DatosProceso datosProceso) {
        this.datosProceso = datosProceso;
    }

    public void setErrorValidacionDob(String errorValidacionDob) {
        this.errorValidacionDob = errorValidacionDob;
    }

    public void setErrorValidacionFic(String errorValidacionFic) {
        this.errorValidacionFic = errorValidacionFic;
    }

    public void setFase(String fase) {
        this.fase = fase;
    }

    public void setIdDob(String idDob) {
        this.idDob = idDob;
    }

    public void setIdFic(String idFic) {
        this.idFic = idFic;
    }

    public void setIdioma(String idioma) {
        this.idioma = idioma;
    }

    public void setPaso(String paso) {
        this.paso = paso;
    }

    public void setSituacion(String situacion) {
        this.situacion = situacion;
    }

    public void setTokenDob(String tokenDob) {
        this.tokenDob = tokenDob;
    }

    public void setTokenFic(String tokenFic) {
        this.tokenFic = tokenFic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.situacion);
        dest.writeString(this.fase);
        dest.writeString(this.paso);
        dest.writeString(this.idioma);
        // writeParcelable writes the object's class name before its contents and also accepts
        // null. A missing nested block therefore comes back as null rather than failing.
        dest.writeParcelable(this.datosActividadEconomica, flags);
        dest.writeParcelable(this.datosProceso, flags);
        dest.writeString(this.idDob);
        dest.writeString(this.tokenDob);
        dest.writeString(this.idFic);
        dest.writeString(this.tokenFic);
        dest.writeString(this.errorValidacionDob);
        dest.writeString(this.errorValidacionFic);
    }

    /**
     * Reads back the same sequence writeToParcel wrote: four strings, two nested objects, then six
     * strings. Any field added to the class must be added to both methods at the same position.
     */
    private BsConsultarDatosProceso(Parcel in) {
        this.situacion = in.readString();
        this.fase = in.readString();
        this.paso = in.readString();
        this.idioma = in.readString();
        // The class loader lets Parcel find the nested class named in the stream. The class's own
        // loader is passed so the lookup resolves to the classes in this app.
        this.datosActividadEconomica = in.readParcelable(DatosActividadEconomica.class.getClassLoader());
        this.datosProceso = in.readParcelable(DatosProceso.class.getClassLoader());
        this.idDob = in.readString();
        this.tokenDob = in.readString();
        this.idFic = in.readString();
        this.tokenFic = in.readString();
        this.errorValidacionDob = in.readString();
        this.errorValidacionFic = in.readString();
    }

    /**
     * The public no-argument constructor leaves every field null. Callers then fill it through the
     * setters.
     */
    public BsConsultarDatosProceso() {
        super();
    }

    /**
     * Android looks this field up by the exact name CREATOR when unparcelling. Renaming it or
     * making it non-static would break the rebuild.
     */
    public static final Parcelable.Creator<BsConsultarDatosProceso> CREATOR = new Parcelable.Creator<BsConsultarDatosProceso>() {
        @Override
        public BsConsultarDatosProceso createFromParcel(Parcel source) {
            return new BsConsultarDatosProceso(source);
        }

        @Override
        public BsConsultarDatosProceso[] newArray(int size) {
            return new BsConsultarDatosProceso[size];
        }
    };
}
