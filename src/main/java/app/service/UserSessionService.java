package app.service;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bm.android.models.beans.BeLogin;
import com.bm.android.models.beans.BeLoginBizum;
import com.bm.android.models.beans.BeValidarFirmaOtp;
import com.bm.android.models.beans.BsDatosFirmaOtp;
import com.bm.android.models.beans.BsPerfil;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.VolleyManager;

public final class UserSessionService {

    private static UserSessionService instance;
    /**
     * Captured once when the singleton is built, and used by every request from this class.
     */
    private final RequestQueue queue = VolleyManager.getInstance().getRequestQueue();

    private UserSessionService() {
    }

    public static UserSessionService getInstance() {
        if (instance == null) instance = new UserSessionService();
        return instance;
    }

    void login(BeLogin beLogin,
               Response.Listener<NetworkResponse> responseListener,
               Response.ErrorListener errorListener) {
        String urlCompleta = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_login);
        // The raw response type leaves the body unparsed, so the listener can inspect headers and
        // status itself.
        GsonBodyRequest<BeLogin, NetworkResponse> request =
                new GsonBodyRequest<>(Request.Method.POST, urlCompleta, NetworkResponse.class, beLogin, responseListener, errorListener);
        queue.add(request);
    }

    void loginBizum(BeLoginBizum parametros,
                    Response.Listener<NetworkResponse> responseListener,
                    Response.ErrorListener errorListener) {
        String urlPeticion = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_login_bizum);
        new StringBuilder().append("loginBizum: ").append(urlPeticion);

        // This uses the same raw-response handling as login, with the BeLoginBizum bean as the
        // body.
        GsonBodyRequest<BeLoginBizum, NetworkResponse> request =
                new GsonBodyRequest<>(Request.Method.POST, urlPeticion, NetworkResponse.class, parametros, responseListener, errorListener);
        queue.add(request);
    }

    void loginWithCallback(BeLogin beLogin,
                           Response.Listener<String> responseListener,
                           Response.ErrorListener errorListener) {
        // This is a two-step flow. The login reply is not passed on; once the login succeeds,
        // registerOtpSignature runs, and responseListener receives the decoded body of that second
        // call. errorListener serves both steps, so a failure in either one reaches it.
        Response.Listener<NetworkResponse> callback =
                response -> onOtpRegistrationResponse(responseListener, errorListener, response);
        login(beLogin, callback, errorListener);
    }

    public void logout() {
        String urlCompleta = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_logout);
        new StringBuilder().append("Cerrar sesion url: ").append(urlCompleta);

        // Both listeners are empty, so the outcome of the logout is never reported; the body is
        // the JSON literal null.
        GsonBodyRequest<Void, Void> request = new GsonBodyRequest<>(Request.Method.POST,
                urlCompleta,
                Void.class,
                null,
                response -> {
                },
                error -> {
                });
        queue.add(request);
    }

    void fetchOtpSignatureData(Response.Listener<BsDatosFirmaOtp> responseListener,
                               Response.ErrorListener errorListener) {
        String urlPeticion = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_firma_otp);
        new StringBuilder().append("obtenerDatosFirmaOtp: ").append(urlPeticion);

        GsonRequest<BsDatosFirmaOtp> request =
                new GsonRequest<>(Request.Method.GET, urlPeticion, BsDatosFirmaOtp.class, responseListener, errorListener);
        queue.add(request);
    }

    void validateOtpSignature(BeValidarFirmaOtp parametros,
                              Response.Listener<NetworkResponse> responseListener,
                              Response.ErrorListener errorListener) {
        String urlCompleta = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_firma_otp_validar);

        // Posts the BeValidarFirmaOtp bean and returns the raw response for the caller to inspect.
        GsonBodyRequest<BeValidarFirmaOtp, NetworkResponse> request =
                new GsonBodyRequest<>(Request.Method.POST, urlCompleta, NetworkResponse.class, parametros, responseListener, errorListener);
        queue.add(request);
    }

    void registerOtpSignature(Response.Listener<String> responseListener,
                              Response.ErrorListener errorListener) {
        String urlPeticion = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_registro_tras_firma_terceros);
        new StringBuilder().append("registrarFirmaOtp: ").append(urlPeticion);

        // Asks for the raw response so handleRegistrationResponse can decode the body itself
        // instead of parsing it as JSON.
        GsonRequest<NetworkResponse> request =
                new GsonRequest<>(Request.Method.GET, urlPeticion, NetworkResponse.class,
                        response -> handleRegistrationResponse(responseListener, response), errorListener);
        queue.add(request);
    }

    void notifyOtpCallback(Response.Listener<Void> responseListener,
                           Response.ErrorListener errorListener) {
        String urlCompleta = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_firma_otp_callback);
        new StringBuilder().append("FirmaOtpCallback: ").append(urlCompleta);

        GsonRequest<Void> request = new GsonRequest<>(Request.Method.GET, urlCompleta, Void.class, responseListener, errorListener);
        queue.add(request);
    }

    void fetchProfile(Response.Listener<BsPerfil> responseListener,
                      Response.ErrorListener errorListener) {
        String urlPeticion = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringRes(R.string.url_servicio_perfil);
        new StringBuilder().append("obtenerPerfil: ").append(urlPeticion);

        GsonRequest<BsPerfil> request = new GsonRequest<>(Request.Method.GET, urlPeticion, BsPerfil.class, responseListener, errorListener);
        queue.add(request);
    }

    // Internals

    private void onOtpRegistrationResponse(Response.Listener<String> responseListener,
                                           Response.ErrorListener errorListener,
                                           NetworkResponse response) {
        // The login response is ignored, and its arrival only starts the registration step.
        registerOtpSignature(responseListener, errorListener);
    }

    private static void handleRegistrationResponse(Response.Listener<String> responseListener,
                                                   NetworkResponse response) {
        // With no listener the body is never decoded. A decoding failure is swallowed, and
        // responseListener is then never called.
        if (responseListener != null) {
            try {
                // The charset comes from the response headers, with Volley's default used when
                // they name none. The whole body, not a parsed field, becomes the String that is
                // passed on.
                String urlResultado = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                new StringBuilder().append("urlResultado: ").append(urlResultado);
                responseListener.onResponse(urlResultado);
            } catch (Exception e) {
            }
        }
    }
}
