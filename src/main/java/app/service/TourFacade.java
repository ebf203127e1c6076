/*
 * Builds a BeTour from a language and the particular flag, then passes it with the caller's
 * listeners to TourService, which posts it and returns a BsTour.
 */
package app.service;

import com.android.volley.Response;
import com.bm.android.models.beans.BeTour;
import com.bm.android.models.beans.BsTour;

public class TourFacade {

    private final TourService tourService;

    public TourFacade() {
        this.tourService = TourService.getInstance();
    }

    // Fachada: encapsula la construcción del bean y la invocación al servicio concreto
    public void fetchTour(String idioma,
                          Boolean particular,
                          Response.Listener<BsTour> responseListener,
                          Response.ErrorListener errorListener) {
        BeTour parametros = new BeTour();
        parametros.setIdioma(idioma);
        // particular is a boxed Boolean and is copied as given, including null.
        parametros.setParticular(particular);
        tourService.requestTour(parametros, responseListener, errorListener);
    }
}
