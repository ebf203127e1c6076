/*
 * Saves personal data through two separate requests: a BeAportarDatosGDPR bean through
 * sendGdprData and a BeModificarDatosOCR bean through modifyOcrData. Each request has its own
 * callback pair and LiveData. Both replies are untyped Objects wrapped in Volley Responses.
 * Clearing one holder leaves the other's last value in place.
 */
package app.onboarding.viewmodels;

import app.network.OnboardingApi;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.onboarding.models.beans.BeAportarDatosGDPR;
import com.bm.android.onboarding.models.beans.BeModificarDatosOCR;

public class PersonalDataViewModel extends ViewModel {

    private final OnboardingApi repository = new OnboardingApi();
    private final MutableLiveData<Response<Object>> gdprResult = new MutableLiveData<>();
    private final MutableLiveData<Response<Object>> ocrResult = new MutableLiveData<>();

    private void onGdprSaved(Object result) {
        gdprResult.postValue(Response.success(result, null));
    }
    private void onGdprError(VolleyError error) {
        gdprResult.postValue(Response.error(error));
    }
    private void onOcrSaved(Object result) {
        ocrResult.postValue(Response.success(result, null));
    }
    private void onOcrError(VolleyError error) {
        ocrResult.postValue(Response.error(error));
    }

    public LiveData<Response<Object>> getGdprResult() {
        return gdprResult;
    }

    public LiveData<Response<Object>> getOcrResult() {
        return ocrResult;
    }

    public void saveGdpr(BeAportarDatosGDPR bean, Context context) {
        repository.sendGdprData(
                bean,
                context,
                this::onGdprSaved,
                this::onGdprError);
    }

    /**
     * Success is reported with whatever Object the repository hands back, without inspecting it.
     */
    public void saveOcr(BeModificarDatosOCR bean, Context context) {
        repository.modifyOcrData(
                bean,
                context,
                this::onOcrSaved,
                this::onOcrError);
    }

    public void clearGdprResult() { gdprResult.setValue(null); }

    public void clearOcrResult() { ocrResult.setValue(null); }
}
