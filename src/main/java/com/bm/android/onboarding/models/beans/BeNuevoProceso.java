package com.bm.android.onboarding.models.beans;

/**
 * Petición de alta de un nuevo proceso de onboarding.
 */
public class BeNuevoProceso extends BeOnboardingBase {

    private String nombre;

    private String apellido1;

    private String apellido2;

    private String edad;

    private String telefono;

    private String email;

    private String udid;

    private DatosDispositivo datosDispositivo;

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setApellido1(String apellido1) {
        this.apellido1 = apellido1;
    }

    public void setApellido2(String apellido2) {
        this.apellido2 = apellido2;
    }

    public void setEdad(String edad) {
        this.edad = edad;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setDatosDispositivo(DatosDispositivo datosDispositivo) {
        this.datosDispositivo = datosDispositivo;
    }
}
