/*
 * Drives the login flow through LoginFacade and reports each step to observers as a one-shot Event
 * on its own LiveData field. Each public action starts a request with a pair of private callbacks.
 * Success wraps the payload with Response.success, failure wraps the VolleyError with
 * Response.error, and both are posted. Login and Bizum login turn the raw NetworkResponse into a
 * session cookie string with AppUtils.extractSessionCookie. Getters expose the fields as read-only
 * LiveData, but their names do not always match the field they return, so the pairing has to be
 * checked in the getters.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.service.BasicPackageService;
import app.service.LoginFacade;
import app.session.AppUtils;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.models.beans.BeLogin;
import com.bm.android.models.beans.BeLoginBizum;
import com.bm.android.models.beans.BeValidarFirmaOtp;
import com.bm.android.models.beans.BsDatosFirmaOtp;
import com.bm.android.models.beans.BsPerfil;

public class LoginViewModel extends ViewModel {

    private final LoginFacade loginRepository;
    private final MutableLiveData<Event<String>> loginResult;
    private final MutableLiveData<Event<BsPerfil>> profileResult;
    private final MutableLiveData<Event<String>> otpRequestResult;
    private final MutableLiveData<Event<String>> signatureResult;
    private final MutableLiveData<Event<BsDatosFirmaOtp>> otpDataResult;
    private final MutableLiveData<Event<Void>> logoutResult;
    private final MutableLiveData<Event<Void>> logoutDoneResult;
    private final MutableLiveData<Event<String>> bizumResult;

    public LoginViewModel() {
        this.loginRepository = new LoginFacade();
        this.loginResult = new MutableLiveData<>();
        this.profileResult = new MutableLiveData<>();
        this.otpRequestResult = new MutableLiveData<>();
        this.signatureResult = new MutableLiveData<>();
        this.otpDataResult = new MutableLiveData<>();
        this.logoutResult = new MutableLiveData<>();
        this.logoutDoneResult = new MutableLiveData<>();
        this.bizumResult = new MutableLiveData<>();
    }

    private void onLoginSuccess(NetworkResponse response) {
        // Observers receive the session cookie string taken from the response, not the response
        // itself.
        loginResult.postValue(new Event<>(Response.success(AppUtils.extractSessionCookie(response), null)));
    }

    private void onLoginError(VolleyError error) {
        loginResult.postValue(new Event<>(Response.error(error)));
    }

    private void onBizumSuccess(NetworkResponse response) {
        bizumResult.postValue(new Event<>(Response.success(AppUtils.extractSessionCookie(response), null)));
    }

    private void onBizumError(VolleyError error) {
        bizumResult.postValue(new Event<>(Response.error(error)));
    }

    private void onOtpRequested(String response) {
        otpRequestResult.postValue(new Event<>(Response.success(response, null)));
    }

    private void onOtpRequestError(VolleyError error) {
        otpRequestResult.postValue(new Event<>(Response.error(error)));
    }

    private void onOtpDataLoaded(BsDatosFirmaOtp response) {
        otpDataResult.postValue(new Event<>(Response.success(response, null)));
    }

    private void onOtpDataError(VolleyError error) {
        otpDataResult.postValue(new Event<>(Response.error(error)));
    }

    private void onProfileLoaded(BsPerfil response) {
        profileResult.postValue(new Event<>(Response.success(response, null)));
    }

    private void onProfileError(VolleyError error) {
        profileResult.postValue(new Event<>(Response.error(error)));
    }

    private void onSignatureDone(String response) {
        signatureResult.postValue(new Event<>(Response.success(response, null)));
    }

    private void onSignatureError(VolleyError error) {
        signatureResult.postValue(new Event<>(Response.error(error)));
    }

    private void onLogoutSuccess(Void response) {
        logoutDoneResult.postValue(new Event<>(Response.success(null, null)));
    }

    private void onLogoutError(VolleyError error) {
        logoutDoneResult.postValue(new Event<>(Response.error(error)));
    }

    private void onValidateOtpSuccess(NetworkResponse response) {
        // The outcome of validateOtp goes to logoutResult, with a null payload; the
        // NetworkResponse is not passed on.
        logoutResult.postValue(new Event<>(Response.success(null, null)));
    }

    private void onValidateOtpError(VolleyError error) {
        logoutResult.postValue(new Event<>(Response.error(error)));
    }

    // region Public methods

    public void cancelRequests() {
        // Events already posted stay in their LiveData.
        loginRepository.cancelAll();
    }

    public void login(BeLogin input) {
        loginRepository.login(input, this::onLoginSuccess, this::onLoginError);
    }

    public void loginBizum(BeLoginBizum input) {
        loginRepository.loginBizum(input, this::onBizumSuccess, this::onBizumError);
    }

    public void requestSignature(BeLogin input) {
        loginRepository.requestSignature(input, this::onOtpRequested, this::onOtpRequestError);
    }

    public void requestOtp() {
        loginRepository.requestOtp(this::onOtpDataLoaded, this::onOtpDataError);
    }

    public void loadProfile() {
        loginRepository.loadProfile(this::onProfileLoaded, this::onProfileError);
    }

    public void requestSignatureOtp() {
        loginRepository.requestSignatureOtp(this::onSignatureDone, this::onSignatureError);
    }

    public void logoutUser() {
        loginRepository.logoutUser(this::onLogoutSuccess, this::onLogoutError);
    }

    public void validateOtp(BeValidarFirmaOtp input) {
        loginRepository.validateOtp(input, this::onValidateOtpSuccess, this::onValidateOtpError);
    }

    /** Alta del paquete básico de notificaciones del usuario, una sola vez por instalación. */
    public void registerPushToken() {
        // No LiveData reports the outcome; the work is handed to the BasicPackageService
        // singleton.
        BasicPackageService.getInstance().signUpBasicPackage();
    }

    public void clear() {
        // Uses setValue, so clear must run on the main thread. Login observers receive null and
        // must allow for it; the other LiveData keep their last Event.
        loginResult.setValue(null);
        loginRepository.clear();
    }

    // endregion

    // region Livedata getter

    public LiveData<Event<String>> getLoginLiveData() {
        return loginResult;
    }

    public LiveData<Event<String>> getOtpLiveData() {
        // Carries the reply to requestSignature.
        return otpRequestResult;
    }

    public LiveData<Event<BsPerfil>> getProfileLiveData() {
        return profileResult;
    }

    public LiveData<Event<String>> getSignatureLiveData() {
        // Carries the reply to requestSignatureOtp.
        return signatureResult;
    }

    public LiveData<Event<BsDatosFirmaOtp>> getOtpDataLiveData() {
        return otpDataResult;
    }

    public LiveData<Event<String>> getOtpRequestLiveData() {
        // Returns bizumResult, the cookie or error from loginBizum.
        return bizumResult;
    }

    public LiveData<Event<Void>> getLogoutDoneLiveData() {
        // Carries the outcome of logoutUser.
        return logoutDoneResult;
    }

    public LiveData<Event<Void>> getLogoutLiveData() {
        // Carries the outcome of validateOtp.
        return logoutResult;
    }

    // endregion
}
