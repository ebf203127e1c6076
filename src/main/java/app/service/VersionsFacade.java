/*
 * Forwards version checks unchanged to VersionService, where null listeners are tolerated.
 */
package app.service;

import com.android.volley.Response;
import com.bm.android.models.beans.BsVersionesDisrupcion;

public class VersionsFacade {

    private final VersionService versionsService;

    public VersionsFacade() {
        this.versionsService = VersionService.getInstance();
    }

    public void checkVersions(Response.Listener<BsVersionesDisrupcion> onResponseListener, Response.ErrorListener onErrorListener) {
        versionsService.fetchVersions(onResponseListener, onErrorListener);
    }
}
