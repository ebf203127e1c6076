package com.bm.android.onboarding.models.beans;

/**
 * Petición de modificación de los datos obtenidos por OCR del documento de identidad.
 */
public class BeModificarDatosOCR extends BeOnboardingBase {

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

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setApellido1(String apellido1) {
        this.apellido1 = apellido1;
    }

    public void setApellido2(String apellido2) {
        this.apellido2 = apellido2;
    }

    public void setFechaNacimiento(String fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public void setPaisNacimiento(String paisNacimiento) {
        this.paisNacimiento = paisNacimiento;
    }

    public void setPoblacionNacimiento(String poblacionNacimiento) {
        this.poblacionNacimiento = poblacionNacimiento;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public void setPiso(String piso) {
        this.piso = piso;
    }

    public void setLetra(String letra) {
        this.letra = letra;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }
}
