/*
 * Fetches a BsVersionesDisrupcion bean with a GET request and relays the outcome through helpers
 * that check for null. fetchVersions wraps both caller listeners in lambdas that call
 * deliverVersions or deliverError. Either listener may therefore be null, and the matching outcome
 * is then dropped.
 */
package app.service;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.models.beans.BsVersionesDisrupcion;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.VolleyManager;

public final class VersionService {

    private static VersionService instance;
    private final RequestQueue queue = VolleyManager.getInstance().getRequestQueue();

    private VersionService() {
    }

    public static VersionService getInstance() {
        if (instance == null) instance = new VersionService();
        return instance;
    }

    public void fetchVersions(Response.Listener<BsVersionesDisrupcion> responseListener, Response.ErrorListener errorListener) {
        String urlCompleta = "https://" + AppUtils.getHostName() + "/" +
                AppUtils.getStringRes(R.string.url_servicio_versiones_apps);
        new StringBuilder().append("urlobtenerVersionesDisrupcionApp: ").append(urlCompleta);

        GsonRequest<BsVersionesDisrupcion> request =
                new GsonRequest<>(Request.Method.GET,
                        urlCompleta,
                        BsVersionesDisrupcion.class,
                        bsVersionesDisrupcion -> deliverVersions(responseListener, bsVersionesDisrupcion),
                        volleyError -> deliverError(errorListener, volleyError));
        queue.add(request);
    }

    private static void deliverVersions(Response.Listener<BsVersionesDisrupcion> listener, BsVersionesDisrupcion versions) {
        if (listener != null) listener.onResponse(versions);
    }

    private static void deliverError(Response.ErrorListener listener, VolleyError error) {
        if (listener != null) listener.onErrorResponse(error);
    }
}
