/*
 * Runs fingerprint calls through FingerprintFacade and reports each kind of outcome on its own
 * LiveData as a one-shot Event. enroll, unenroll and requestToken each start a request. Its
 * success or error callback wraps the outcome in Response.success or Response.error and posts it,
 * and observers read it with Event.dispatch or getContentIfNotHandled. Only the token call carries
 * a payload; enroll and unenroll report success with a null result.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.service.FingerprintFacade;
import app.session.AppUtils;
import app.session.LanguageProvider;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.models.beans.BeBajaHuella;
import com.bm.android.models.beans.BsBajaHuella;
import com.bm.android.models.beans.BsTokenHuella;

public class FingerprintViewModel extends ViewModel {
    private final FingerprintFacade fingerprintRepository;
    private final MutableLiveData<Event<BsTokenHuella>> tokenLiveData;
    private final MutableLiveData<Event<Void>> enrollLiveData;
    private final MutableLiveData<Event<Void>> unenrollLiveData;

    public FingerprintViewModel() {
        fingerprintRepository = new FingerprintFacade();
        tokenLiveData = new MutableLiveData<>();
        enrollLiveData = new MutableLiveData<>();
        unenrollLiveData = new MutableLiveData<>();
    }

    /**
     * Reads the language, registered user, client number and device data at the moment of the
     * call, not when the ViewModel is created.
     */
    private static BeBajaHuella buildUnenrollBean() {
        BeBajaHuella input = new BeBajaHuella();
        input.setIdioma(LanguageProvider.getCurrentLanguage());
        input.setUsuario(PreferenceStore.get(PreferenceKeys.registeredUser));
        input.setNumeroCliente(PreferenceStore.get(PreferenceKeys.userCode));
        input.setDatosDispositivo(AppUtils.buildDeviceInfo());
        return input;
    }

    private void onEnrollSuccess(Void response) {
        // A null result with no cache entry; Event.dispatch still treats it as success because its
        // error is null.
        enrollLiveData.postValue(new Event<>(Response.success(null, null)));
    }

    private void onEnrollError(VolleyError error) {
        enrollLiveData.postValue(new Event<>(Response.error(error)));
    }

    /**
     * The BsBajaHuella reply body is discarded; observers learn only that the call succeeded.
     */
    private void onUnenrollSuccess(BsBajaHuella response) {
        unenrollLiveData.postValue(new Event<>(Response.success(null, null)));
    }

    private void onUnenrollError(VolleyError error) {
        unenrollLiveData.postValue(new Event<>(Response.error(error)));
    }

    private void onTokenSuccess(BsTokenHuella token) {
        // postValue hands over on the main thread, so if two tokens are posted before it runs,
        // observers see only the last one.
        tokenLiveData.postValue(new Event<>(Response.success(token, null)));
    }

    private void onTokenError(VolleyError error) {
        tokenLiveData.postValue(new Event<>(Response.error(error)));
    }

    public LiveData<Event<Void>> getEnrollLiveData() {
        return enrollLiveData;
    }

    public LiveData<Event<Void>> getUnenrollLiveData() {
        return unenrollLiveData;
    }

    public LiveData<Event<BsTokenHuella>> getTokenLiveData() {
        return tokenLiveData;
    }

    public void enroll(String token) {
        // The outcome is reported on enrollLiveData.
        fingerprintRepository.removeFingerprint(token, this::onEnrollSuccess, this::onEnrollError);
    }

    public void unenroll() {
        BeBajaHuella input = buildUnenrollBean();
        fingerprintRepository.unregisterFingerprint(input, this::onUnenrollSuccess, this::onUnenrollError);
    }

    public void requestToken() {
        fingerprintRepository.fetchFingerprintToken(this::onTokenSuccess, this::onTokenError);
    }
}
