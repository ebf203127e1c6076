/*
 * Besides its own fields, BeOnboardingBase is extended by the beans that add economic data, GDPR
 * answers, documents or a key. Each of those inherits idProcess, dni and idioma. All three are
 * plain strings that stay null until set.
 */
package com.bm.android.onboarding.models.beans;

/**
 * Clase base que contiene los campos compartidos por varias peticiones
 */
public class BeOnboardingBase {

    private String idProcess;
    private String dni;
    private String idioma;

    public String getDni() {
        return dni;
    }

    public String getIdProcess() {
        return idProcess;
    }

    public String getIdioma() {
        return idioma;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public void setIdProcess(String idProcess) {
        this.idProcess = idProcess;
    }

    public void setIdioma(String idioma) {
        this.idioma = idioma;
    }

}
