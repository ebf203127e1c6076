/*
 * Request bean that adds the economic activity data to the shared process fields inherited from
 * BeOnboardingBase. It holds four text fields: employment situation, profession, company and the
 * company's activity. It also holds a risk activity value and four yes/no flags, each exposed
 * through an is-prefixed getter. Apart from actividadRiesgo, it mirrors the fields of
 * DatosActividadEconomica, which comes back inside BsConsultarDatosProceso.
 */
package com.bm.android.onboarding.models.beans;

public class BeAportarDatosActividadEconomica extends BeOnboardingBase {

    private String situacionLaboral;

    private String profesion;

    private String actividadEconomicaEmpresa;

    private String empresa;

    /**
     * The four boolean fields are primitives that start as false. A flag that was never set
     * therefore reads the same as an explicit no. There is no way to tell "not answered" apart
     * from "false".
     */
    private boolean tieneIngresos;

    private boolean prp;

    private boolean residenciaEEUU;

    private boolean finalidadDomestica;

    /**
     * DatosActividadEconomica has no field for this value, so it is sent with the request but not
     * carried back in the process query reply.
     */
    private String actividadRiesgo;

    public String getActividadEconomicaEmpresa() {
        return actividadEconomicaEmpresa;
    }

    public String getActividadRiesgo() {
        return actividadRiesgo;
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

    public void setActividadRiesgo(String actividadRiesgo) {
        this.actividadRiesgo = actividadRiesgo;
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
}
