package com.bm.android.onboarding.models.beans;

/**
 * Petición de validación del código OTP enviado al teléfono del solicitante.
 */
public class BeValidarOTPNuevoProceso extends BeOnboardingBase {

    private String otp;

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
