/*
 * Holds a set of device and client descriptors as a plain mutable bean: brand, model, browser and
 * its language, origin, platform and its version, a tablet flag and two identifiers. Each field
 * has one getter and one setter. Nothing is validated or derived here. The class is not
 * Parcelable, so it cannot be passed through a Parcel the way the other beans in this package are.
 */
package com.bm.android.onboarding.models.beans;

public class DatosDispositivo {

    private String marca;
    private String modelo;
    private String navegador;
    private String navegadorIdioma;
    private String origen;
    private String plataforma;
    /**
     * This flag is a primitive, so it reads false until setTablet is called, while every String
     * field starts as null.
     */
    private boolean tablet;
    /**
     * uuid and uuidApp are kept as independent values, and setting one never touches the other.
     */
    private String uuid;
    private String uuidApp;
    private String versionPlataforma;

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public String getNavegador() {
        return navegador;
    }

    public String getNavegadorIdioma() {
        return navegadorIdioma;
    }

    public String getOrigen() {
        return origen;
    }

    public String getPlataforma() {
        return plataforma;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUuidApp() {
        return uuidApp;
    }

    public String getVersionPlataforma() {
        return versionPlataforma;
    }

    public boolean isTablet() {
        return tablet;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setNavegador(String navegador) {
        this.navegador = navegador;
    }

    public void setNavegadorIdioma(String navegadorIdioma) {
        this.navegadorIdioma = navegadorIdioma;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public void setPlataforma(String plataforma) {
        this.plataforma = plataforma;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUuidApp(String uuidApp) {
        this.uuidApp = uuidApp;
    }

    public void setVersionPlataforma(String versionPlataforma) {
        this.versionPlataforma = versionPlataforma;
    }
}
