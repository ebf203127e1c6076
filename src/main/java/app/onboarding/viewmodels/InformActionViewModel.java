/*
 * Sends two kinds of onboarding action request: a report built from a bean, and a raw JSON text
 * submission. Each kind has its own callback pair and LiveData, so reportAction and sendText
 * outcomes are observed separately. Both carry untyped Object payloads wrapped in Volley
 * Responses. Callbacks post their results, and the clear methods reset the holders to null on the
 * main thread.
 */
package app.onboarding.viewmodels;

import app.network.OnboardingApi;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.onboarding.models.beans.BeInformarAccion;

public class InformActionViewModel extends ViewModel {

    private final OnboardingApi repository = new OnboardingApi();
    private final MutableLiveData<Response<Object>> informResult = new MutableLiveData<>();
    private final MutableLiveData<Response<Object>> submitResult = new MutableLiveData<>();

    private void onInformed(Object result) {
        informResult.postValue(Response.success(result, null));
    }
    private void onInformError(VolleyError error) {
        informResult.postValue(Response.error(error));
    }
    private void onSubmitted(Object bsOnboardingBase) {
        submitResult.postValue(Response.success(bsOnboardingBase, null));
    }
    private void onSubmitError(VolleyError error) {
        submitResult.postValue(Response.error(error));
    }

    public LiveData<Response<Object>> getInformResult() {
        return informResult;
    }

    public LiveData<Response<Object>> getSubmitResult() {
        return submitResult;
    }

    public void informAction(BeInformarAccion bean, Context context) {
        repository.reportAction(
                bean,
                context,
                this::onInformed,
                this::onInformError);
    }

    /**
     * The caller must already have serialised the JSON; it is forwarded to sendText unchanged.
     */
    public void submitAction(String json, Context context) {
        repository.sendText(
                json,
                context,
                this::onSubmitted,
                this::onSubmitError);
    }

    public void clearInformResult() { informResult.setValue(null); }

    public void clearSubmitResult() { submitResult.setValue(null); }
}
