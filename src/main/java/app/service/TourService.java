/*
 * Posts a BeTour bean as JSON and delivers the parsed BsTour reply. The URL is the configured host
 * plus a resource path. GsonBodyRequest serializes the bean and parses the reply, and the tag
 * allows cancellation; the listeners go into the request unchanged.
 */
package app.service;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bm.android.models.beans.BeTour;
import com.bm.android.models.beans.BsTour;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.VolleyManager;

public class TourService {

    private static TourService instance;
    private final RequestQueue queue = VolleyManager.getInstance().getRequestQueue();

    private TourService() {}

    public static TourService getInstance() {
        if (instance == null) instance = new TourService();
        return instance;
    }

    public void requestTour(final BeTour parametros,
                            final Response.Listener<BsTour> responseListener,
                            final Response.ErrorListener errorListener) {
        String urlPeticion = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_tour_novedades);
        new StringBuilder().append("urlTour: ").append(urlPeticion);

        GsonBodyRequest<BeTour, BsTour> request = new GsonBodyRequest<>(Request.Method.POST,
                urlPeticion,
                BsTour.class,
                parametros,
                responseListener,
                errorListener);
        request.setTag("REQUEST_TOUR_SERVICE");
        queue.add(request);
    }
}
