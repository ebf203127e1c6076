/*
 * Starts a new onboarding process from a BeNuevoProceso bean and exposes the BsNuevoProceso reply,
 * or the error, through one LiveData. Callbacks post from any thread. clearProcessResult resets
 * the holder on the main thread so a returning observer does not act on the same reply twice.
 */
package app.onboarding.viewmodels;

import app.network.OnboardingApi;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.onboarding.models.beans.BeNuevoProceso;
import com.bm.android.onboarding.models.beans.BsNuevoProceso;

public class NewProcessViewModel extends ViewModel {

    private final OnboardingApi repository = new OnboardingApi();
    private final MutableLiveData<Response<BsNuevoProceso>> processResult = new MutableLiveData<>();

    private void onProcessCreated(BsNuevoProceso response) {
        processResult.postValue(Response.success(response, null));
    }
    private void onProcessError(VolleyError error) {
        processResult.postValue(Response.error(error));
    }

    public LiveData<Response<BsNuevoProceso>> getProcessResult() {
        return processResult;
    }

    /**
     * There is no busy flag, so each call sends another request.
     */
    public void createProcess(BeNuevoProceso bean, Context context) {
        repository.newProcess(
                bean,
                context,
                this::onProcessCreated,
                this::onProcessError);
    }

    public void clearProcessResult() { processResult.setValue(null); }
}
