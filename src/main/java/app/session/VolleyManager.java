package app.session;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bm.android.MainApplication;

/**
 * Cola de peticiones Volley compartida por los servicios de la aplicación.
 */
public final class VolleyManager {

    private static VolleyManager instance;
    private final RequestQueue requestQueue;

    private VolleyManager() {
        requestQueue = Volley.newRequestQueue(MainApplication.getAppContext());
    }

    public static VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
