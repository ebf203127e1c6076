package app.service;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bm.android.models.beans.BeBajaHuella;
import com.bm.android.models.beans.BeRegistroHuella;
import com.bm.android.models.beans.BsBajaHuella;
import com.bm.android.models.beans.BsTokenHuella;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.VolleyManager;

/**
 * Servicios del acceso con huella: alta de la clave pública, baja y token a firmar en el login.
 */
public final class FingerprintService {

    private static FingerprintService instance;
    private final RequestQueue queue = VolleyManager.getInstance().getRequestQueue();

    private FingerprintService() {
    }

    public static FingerprintService getInstance() {
        if (instance == null) instance = new FingerprintService();
        return instance;
    }

    /** Da de alta la huella enviando la clave pública del dispositivo. */
    void removeFingerprint(String huellaToken,
                           Response.Listener<Void> responseListener,
                           Response.ErrorListener errorListener) {
        String urlCompleta = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_alta_huella);
        BeRegistroHuella parametros = new BeRegistroHuella();
        parametros.setClavePublica(huellaToken);

        GsonBodyRequest<BeRegistroHuella, Void> request = new GsonBodyRequest<>(Request.Method.POST,
                urlCompleta, Void.class, parametros, responseListener, errorListener);
        queue.add(request);
    }

    void unregisterFingerprint(BeBajaHuella parametros,
                               Response.Listener<BsBajaHuella> responseListener,
                               Response.ErrorListener errorListener) {
        String urlCompleta = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_baja_huella);

        GsonBodyRequest<BeBajaHuella, BsBajaHuella> request = new GsonBodyRequest<>(Request.Method.POST,
                urlCompleta, BsBajaHuella.class, parametros, responseListener, errorListener);
        queue.add(request);
    }

    void fetchFingerprintToken(Response.Listener<BsTokenHuella> responseListener,
                               Response.ErrorListener errorListener) {
        String urlPeticion = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_token_huella);

        GsonRequest<BsTokenHuella> request = new GsonRequest<>(Request.Method.GET,
                urlPeticion, BsTokenHuella.class, responseListener, errorListener);
        queue.add(request);
    }
}
