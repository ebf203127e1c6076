/*
 * Unlinks a user through UnlinkUserFacade and posts the outcome to one LiveData as a one-shot
 * Event. On success the Event holds a null result; on failure it holds the VolleyError.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.service.UnlinkUserFacade;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.models.beans.BeDesvincularUsuario;

public class UnlinkViewModel extends ViewModel {
    private final UnlinkUserFacade unlinkRepository;
    private final MutableLiveData<Event<Void>> unlinkLiveData;

    public UnlinkViewModel() {
        unlinkRepository = new UnlinkUserFacade();
        unlinkLiveData = new MutableLiveData<>();
    }

    private void onUnlinkSuccess(Void response) {
        unlinkLiveData.postValue(new Event<>(Response.success(null, null)));
    }

    private void onUnlinkError(VolleyError error) {
        unlinkLiveData.postValue(new Event<>(Response.error(error)));
    }

    public LiveData<Event<Void>> getUnlinkLiveData() {
        return unlinkLiveData;
    }

    public void unlink(BeDesvincularUsuario input) {
        // Each call posts a new Event. If two outcomes are posted before the main thread runs,
        // observers see only the last.
        unlinkRepository.unlinkUser(input, this::onUnlinkSuccess, this::onUnlinkError);
    }
}
