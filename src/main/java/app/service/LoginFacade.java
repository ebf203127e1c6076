package app.service;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.bm.android.models.beans.BeLogin;
import com.bm.android.models.beans.BeLoginBizum;
import com.bm.android.models.beans.BeValidarFirmaOtp;
import com.bm.android.models.beans.BsDatosFirmaOtp;
import com.bm.android.models.beans.BsPerfil;

import app.session.AppUtils;
import app.session.VolleyManager;

/**
 * Acceso de los view-models del login a los servicios de sesión (UserSessionService).
 */
public class LoginFacade {

    private final UserSessionService userSessionService;

    public LoginFacade() {
        this.userSessionService = UserSessionService.getInstance();
    }

    /** Cancela las peticiones al servidor del banco que aún no han respondido. */
    public void cancelAll() {
        final String host = "https://" + AppUtils.getHostName() + "/";
        VolleyManager.getInstance().getRequestQueue().cancelAll(request -> request.getUrl().startsWith(host));
    }

    public void login(BeLogin input, Response.Listener<NetworkResponse> responseListener,
                      Response.ErrorListener errorListener) {
        userSessionService.login(input, responseListener, errorListener);
    }

    public void loginBizum(BeLoginBizum input, Response.Listener<NetworkResponse> responseListener,
                           Response.ErrorListener errorListener) {
        userSessionService.loginBizum(input, responseListener, errorListener);
    }

    /** Login y, a continuación, registro de la firma: devuelve la url resultante. */
    public void requestSignature(BeLogin input, Response.Listener<String> responseListener,
                                 Response.ErrorListener errorListener) {
        userSessionService.loginWithCallback(input, responseListener, errorListener);
    }

    public void requestOtp(Response.Listener<BsDatosFirmaOtp> responseListener,
                           Response.ErrorListener errorListener) {
        userSessionService.fetchOtpSignatureData(responseListener, errorListener);
    }

    public void loadProfile(Response.Listener<BsPerfil> responseListener,
                            Response.ErrorListener errorListener) {
        userSessionService.fetchProfile(responseListener, errorListener);
    }

    public void requestSignatureOtp(Response.Listener<String> responseListener,
                                    Response.ErrorListener errorListener) {
        userSessionService.registerOtpSignature(responseListener, errorListener);
    }

    /** Pide que se vuelva a enviar el OTP. */
    public void logoutUser(Response.Listener<Void> responseListener,
                           Response.ErrorListener errorListener) {
        userSessionService.notifyOtpCallback(responseListener, errorListener);
    }

    public void validateOtp(BeValidarFirmaOtp input, Response.Listener<NetworkResponse> responseListener,
                            Response.ErrorListener errorListener) {
        userSessionService.validateOtpSignature(input, responseListener, errorListener);
    }

    /** Cierra en el servidor la sesión abierta por el login. */
    public void clear() {
        userSessionService.logout();
    }
}
