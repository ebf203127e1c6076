/*
 * Holds the tour to show in LiveData and decides, once per day, whether the server should be asked
 * for one. getTourCacheado serves the in-memory tour first, then a stored pending tour. pedirTours
 * fetches a fresh tour, normalises its slide colours, stores it and posts it, or posts null. Both
 * its success and error paths record today's check through marcarToursComprobadosPorHoy. The
 * pendienteComprobarToursHoy flag is read lazily from storage and then kept in memory until it is
 * marked or reset.
 */
package com.bm.android.models.tour;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bm.android.models.beans.BsTour;

import app.service.TourFacade;
import app.session.AppUtils;
import app.session.LanguageProvider;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;

import tour.TourUtils;

public class TourViewModel extends ViewModel {
    private static final String TAG = "TourViewModel";

    private final TourFacade toursRepository = new TourFacade();
    private final MutableLiveData<BsTour> tourLiveData = new MutableLiveData<>();
    /**
     * Null means the flag has not yet been read from TourUtils. After the first read, the
     * in-memory value wins over storage.
     */
    private Boolean pendienteComprobarToursHoy;

    public LiveData<BsTour> getTourLiveData() {
        return tourLiveData;
    }

    /**
     * Uses setValue, so it must run on the main thread. A stored tour is published only if
     * TourUtils still says it should be shown, otherwise null is returned and the LiveData is left
     * unchanged.
     */
    public BsTour getTourCacheado() {
        if (tourLiveData.getValue() != null) {
            return tourLiveData.getValue();
        }
        BsTour tourCacheado = TourUtils.getPendingTour();
        if (TourUtils.shouldShowTour(tourCacheado)) {
            tourLiveData.setValue(tourCacheado);
            return tourCacheado;
        }

        return null;
    }

    public void pedirTours() {
        // Stays null for an unregistered user, so the fetch gets no client type at all. For a
        // registered user it is the result of AppUtils.isNotCas().
        final Boolean esClientePrivado = PreferenceStore.get(PreferenceKeys.userRegisteredFlag, false)
						? AppUtils.isNotCas()
						: null;
        toursRepository.fetchTour(
                LanguageProvider.getCurrentLanguage(),
                esClientePrivado,
                bsTour -> {
                    // Runs first in both callbacks, so a failed fetch counts as today's check just
                    // as a successful one does.
                    marcarToursComprobadosPorHoy();
                    if (TourUtils.shouldShowTour(bsTour)) {
                        bsTour.setDiapositivas(TourUtils.normalizeSlideColors(bsTour.getDiapositivas()));
                        TourUtils.saveTour(bsTour);
                        // postValue rather than setValue, because the fetch callback may arrive
                        // off the main thread.
                        tourLiveData.postValue(bsTour);
                    } else {
                        tourLiveData.postValue(null);
                    }
                },
                accountError -> {
                    marcarToursComprobadosPorHoy();
                    tourLiveData.postValue(null);
                });
    }

    public boolean pendienteComprobarToursHoy() {
        if (pendienteComprobarToursHoy == null) {
            pendienteComprobarToursHoy = TourUtils.isCheckNeeded();
        }
        new StringBuilder().append("pendienteComprobarToursHoy: ").append(pendienteComprobarToursHoy);
        return pendienteComprobarToursHoy;
    }

    public void marcarToursComprobadosPorHoy() {
        pendienteComprobarToursHoy = false;
        TourUtils.saveCheckDate();
    }

    /**
     * Sets the flag to true only in memory, without touching the saved check date. A new view
     * model reading from storage could therefore still see no pending check.
     */
    public void vaciarTour() {
        tourLiveData.setValue(null);
        pendienteComprobarToursHoy = true;
    }
}
