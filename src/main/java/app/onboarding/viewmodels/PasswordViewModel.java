/*
 * Handles three server calls for setting a key: fetching key data, signing, and establishing the
 * key. Each goes through OnboardingApi with its own callback pair and LiveData. The key and
 * signing results are raw Volley NetworkResponse objects, so status, headers and body reach the
 * observer unparsed. Establishing returns a typed BsEstablecerClave. The class does not chain the
 * calls, so the order among them is up to the caller observing the results.
 */
package app.onboarding.viewmodels;

import app.network.OnboardingApi;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.onboarding.models.beans.BeEstablecerClave;
import com.bm.android.onboarding.models.beans.BeFirmaEstablecerClave;
import com.bm.android.onboarding.models.beans.BsEstablecerClave;

public class PasswordViewModel extends ViewModel {

    private final OnboardingApi repository = new OnboardingApi();
    private final MutableLiveData<Response<BsEstablecerClave>> establishResult = new MutableLiveData<>();
    /**
     * Holds the raw NetworkResponse; the observer reads status and data from it directly.
     */
    private final MutableLiveData<Response<NetworkResponse>> signResult = new MutableLiveData<>();
    private final MutableLiveData<Response<NetworkResponse>> keyResult = new MutableLiveData<>();

    private void onKeyLoaded(NetworkResponse response) {
        keyResult.postValue(Response.success(response, null));
    }
    private void onKeyError(VolleyError error) {
        keyResult.postValue(Response.error(error));
    }
    private void onSigned(NetworkResponse response) {
        signResult.postValue(Response.success(response, null));
    }
    private void onSignError(VolleyError error) {
        signResult.postValue(Response.error(error));
    }
    private void onEstablished(BsEstablecerClave bsEstablecerClave) {
        establishResult.postValue(Response.success(bsEstablecerClave, null));
    }
    private void onEstablishError(VolleyError error) {
        establishResult.postValue(Response.error(error));
    }

    public LiveData<Response<NetworkResponse>> getKeyResult() {
        return keyResult;
    }

    public LiveData<Response<NetworkResponse>> getSignResult() {
        return signResult;
    }

    public LiveData<Response<BsEstablecerClave>> getEstablishResult() {
        return establishResult;
    }

    /**
     * Takes only a context, so no bean is sent with this request.
     */
    public void requestKey(Context context) {
        repository.fetchKeyData(
                context,
                this::onKeyLoaded,
                this::onKeyError);
    }

    public void signKey(BeFirmaEstablecerClave bean, Context context) {
        repository.signKey(
                bean,
                context,
                this::onSigned,
                this::onSignError);
    }

    public void establishKey(BeEstablecerClave bean, Context context) {
        repository.establishKey(
                bean,
                context,
                this::onEstablished,
                this::onEstablishError);
    }

    /**
     * Each clear resets one holder to null on the main thread and leaves the other two untouched.
     */
    public void clearKeyResult() { keyResult.setValue(null); }

    public void clearSignResult() { signResult.setValue(null); }

    public void clearEstablishResult() { establishResult.setValue(null); }
}
