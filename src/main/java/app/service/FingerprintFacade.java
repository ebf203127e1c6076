/*
 * Exposes fingerprint operations through instance methods, and each one forwards its arguments
 * unchanged to FingerprintService. Nothing is checked or transformed here, so null tokens, beans
 * or listeners reach the service exactly as passed.
 */
package app.service;

import com.android.volley.Response;
import com.bm.android.models.beans.BeBajaHuella;
import com.bm.android.models.beans.BsBajaHuella;
import com.bm.android.models.beans.BsTokenHuella;

public class FingerprintFacade {
    /**
     * Taken from FingerprintService.getInstance() when the facade is built, and used for all three
     * calls.
     */
    private final FingerprintService fingerprintService;

    public FingerprintFacade() {
        this.fingerprintService = FingerprintService.getInstance();
    }

    public void removeFingerprint(String huellaToken,
                                  Response.Listener<Void> responseListener,
                                  Response.ErrorListener errorListener) {
        fingerprintService.removeFingerprint(huellaToken, responseListener, errorListener);
    }

    public void unregisterFingerprint(BeBajaHuella parametros,
                                      Response.Listener<BsBajaHuella> responseListener,
                                      Response.ErrorListener errorListener) {
        fingerprintService.unregisterFingerprint(parametros, responseListener, errorListener);
    }

    public void fetchFingerprintToken(Response.Listener<BsTokenHuella> responseListener,
                                      Response.ErrorListener errorListener) {
        fingerprintService.fetchFingerprintToken(responseListener, errorListener);
    }
}
