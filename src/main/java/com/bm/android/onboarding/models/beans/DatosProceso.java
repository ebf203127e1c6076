/*
 * Collects the data gathered during an onboarding process: the same identity and address strings
 * as DatosOCR plus two boolean flags. It parcels every field raw. Length limits from
 * LongitudesMaximas apply only when reading through the getters. Most getters are private, so
 * their only caller here is getDatosOCR, which builds a DatosOCR from the trimmed and padded
 * values. Calling getDatosOCR also pads the stored codigoPostal in place, so parceling after that
 * call writes the padded code.
 */
package com.bm.android.onboarding.models.beans;

import android.os.Parcel;
import android.os.Parcelable;

import constantes.LongitudesMaximas;

public class DatosProceso implements Parcelable {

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
    private boolean accionesComerciales;
    private boolean fuentesExternas;

    /**
     * The private getters in this block feed getDatosOCR. Each returns its field cut to the
     * LongitudesMaximas limit and leaves the stored value untouched.
     */
    private String getApellido1() {
        return recortarCampoSiHaceFalta(apellido1, LongitudesMaximas.APELLIDO1);
    }

    private String getApellido2() {
        return recortarCampoSiHaceFalta(apellido2, LongitudesMaximas.APELLIDO2);
    }

    private String getCalle() {
        return recortarCampoSiHaceFalta(calle, LongitudesMaximas.CALLE);
    }

    // Rellena con ceros a la izquierda hasta 5 dígitos
    private String getCodigoPostal() {
        // Prepends just enough zeros. For "42", "00000".substring(2) gives "000", so the result is
        // "00042", and an empty string becomes "00000". Null and codes of five or more characters
        // pass through unchanged. The padded value is assigned back to the field, so the change
        // persists.
        if (codigoPostal != null && codigoPostal.length() < 5) {
            codigoPostal = ("00000".substring(codigoPostal.length())) + codigoPostal;
        }
        return codigoPostal;
    }

    /**
     * fechaNacimiento, paisNacimiento, sexo and dni are returned as stored, with no length limit.
     */
    private String getFechaNacimiento() {
        return fechaNacimiento;
    }

    private String getLetra() {
        return recortarCampoSiHaceFalta(letra, LongitudesMaximas.LETRA);
    }

    private String getMunicipio() {
        return recortarCampoSiHaceFalta(municipio, LongitudesMaximas.MUNICIPIO);
    }

    private String getPaisNacimiento() {
        return paisNacimiento;
    }

    private String getPiso() {
        return recortarCampoSiHaceFalta(piso, LongitudesMaximas.PISO);
    }

    private String getPoblacionNacimiento() {
        return recortarCampoSiHaceFalta(poblacionNacimiento, LongitudesMaximas.POBLACION_NACIMIENTO);
    }

    private String getSexo() {
        return sexo;
    }

    /**
     * Keeps the first longitudMaxima characters: with a limit of 5, "ABCDEFG" becomes "ABCDE",
     * while shorter strings and null come back as they are. If substring throws, for example on a
     * negative limit, the exception is swallowed and the original text is returned.
     */
    private static String recortarCampoSiHaceFalta(String campo, int longitudMaxima) {
        try {
            if (campo != null && campo.length() > longitudMaxima) {
                campo = campo.substring(0, longitudMaxima);
            }
        } catch (Exception e) {
        }
        return campo;
    }

    /**
     * Copies every string field through its getter, so names, address parts and
     * poblacionNacimiento arrive trimmed and the postal code arrives padded. The two boolean flags
     * are not carried over because DatosOCR has no place for them.
     */
    public DatosOCR getDatosOCR() {
        DatosOCR bean = new DatosOCR();
        bean.setDni(this.getDni());
        bean.setNombre(this.getNombre());
        bean.setApellido1(this.getApellido1());
        bean.setApellido2(this.getApellido2());
        bean.setFechaNacimiento(this.getFechaNacimiento());
        bean.setSexo(this.getSexo());
        bean.setPaisNacimiento(this.getPaisNacimiento());
        bean.setPoblacionNacimiento(this.getPoblacionNacimiento());
        bean.setMunicipio(this.getMunicipio());
        bean.setCalle(this.getCalle());
        bean.setPortal(this.getPortal());
        bean.setPiso(this.getPiso());
        bean.setLetra(this.getLetra());
        bean.setCodigoPostal(this.getCodigoPostal());
        return bean;
    }

    public String getDni() {
        return dni;
    }

    /**
     * Unlike most getters this one is public, and it still trims to LongitudesMaximas.NOMBRE, so
     * outside callers never see the full stored name.
     */
    public String getNombre() {
        return recortarCampoSiHaceFalta(nombre, LongitudesMaximas.NOMBRE);
    }

    public String getPortal() {
        return recortarCampoSiHaceFalta(portal, LongitudesMaximas.PORTAL);
    }

    public boolean isAccionesComerciales() {
        return accionesComerciales;
    }

    public boolean isFuentesExternas() {
        return fuentesExternas;
    }

    public void setAccionesComerciales(boolean accionesComerciales) {
        this.accionesComerciales = accionesComerciales;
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

    public void setFuentesExternas(boolean fuentesExternas) {
        this.fuentesExternas = fuentesExternas;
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

    public static final Parcelable.Creator<DatosProceso> CREATOR = new Parcelable.Creator<DatosProceso>() {
        @Override
        public DatosProceso createFromParcel(Parcel in) {
            return new DatosProceso(in);
        }

        @Override
        public DatosProceso[] newArray(int size) {
            return new DatosProceso[size];
        }
    };

    @Override
    public int describeContents() {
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
        // Each flag is written as a single byte after the fourteen strings: 1 for true, 0 for
        // false.
        if (accionesComerciales)
            parcel.writeByte((byte) 1);
        else
            parcel.writeByte((byte) 0);
        if (fuentesExternas)
            parcel.writeByte((byte) 1);
        else
            parcel.writeByte((byte) 0);
    }

    /**
     * The empty constructor builds the bean for filling through the setters, and both flags start
     * false.
     */
    public DatosProceso() {

    }

    private DatosProceso(Parcel in) {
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
        // Any nonzero byte reads as true, matching the 1/0 encoding in writeToParcel.
        accionesComerciales = in.readByte() != 0x00;
        fuentesExternas = in.readByte() != 0x00;
    }
}
