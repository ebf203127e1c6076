/*
 * Carries a person's identity and address fields as strings so they can travel between Android
 * components as a Parcelable. Values are set one by one through the setters, for example by
 * DatosProceso.getDatosOCR. They are written field by field in writeToParcel and rebuilt by the
 * private Parcel constructor through CREATOR. Both sides rely on the same fourteen-field order, so
 * adding, removing or moving a field means changing both.
 */
package com.bm.android.onboarding.models.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class DatosOCR implements Parcelable {

    /**
     * This bean stores values exactly as given. Trimming and zero-padding, when wanted, are done
     * by DatosProceso.getDatosOCR before it calls the setters.
     */
    private String dni;
    private String nombre;
    private String apellido1;
    private String apellido2;
    private String fechaNacimiento;
    private String sexo;
    private String paisNacimiento;
    private String poblacionNacimiento;
    private String municipio;
    private String calle;
    private String portal;
    private String piso;
    private String letra;
    private String codigoPostal;

    public String getApellido1() {
        return apellido1;
    }

    public String getApellido2() {
        return apellido2;
    }

    public String getCalle() {
        return calle;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public String getDni() {
        return dni;
    }

    public String getFechaNacimiento() {
        return fechaNacimiento;
    }

    public String getLetra() {
        return letra;
    }

    public String getMunicipio() {
        return municipio;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPaisNacimiento() {
        return paisNacimiento;
    }

    public String getPiso() {
        return piso;
    }

    public String getPoblacionNacimiento() {
        return poblacionNacimiento;
    }

    public String getPortal() {
        return portal;
    }

    public String getSexo() {
        return sexo;
    }

    public void setApellido1(String apellido1) {
        this.apellido1 = apellido1;
    }

    public void setApellido2(String apellido2) {
        this.apellido2 = apellido2;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public void setFechaNacimiento(String fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public void setLetra(String letra) {
        this.letra = letra;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPaisNacimiento(String paisNacimiento) {
        this.paisNacimiento = paisNacimiento;
    }

    public void setPiso(String piso) {
        this.piso = piso;
    }

    public void setPoblacionNacimiento(String poblacionNacimiento) {
        this.poblacionNacimiento = poblacionNacimiento;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    /**
     * The Android framework uses this entry point to rebuild instances. createFromParcel delegates
     * to the private constructor, and newArray just allocates a typed array of the requested size,
     * filled with nulls.
     */
    public static final Parcelable.Creator<DatosOCR> CREATOR = new Parcelable.Creator<DatosOCR>() {
        @Override
        public DatosOCR createFromParcel(Parcel in) {
            return new DatosOCR(in);
        }

        @Override
        public DatosOCR[] newArray(int size) {
            return new DatosOCR[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the object holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dni);
        parcel.writeString(nombre);
        parcel.writeString(apellido1);
        parcel.writeString(apellido2);
        parcel.writeString(fechaNacimiento);
        parcel.writeString(sexo);
        parcel.writeString(paisNacimiento);
        parcel.writeString(poblacionNacimiento);
        parcel.writeString(municipio);
        parcel.writeString(calle);
        parcel.writeString(portal);
        parcel.writeString(piso);
        parcel.writeString(letra);
        parcel.writeString(codigoPostal);
    }

    /**
     * The public no-argument constructor leaves every field null, so callers can fill them with
     * the setters before parceling.
     */
    public DatosOCR() {

    }

    /**
     * Reads the strings in exactly the sequence writeToParcel wrote them, from dni to
     * codigoPostal. Reading out of order would not fail; it would silently put values into the
     * wrong fields.
     */
    private DatosOCR(Parcel in) {
        dni = in.readString();
        nombre = in.readString();
        apellido1 = in.readString();
        apellido2 = in.readString();
        fechaNacimiento = in.readString();
        sexo = in.readString();
        paisNacimiento = in.readString();
        poblacionNacimiento = in.readString();
        municipio = in.readString();
        calle = in.readString();
        portal = in.readString();
        piso = in.readString();
        letra = in.readString();
        codigoPostal = in.readString();
    }
}
