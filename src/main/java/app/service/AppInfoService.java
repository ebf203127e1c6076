/*
 * Sends app information to the backend as a JSON POST and reports only success to the caller.
 * sendAppInfo builds the URL from the configured host and a string resource, GsonBodyRequest
 * serializes the BeInfoApp bean as the body, and the request goes on the shared Volley queue. A
 * 2xx reply reaches notifySuccess, which calls onComplete; a failure reaches onSendError, which
 * does nothing, so the callback fires only on success.
 */
package app.service;

import com.bm.android.models.beans.BeInfoApp;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.VolleyManager;

public final class AppInfoService {

    private static AppInfoService instance;
    private final RequestQueue queue = VolleyManager.getInstance().getRequestQueue();

    private AppInfoService() {
    }

    public static AppInfoService getInstance() {
        if (instance == null) instance = new AppInfoService();
        return instance;
    }

    public void sendAppInfo(BeInfoApp parametros, AppInfoCallback appInfoCallback) {
        String urlCompleta = "https://" + AppUtils.getHostName() +
                "/" +
                AppUtils.getStringRes(R.string.url_enviar_info_app);
        new StringBuilder().append("enviando Info App: ").append(urlCompleta);

        GsonBodyRequest<BeInfoApp, Void> request = new GsonBodyRequest<>(Request.Method.POST,
                urlCompleta,
                Void.class,
                parametros,
                response -> notifySuccess(appInfoCallback, response),
                error -> onSendError(error));
        queue.add(request);
    }

    private static void notifySuccess(AppInfoCallback appInfoCallback, Void response) {
        appInfoCallback.onComplete();
    }

    private static void onSendError(VolleyError error) {
        // Error en el envio.
    }

    /**
     * onComplete takes no argument because the response type is Void and the parsed result is
     * always null.
     */
    public interface AppInfoCallback {
        void onComplete();
    }
}
