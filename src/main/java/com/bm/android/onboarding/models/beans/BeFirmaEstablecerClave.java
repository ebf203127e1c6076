package com.bm.android.onboarding.models.beans;

/**
 * Petición de firma del establecimiento de clave.
 */
public class BeFirmaEstablecerClave {

    private Firma firma;

    public void setFirma(Firma firma) {
        this.firma = firma;
    }

    /** Firma de la operación: token de la firma y código introducido por el cliente. */
    public static class Firma {

        private String token;

        private String valor;

        public void setToken(String token) {
            this.token = token;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }
    }
}
