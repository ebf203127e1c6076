/*
 * Posts a sign-up request for the basic package and, on success, records in preferences that
 * registration is done. The request has no payload and expects no response body, so the success
 * lambda only writes the bmRegistrationDone flag.
 */
package app.service;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.VolleyManager;

public final class BasicPackageService {

    private static BasicPackageService instance;
    private final RequestQueue queue = VolleyManager.getInstance().getRequestQueue();

    private BasicPackageService() {
    }

    public static BasicPackageService getInstance() {
        if (instance == null) instance = new BasicPackageService();
        return instance;
    }

    public void signUpBasicPackage() {
        String urlCompleta = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_alta_pb);
        new StringBuilder().append("Alta Paquete Basico: ").append(urlCompleta);

        // No error listener is given, so a failed request leaves the flag unset and the caller is
        // not told.
        GsonBodyRequest<Void, Void> request = new GsonBodyRequest<>(Request.Method.POST,
                urlCompleta,
                Void.class,
                null,
                response -> {
                    // A failing preference write is ignored, and the flag then keeps its previous
                    // value.
                    try {
                        PreferenceStore.put(PreferenceKeys.bmRegistrationDone, Boolean.TRUE);
                    } catch (Exception ignored) {
                    }
                }, null);
        queue.add(request);
    }
}
