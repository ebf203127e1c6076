/*
 * Unlinks a customer by posting a BeDesvincularUsuario bean, but only when the bean carries a
 * customer number. With a non-blank number the request goes on the shared queue, and a 2xx reply
 * calls responseListener with null. Otherwise no request is made and the error path runs at once.
 */
package app.service;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bm.android.models.beans.BeDesvincularUsuario;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.VolleyManager;

public final class UnlinkUserService {

    private static UnlinkUserService instance;
    private final RequestQueue queue = VolleyManager.getInstance().getRequestQueue();

    private UnlinkUserService() {}

    public static UnlinkUserService getInstance() {
        if (instance == null) instance = new UnlinkUserService();
        return instance;
    }

    void unlinkUser(BeDesvincularUsuario parametros, Response.Listener<Void> responseListener, Response.ErrorListener errorListener) {
        // The number must be non-null and still non-empty after trimming, so "  " fails while " 12
        // " passes and is sent untrimmed. parametros itself must not be null.
        if (parametros.getNumeroCliente() != null && !parametros.getNumeroCliente().trim().isEmpty()) {
            String urlCompleta = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_desvincularUsuario);
            new StringBuilder().append("Desvinculando Usuario: ").append(urlCompleta);
            GsonBodyRequest<BeDesvincularUsuario, Void> request =
                    new GsonBodyRequest<>(Request.Method.POST, urlCompleta, Void.class, parametros, responseListener, errorListener);
            queue.add(request);
        } else if (errorListener != null) {
            errorListener.onErrorResponse(AppUtils.errorResponse());
        }
    }
}
