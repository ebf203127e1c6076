/*
 * Backs a phone change flow with three requests: changing the number, confirming through
 * fetchBaseData, and validating an OTP. Each request publishes a Volley Response into its own
 * LiveData. The change callback ignores the server reply and instead publishes the number from the
 * request bean, so phoneResult observers receive the number that was sent. Callbacks post their
 * results, and the clear methods set holders to null on the main thread.
 */
package app.onboarding.viewmodels;

import app.network.OnboardingApi;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.onboarding.models.beans.BeCambiarNumeroTelefono;
import com.bm.android.onboarding.models.beans.BeOnboardingBase;
import com.bm.android.onboarding.models.beans.BeValidarOTPNuevoProceso;

public class PhoneChangeViewModel extends ViewModel {

    private final OnboardingApi repository = new OnboardingApi();
    private final MutableLiveData<Response<Object>> confirmResult = new MutableLiveData<>();
    private final MutableLiveData<Response<String>> phoneResult = new MutableLiveData<>();
    private final MutableLiveData<Response<Object>> validateResult = new MutableLiveData<>();

    /**
     * The reply parameter is unused. The bean is captured by the lambda in changePhone, so its
     * getTelefono value is still available when the reply arrives and becomes the success payload.
     */
    private void onPhoneChanged(BeCambiarNumeroTelefono bean, Object bsCambiarNumeroTelefono) {
        phoneResult.postValue(Response.success(bean.getTelefono(), null));
    }
    private void onPhoneError(VolleyError error) {
        phoneResult.postValue(Response.error(error));
    }
    private void onConfirmed(Object bsOnboardingBase) {
        confirmResult.postValue(Response.success(bsOnboardingBase, null));
    }
    private void onConfirmError(VolleyError error) {
        confirmResult.postValue(Response.error(error));
    }
    private void onValidated(Object result) {
        validateResult.postValue(Response.success(result, null));
    }
    private void onValidateError(VolleyError error) {
        validateResult.postValue(Response.error(error));
    }

    public LiveData<Response<String>> getPhoneResult() {
        return phoneResult;
    }

    public LiveData<Response<Object>> getConfirmResult() {
        return confirmResult;
    }

    public LiveData<Response<Object>> getValidateResult() {
        return validateResult;
    }

    public void changePhone(BeCambiarNumeroTelefono bean, Context context) {
        repository.changePhoneNumber(
                bean,
                context,
                result -> onPhoneChanged(bean, result),
                this::onPhoneError);
    }

    /**
     * The reply from fetchBaseData is reported as the confirmation result, unchanged.
     */
    public void confirmChange(BeOnboardingBase bean, Context context) {
        repository.fetchBaseData(
                bean,
                context,
                this::onConfirmed,
                this::onConfirmError);
    }

    public void validateOtp(BeValidarOTPNuevoProceso bean, Context context) {
        repository.validateOtp(
                bean,
                context,
                this::onValidated,
                this::onValidateError);
    }

    public void clearPhoneResult() { phoneResult.setValue(null); }

    public void clearConfirmResult() { confirmResult.setValue(null); }

    public void clearValidateResult() { validateResult.setValue(null); }
}
