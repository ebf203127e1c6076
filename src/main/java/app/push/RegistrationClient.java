package app.push;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bm.android.models.beans.BeActivarPushPrivado;
import com.bm.android.models.beans.BeMarcarComoLeido;
import com.bm.android.models.beans.BePushPublico;
import com.kutxabank.android.R;

import app.service.GsonBodyRequest;
import app.session.AppUtils;
import app.session.PushRegistrar;
import app.session.VolleyManager;

/**
 * Servicios de las notificaciones push: alta del token, activación y desactivación de las
 * notificaciones públicas y privadas, y marca de avisos como leídos.
 */
public class RegistrationClient {

    private final RequestQueue queue = VolleyManager.getInstance().getRequestQueue();

    private static String buildUrl(int urlRes) {
        return "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(urlRes);
    }

    private <I> void post(int urlRes, I payload, Response.Listener<Void> responseListener,
                          Response.ErrorListener errorListener) {
        GsonBodyRequest<I, Void> request = new GsonBodyRequest<>(Request.Method.POST,
                buildUrl(urlRes), Void.class, payload, responseListener, errorListener);
        queue.add(request);
    }

    /** Sustituye en el servidor el token push {@code oldToken} por {@code token}. */
    public void registerToken(String token, String oldToken, Response.Listener<Void> responseListener,
                              Response.ErrorListener errorListener) {
        post(R.string.url_servicio_push_actualizar_token, PushRegistrar.createPublicBeanWithOld(token, oldToken),
                responseListener, errorListener);
    }

    public void activatePrivate(BeActivarPushPrivado input, Response.Listener<Void> responseListener,
                                Response.ErrorListener errorListener) {
        post(R.string.url_servicio_push_activar_privado, input, responseListener, errorListener);
    }

    public void activatePublic(BePushPublico input, Response.Listener<Void> responseListener,
                               Response.ErrorListener errorListener) {
        post(R.string.url_servicio_push_activar_publico, input, responseListener, errorListener);
    }

    public void deactivatePublic(BePushPublico input, Response.Listener<Void> responseListener,
                                 Response.ErrorListener errorListener) {
        post(R.string.url_servicio_push_desactivar_publico, input, responseListener, errorListener);
    }

    /** Marca como leído el aviso {@code idAlerta} de una notificación. */
    public void changePushSetting(String idAlerta, Response.Listener<Void> responseListener,
                                  Response.ErrorListener errorListener) {
        BeMarcarComoLeido input = PushRegistrar.createReadBean(idAlerta);
        post(R.string.url_servicio_marcar_aviso_leido, input, responseListener, errorListener);
    }
}
