/*
 * Reply bean for creating a process, all plain strings. It carries a product code, the process id
 * and a process token, plus the Dob and Fic id and token pairs. Unlike BsConsultarDatosProceso, it
 * is not Parcelable, so it cannot be placed in a Parcel as it is.
 */
package com.bm.android.onboarding.models.beans;

public class BsNuevoProceso {

    private String codigoProducto;
    private String idProcess;
    private String idDob;
    private String tokenDob;
    private String idFic;
    private String tokenFic;
    /**
     * tokenProcess and codigoProducto appear only in this reply. The process query reply carries
     * neither of them.
     */
    private String tokenProcess;

    public String getCodigoProducto() {
        return codigoProducto;
    }

    public String getIdDob() {
        return idDob;
    }

    public String getIdFic() {
        return idFic;
    }

    public String getIdProcess() {
        return idProcess;
    }

    public String getTokenDob() {
        return tokenDob;
    }

    public String getTokenFic() {
        return tokenFic;
    }

    public String getTokenProcess() {
        return tokenProcess;
    }

    public void setCodigoProducto(String codigoProducto) {
        this.codigoProducto = codigoProducto;
    }

    public void setIdDob(String idDob) {
        this.idDob = idDob;
    }

    public void setIdFic(String idFic) {
        this.idFic = idFic;
    }

    public void setIdProcess(String idProcess) {
        this.idProcess = idProcess;
    }

    public void setTokenDob(String tokenDob) {
        this.tokenDob = tokenDob;
    }

    public void setTokenFic(String tokenFic) {
        this.tokenFic = tokenFic;
    }

    public void setTokenProcess(String tokenProcess) {
        this.tokenProcess = tokenProcess;
    }

}
