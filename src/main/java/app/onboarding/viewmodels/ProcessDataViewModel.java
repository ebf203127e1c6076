/*
 * Fetches the current process data for a BeOnboardingBase bean and exposes the
 * BsConsultarDatosProceso reply, or the Volley error, through a single LiveData. loadProcess may
 * be called repeatedly, and each reply replaces the held value. clearProcessResult sets the value
 * back to null on the main thread.
 */
package app.onboarding.viewmodels;

import app.network.OnboardingApi;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.onboarding.models.beans.BeOnboardingBase;
import com.bm.android.onboarding.models.beans.BsConsultarDatosProceso;

public class ProcessDataViewModel extends ViewModel {

    private final OnboardingApi repository = new OnboardingApi();
    private final MutableLiveData<Response<BsConsultarDatosProceso>> processResult = new MutableLiveData<>();

    /**
     * Wraps the reply as a success with a null cache entry.
     */
    private void onProcessLoaded(BsConsultarDatosProceso response) {
        processResult.postValue(Response.success(response, null));
    }
    private void onProcessError(VolleyError error) {
        processResult.postValue(Response.error(error));
    }

    public LiveData<Response<BsConsultarDatosProceso>> getProcessResult() {
        return processResult;
    }

    public void loadProcess(BeOnboardingBase bean, Context context) {
        repository.fetchProcessData(
                bean,
                context,
                this::onProcessLoaded,
                this::onProcessError);
    }

    public void clearProcessResult() { processResult.setValue(null); }
}
