/*
 * Turns push notifications on and off through RegistrationClient and reports four kinds of outcome
 * as one-shot Events, each on its own LiveData. Only activatePrivatePush also accepts direct
 * listeners. They are called before the LiveData event is posted, so the caller reacts at once and
 * observers still get the outcome later. changePushSetting is the only call whose outcome reaches
 * deactivatePrivateLiveData.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.models.beans.BeActivarPushPrivado;
import com.bm.android.models.beans.BePushPublico;

import app.push.RegistrationClient;

public class PushViewModel extends ViewModel {
    private final RegistrationClient pushRepository;
    private final MutableLiveData<Event<Void>> activatePrivateLiveData;
    private final MutableLiveData<Event<Void>> activatePublicLiveData;
    private final MutableLiveData<Event<Void>> deactivatePublicLiveData;
    private final MutableLiveData<Event<Void>> deactivatePrivateLiveData;

    public PushViewModel() {
        pushRepository = new RegistrationClient();
        activatePrivateLiveData = new MutableLiveData<>();
        activatePublicLiveData = new MutableLiveData<>();
        deactivatePublicLiveData = new MutableLiveData<>();
        deactivatePrivateLiveData = new MutableLiveData<>();
    }

    private void onActivatePrivateSuccess(Response.Listener<Void> listener,
                                         Void unused) {
        // Null listeners are skipped, which lets the one-argument overload report through LiveData
        // alone.
        if (listener != null) {
            listener.onResponse(null);
        }
        // The direct listener runs on the callback's thread; the LiveData event reaches observers
        // later, on the main thread.
        activatePrivateLiveData.postValue(new Event<>(Response.success(null, null)));
    }

    private void onActivatePrivateError(Response.ErrorListener errorListener,
                                       VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
        activatePrivateLiveData.postValue(new Event<>(Response.error(error)));
    }

    private void onActivatePublicSuccess(Void unused) {
        activatePublicLiveData.postValue(new Event<>(Response.success(null, null)));
    }

    private void onActivatePublicError(VolleyError error) {
        activatePublicLiveData.postValue(new Event<>(Response.error(error)));
    }

    private void onDeactivatePublicSuccess(Void unused) {
        deactivatePublicLiveData.postValue(new Event<>(Response.success(null, null)));
    }

    private void onDeactivatePublicError(VolleyError error) {
        deactivatePublicLiveData.postValue(new Event<>(Response.error(error)));
    }

    private void onDeactivatePrivateSuccess(Void unused) {
        deactivatePrivateLiveData.postValue(new Event<>(Response.success(null, null)));
    }

    private void onDeactivatePrivateError(VolleyError error) {
        deactivatePrivateLiveData.postValue(new Event<>(Response.error(error)));
    }

    public void changePushSetting(String idAlerta) {
        pushRepository.changePushSetting(idAlerta, this::onDeactivatePrivateSuccess, this::onDeactivatePrivateError);
    }

    public LiveData<Event<Void>> getActivatePrivateLiveData() {
        return activatePrivateLiveData;
    }

    public LiveData<Event<Void>> getActivatePublicLiveData() {
        return activatePublicLiveData;
    }

    public LiveData<Event<Void>> getDeactivatePublicLiveData() {
        return deactivatePublicLiveData;
    }

    public LiveData<Event<Void>> getDeactivatePrivateLiveData() {
        return deactivatePrivateLiveData;
    }

    public void activatePrivatePush(BeActivarPushPrivado input) {
        // Passes null listeners, so only activatePrivateLiveData reports the outcome.
        activatePrivatePush(input, null, null);
    }

    public void activatePrivatePush(BeActivarPushPrivado input,
                                    Response.Listener<Void> responseListener,
                                    Response.ErrorListener errorListener) {
        // The lambdas capture this call's listeners, so overlapping calls each notify their own
        // listeners, while all share the one LiveData.
        pushRepository.activatePrivate(input, unused -> onActivatePrivateSuccess(responseListener, unused),
                error -> onActivatePrivateError(errorListener, error));
    }

    public void activatePublicPush(BePushPublico input) {
        pushRepository.activatePublic(input, this::onActivatePublicSuccess, this::onActivatePublicError);
    }

    public void deactivatePublicPush(BePushPublico input) {
        pushRepository.deactivatePublic(input, this::onDeactivatePublicSuccess, this::onDeactivatePublicError);
    }
}
