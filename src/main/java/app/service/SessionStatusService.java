/*
 * Asks the backend whether a session is active. The request expects no body, so a 2xx reply calls
 * responseListener with null. Any failure, including a non-2xx status, calls errorListener, so the
 * caller learns the answer only from which listener fires.
 */
package app.service;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.VolleyManager;

public class SessionStatusService {

    private static SessionStatusService instance;
    private final RequestQueue queue = VolleyManager.getInstance().getRequestQueue();

    private SessionStatusService() {
    }

    public static SessionStatusService getInstance() {
        if (instance == null) instance = new SessionStatusService();
        return instance;
    }

    public void checkActiveSession(Response.Listener<Void> responseListener,
                                   Response.ErrorListener errorListener) {
        String urlCompleta = "https://" + AppUtils.getHostName() + "/" +
                AppUtils.getStringRes(R.string.url_servicio_consulta_sesion_activa);
        new StringBuilder().append("url consultarSesionActiva: ").append(urlCompleta);

        // GsonBodyRequest is used here for its Void handling, and the null payload is serialized
        // as the literal null.
        GsonBodyRequest<Void, Void> request = new GsonBodyRequest<>(Request.Method.GET,
                urlCompleta,
                Void.class,
                null,
                responseListener,
                errorListener);
        queue.add(request);
    }
}
