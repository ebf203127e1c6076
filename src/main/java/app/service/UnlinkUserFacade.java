/*
 * Forwards unlink requests to UnlinkUserService; because that method is package-private, code
 * outside this package cannot call it directly.
 */
package app.service;

import com.android.volley.Response;
import com.bm.android.models.beans.BeDesvincularUsuario;

public class UnlinkUserFacade {

    private final UnlinkUserService service;

    public UnlinkUserFacade() {
        this.service = UnlinkUserService.getInstance();
    }

    public void unlinkUser(BeDesvincularUsuario parametros,
                           Response.Listener<Void> responseListener,
                           Response.ErrorListener errorListener) {
        service.unlinkUser(parametros, responseListener, errorListener);
    }
}
