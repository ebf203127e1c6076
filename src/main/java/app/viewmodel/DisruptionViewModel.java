/*
 * Loads the disruption situation at most once per half hour and exposes it as LiveData that
 * outlives process recreation through SavedStateHandle. loadDisruption returns early while a
 * request is pending or while the stored SituacionDisrupcion is still fresh. Otherwise it clears
 * the value and calls VersionsFacade.checkVersions. A non-null reply is turned into a
 * SituacionDisrupcion by DeviceUtils.checkDisruption, saved under the state key and posted.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.service.VersionsFacade;
import app.session.DeviceUtils;
import com.android.volley.VolleyError;
import com.bm.android.models.SituacionDisrupcion;
import com.bm.android.models.beans.BsVersionesDisrupcion;

public class DisruptionViewModel extends ViewModel {
    /**
     * 1,800,000 ms is 30 minutes.
     */
    private static final long EXPIRATION = 1_800_000;

    private final VersionsFacade repository;
    private final SavedStateHandle savedState;

    private MutableLiveData<SituacionDisrupcion> disruptionLiveData;
    private boolean loading;

    public DisruptionViewModel(SavedStateHandle savedState) {
        this.repository = new VersionsFacade();
        this.savedState = savedState;
        if (savedState != null && savedState.contains("save_consulta_disrupcion")) {
            disruptionLiveData = savedState.getLiveData("save_consulta_disrupcion");
        }
    }

    private void onDisruptionLoaded(BsVersionesDisrupcion response) {
        loading = false;
        if (response != null) {
            final SituacionDisrupcion disrupcion = DeviceUtils.checkDisruption(response);
            savedState.set("save_consulta_disrupcion", disrupcion);
            getDisruptionLiveData();
            disruptionLiveData.postValue(disrupcion);
        }
    }

    private void onDisruptionError(VolleyError error) {
        // Only clears the pending flag. The value nulled by clearCache stays null after a failed
        // request, and the next call tries again.
        loading = false;
    }

    private boolean isCacheValid() {
        final boolean dataAvailable = disruptionLiveData != null && disruptionLiveData.getValue() != null;
        // The comparison is strict: a situation stamped at T is valid at T+29 min and expired at
        // exactly T+30 min.
        return dataAvailable && (System.currentTimeMillis() < (disruptionLiveData.getValue().getTimeStamp() + EXPIRATION));
    }

    public LiveData<SituacionDisrupcion> getDisruptionLiveData() {
        if (disruptionLiveData == null) {
            disruptionLiveData = new MutableLiveData<>();
        }
        return disruptionLiveData;
    }

    public void loadDisruption() {
        if (loading || isCacheValid()) {
            return;
        }

        // clearCache uses setValue, so loadDisruption must be called on the main thread.
        clearCache();
        loading = true;
        repository.checkVersions(this::onDisruptionLoaded, this::onDisruptionError);
    }

    public void clearCache() {
        if (disruptionLiveData != null) {
            disruptionLiveData.setValue(null);
        }
    }
}
