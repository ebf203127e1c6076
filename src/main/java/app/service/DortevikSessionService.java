/*
 * Asks the backend for a new session identifier for a given transaction type and returns it to the
 * caller as a String. The type number is formatted into a path template from the string resource.
 * Gson reads the reply body into a String, and both listeners go into the request unchanged.
 */
package app.service;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.VolleyManager;

public class DortevikSessionService {

    private static DortevikSessionService instance;
    private final RequestQueue queue = VolleyManager.getInstance().getRequestQueue();

    private DortevikSessionService() {}

    public static DortevikSessionService getInstance() {
        if (instance == null) instance = new DortevikSessionService();
        return instance;
    }

    public void generateDortevikSessionId(int tipoTx,
                                          Response.Listener<String> responseListener,
                                          Response.ErrorListener errorListener) {
        // getStringResFormatted places tipoTx into the resource's template, and the result is
        // appended after the host.
        String urlCompleta = "https://" + AppUtils.getHostName() + "/"
                + AppUtils.getStringResFormatted(R.string.url_servicio_sesion_dortevik, tipoTx);
        new StringBuilder().append("urlgenerarIdSesionDortevik: ").append(urlCompleta);

        GsonRequest<String> request = new GsonRequest<>(Request.Method.GET, urlCompleta, String.class, responseListener, errorListener);
        queue.add(request);
    }
}
