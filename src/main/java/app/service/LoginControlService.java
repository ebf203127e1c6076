/*
 * Fetches login-control parameters as a BsControlLogins bean with a tagged GET request. The URL is
 * the string resource used whole, without a host prefix. GsonRequest parses the reply, and the
 * caller's listeners receive the bean or the error directly.
 */
package app.service;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bm.android.models.beans.BsControlLogins;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.VolleyManager;

public class LoginControlService {

    private static LoginControlService instance;
    private final RequestQueue queue = VolleyManager.getInstance().getRequestQueue();

    private LoginControlService() {
    }

    public static LoginControlService getInstance() {
        if (instance == null) instance = new LoginControlService();
        return instance;
    }

    public void fetchLoginControls(Response.Listener<BsControlLogins> responseListener,
                                   Response.ErrorListener errorListener) {
        String urlPeticion = AppUtils.getStringRes(R.string.url_parametros_xyz_control_logins);
        new StringBuilder().append("url consulta parametros XYZ: ").append(urlPeticion);

        GsonRequest<BsControlLogins> request = new GsonRequest<>(Request.Method.GET,
                urlPeticion,
                BsControlLogins.class,
                responseListener,
                errorListener);
        // The tag lets pending login-control requests be cancelled from the queue.
        request.setTag("REQUEST_CONTROL_LOGINS_SERVICE");
        queue.add(request);
    }
}
