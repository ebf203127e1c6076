/*
 * Shows the OTP signature screen in the login flow and reports its outcome to the parent fragment
 * manager under the request key it was given. A caller builds the arguments with createArguments.
 * onCreateView reads them and binds the views and the LoginViewModel. Each onResume either
 * configures the FirmaOTPView through startOtpCall or, once five minutes have passed since the
 * arguments' timestamp, reports expiry. A confirmed code goes to viewModel.validateOtp, and two
 * LiveData streams from the view model drive the success, error, lock and block states. Every exit
 * (success, expiry, cancel, confirmed back) posts a status bundle and pops the back stack. The
 * typed code and the in-flight flag survive recreation through saved state.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.customviews.aviso.AvisoView;
import com.bm.android.customviews.firmaotp.views.FirmaOTPView;
import com.bm.android.models.RespuestaBmapi;
import com.bm.android.models.beans.BeValidarFirmaOtp;
import com.bm.android.models.beans.BsDatosFirmaOtp;
import com.kutxabank.android.R;

import otp.OtpCallback;
import app.session.AccessibilityUtils;
import app.session.AppUtils;
import app.viewmodel.Event;
import app.viewmodel.LoginViewModel;

/** Fragmento de la pantalla 'clave firma OTP'. */
public class FirmaOtpFragment extends BaseBackConfirmFragment implements OtpCallback {

    /* Argumentos para mostrar esta pantalla */
    private static final String EXTRAS_OTP_TOKEN          = "extras_otp_token";
    private static final String EXTRAS_OTP_TELEFONO       = "extras_otp_telefono";
    private static final String EXTRAS_OTP_DIGITOS_CTRL   = "extras_otp_digitos_control";
    /**
     * Optional; it is read with getInt, so an absent value becomes 0.
     */
    private static final String EXTRAS_CALLBACK           = "extras_callback";
    /**
     * Optional; readArguments defaults it to true when it is absent.
     */
    private static final String EXTRAS_PARTICULAR         = "extras_particular";
    /**
     * Key under which notifySuccess, notifyExpired and notifyCancelled post their result.
     */
    private static final String EXTRAS_REQUEST_KEY        = "extras_request_key";
    /**
     * Optional; when it is missing, readArguments uses the current time, which restarts the
     * five-minute window every time the view is created.
     */
    private static final String EXTRAS_OTP_TIMESTAMP      = "extras_otp_timeStamp";

    /* Keys para guardar el estado */
    private static final String STATE_LLAMADA_EN_CURSO    = "save_state_llamada_en_curso";
    private static final String STATE_CODIGO_OTP          = "save_state_codigo_otp";

    // 5 minutos de caducidad
    private static final long EXPIRATION_TIME = 5 * 60 * 1000L;
    // Key usada para mandar el resultado al fragment padre
    public static final String RESULT_STATUS = "firma_otp_bundle_key_status";
    /**
     * Status values sent under RESULT_STATUS. BaseBackConfirmFragment.onBackResult reads the same
     * status key, but only for its own request key.
     */
    public static final String RESULT_SUCCESS = "result_success";
    public static final String RESULT_EXPIRED = "result_expired";
    public static final String RESULT_CANCELED = "result_canceled";

    private static final String TAG = FirmaOtpFragment.class.getSimpleName();

    // Vars con los datos necesarios
    private String token;
    private String telefono;
    private String digitosPrimario;
    private int callback;
    private boolean particular;
    private String requestKey;
    /**
     * Stays -1 until the arguments are read; since -1 lies far in the past, isTimedOut counts it
     * as expired.
     */
    private long timeStamp = -1; // Momento en que se generaron los argumentos del OTP

    /* Otras vars */
    private boolean callInProgress;
    /**
     * Code typed so far. It is captured in onPause and saved in state so that onResume can type it
     * back into the view.
     */
    private String codigoOtp;

    /* Vistas e interacción */
    private AvisoView aviso;
    private FirmaOTPView firmaView;
    private ScrollView scrollView;

    private LoginViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the in-flight flag and the typed code before the view exists; onResume types
        // the code back later.
        if (savedInstanceState != null)
            restoreState2(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read again on each view creation, so token, phone and timestamp come from
        // them and not from saved state.
        readArguments(getArguments());
        View view = inflater.inflate(R.layout.fragment_firma_otp, container, false);
        aviso = view.findViewById(R.id.aviso);
        firmaView = view.findViewById(R.id.activacion_clave_firma_otp);
        scrollView = view.findViewById(R.id.otp_firma_scroll);

        FirmaOtpFragment firmaOtpFragment = this;
        // Scoped to this fragment, so the same LoginViewModel survives configuration changes as
        // long as the fragment does.
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        // Both observers are tied to the view lifecycle, so they are dropped with the view and
        // registered again on the next onCreateView.
        viewModel.getLogoutLiveData().observe(getViewLifecycleOwner(), o -> {
            firmaOtpFragment.observeSendResult(o);
        });
        viewModel.getLogoutDoneLiveData().observe(getViewLifecycleOwner(), o -> {
            firmaOtpFragment.observeSignatureResult(o);
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Disposes the signature view before dropping the references to it.
        aviso = null;
        if (firmaView != null) {
            firmaView.dispose();
        }
        firmaView = null;
        scrollView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        setSecureScreen(true);
        // Guardamos el código si se volviera a crear
        codigoOtp = firmaView.getCodigo();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.hideProgressBar(getActivity());
        setSecureScreen(false);
        // Reconfigures the view on every resume and retypes the saved code; once the window has
        // passed, this posts the expired result instead.
        startOtpCall(codigoOtp);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_LLAMADA_EN_CURSO, callInProgress);
        outState.putString(STATE_CODIGO_OTP, codigoOtp);
    }

    // --------------------------------------------------------------------------
    // Implementación de las interfaces
    // --------------------------------------------------------------------------
    @Override
    public void onResendClick() {
        // Shows the progress bar, then calls logoutUser on the view model.
        AppUtils.showProgressBar(getActivity());
        viewModel.logoutUser();
    }

    @Override
    public void onCodeConfirmed(String code) {
        // Proceeds only with a complete code and no call in flight, so repeated confirms send one
        // request. Only handleResponseError clears the flag again.
        if (firmaView != null && firmaView.isComplete() && !callInProgress) {
            callInProgress = true;
            if(token != null) {
                validateOtp(token, code);
            }
        }
    }

    @Override
    public void onErrorDismissed() {
        aviso.hide();
    }

    @Override
    public void onErrorShown(String error) {
        // Scrolls to the top first so the banner is visible when the error text appears.
        AppUtils.scrollTopAndClearFocus(scrollView, getActivity());
        aviso.showText(2, error);
    }

    @Override
    public void onCancelClick() {
        notifyCancelled();
    }

    @Override
    public void onBackConfirmed() {
        notifyCancelled();
    }

    /**
     * Resets the in-flight flag so a new code can be confirmed, and hides progress. When both the
     * banner and the response exist, it shows code and description, for example code E1 with
     * description x gives "E1 - x". Finally it clears the typed digits.
     */
    public void handleResponseError(@Nullable RespuestaBmapi respuesta) {
        callInProgress = false;
        AppUtils.hideProgressBar(getActivity());
        if (aviso != null && respuesta != null) {
            aviso.showText(2, respuesta.getCodigoError() + " - " + respuesta.getDescripcion());
            AppUtils.scrollTopAndClearFocus(scrollView, getActivity());
        }
        if(firmaView != null) {
            firmaView.clearInput();
        }
    }

    // --------------------------------------------------------------------------
    // Helpers para que todo esto funcione
    // --------------------------------------------------------------------------
    private static boolean hasRequiredArgs(Bundle args) {
        // Only token, phone, control digits and request key are required; callback, particular and
        // timestamp get defaults in readArguments.
        return (args.containsKey(EXTRAS_OTP_TOKEN) &&
                args.containsKey(EXTRAS_OTP_TELEFONO) &&
                args.containsKey(EXTRAS_OTP_DIGITOS_CTRL) &&
                args.containsKey(EXTRAS_REQUEST_KEY));
    }

    private void readArguments(@Nullable Bundle args) {
        if (args != null && hasRequiredArgs(args)) {
            token = args.getString(EXTRAS_OTP_TOKEN);
            telefono = args.getString(EXTRAS_OTP_TELEFONO);
            digitosPrimario = args.getString(EXTRAS_OTP_DIGITOS_CTRL);
            callback = args.getInt(EXTRAS_CALLBACK);
            particular = args.getBoolean(EXTRAS_PARTICULAR, true);
            requestKey = args.getString(EXTRAS_REQUEST_KEY);
            if (args.containsKey(EXTRAS_OTP_TIMESTAMP)) {
                timeStamp = args.getLong(EXTRAS_OTP_TIMESTAMP);
            } else {
                timeStamp = System.currentTimeMillis();
            }
        } else {
            // Faltan argumentos. Mostrar error
            aviso.showText(2, "Error");
        }
    }

    private void restoreState2(@NonNull Bundle savedInstanceState) {
        // getBoolean returns false when the key is absent, and the code defaults to null.
        callInProgress = savedInstanceState.getBoolean(STATE_LLAMADA_EN_CURSO);
        codigoOtp = savedInstanceState.getString(STATE_CODIGO_OTP, null);
    }

    /**
     * Configura la vista de firma OTP, o avisa de caducidad si ha expirado.
     */
    private void startOtpCall(String code) {
        // Expiry is checked first, and a missing view is treated the same way, so both end the
        // screen with RESULT_EXPIRED.
        if(isTimedOut() || firmaView == null) {
            notifyExpired();
        } else {
            // URL del servicio de pinpad
            String pingUrl = "https://" + AppUtils.getHostName() + "/" + AppUtils.getStringResFormatted(R.string.url_servicio_pinpad, AppUtils.randomId());
            // Definimos el mensaje
            String mensaje = this.particular ?
                    getString(R.string.firma_otp_parrafo_telefono_particular, this.telefono) :
                    getString(R.string.firma_otp_parrafo_telefono_empresas, this.telefono);

            // Both control digits default to spaces and only the first two characters of
            // digitosPrimario are used. So "47" gives '4' and '7', while a one-character value
            // leaves both as spaces.
            char digito1 = ' ';
            char digito2 = ' ';
            if (digitosPrimario != null && digitosPrimario.length() >= 2) {
                digito1 = digitosPrimario.charAt(0);
                digito2 = digitosPrimario.charAt(1);
            }
            firmaView.configure(pingUrl, AppUtils.getHeaders(), particular, AccessibilityUtils.isAccessibilityEnabled(), mensaje, digito1, digito2, this, callback);
            if (code != null && !code.isEmpty()) {
                // Posted to the view's queue so the typing runs after the current call, once
                // configure has returned.
                firmaView.post(() -> {
                    showOtpCode(code);
                });
            }
        }
    }

    private void showOtpCode(String code) {
        firmaView.typeDigits(code);
    }

    private boolean isTimedOut() {
        // True once more than EXPIRATION_TIME (300000 ms) has passed since timeStamp. With
        // timeStamp 1000000 and now 1300001, 1000000 < 1000001, so it is expired; at now 1300000
        // it is not.
        return timeStamp < System.currentTimeMillis() - EXPIRATION_TIME;
    }

    /**
     * Posts the status to the parent manager under requestKey, then pops this screen.
     * notifyExpired and notifyCancelled differ from this only in the status value.
     */
    private void notifySuccess() {
        Bundle result = new Bundle();
        result.putString(RESULT_STATUS, RESULT_SUCCESS);
        getParentFragmentManager().setFragmentResult(requestKey, result);
        getParentFragmentManager().popBackStack();
    }

    private void notifyExpired() {
        Bundle result = new Bundle();
        result.putString(RESULT_STATUS, RESULT_EXPIRED);
        getParentFragmentManager().setFragmentResult(requestKey, result);
        getParentFragmentManager().popBackStack();
    }

    private void notifyCancelled() {
        Bundle result = new Bundle();
        result.putString(RESULT_STATUS, RESULT_CANCELED);
        getParentFragmentManager().setFragmentResult(requestKey, result);
        getParentFragmentManager().popBackStack();
    }

    /** Define los argumentos a pasar al crear una instancia de esta clase */
    public static Bundle createArguments(@NonNull BsDatosFirmaOtp firmaOtp, String requestKey) {
        // Stamps the current time, which starts the five-minute window that isTimedOut checks.
        Bundle args = new Bundle();
        args.putString(EXTRAS_REQUEST_KEY, requestKey);
        args.putString(EXTRAS_OTP_TOKEN, firmaOtp.getFirma().getTokenFirma());
        args.putString(EXTRAS_OTP_TELEFONO, firmaOtp.getFirma().getTelefono());
        args.putString(EXTRAS_OTP_DIGITOS_CTRL, firmaOtp.getFirma().getOtp());
        args.putLong(EXTRAS_OTP_TIMESTAMP, System.currentTimeMillis());
        args.putBoolean(EXTRAS_PARTICULAR, firmaOtp.getFirma().isParticular());
        args.putInt(EXTRAS_CALLBACK, firmaOtp.getFirma().getCallback());
        return args;
    }

    // --------------------------------------------------------------------------
    // Gestionamos los resultados cuando se llama
    // --------------------------------------------------------------------------
    private void observeSendResult(@Nullable Event event) {
        if(event == null) {
            return;
        }
        // Success on this stream closes the screen with RESULT_SUCCESS. An error is turned into a
        // RespuestaBmapi and shown by handleResponseError.
        event.dispatch((Response.Listener<Void>) (Void aVoid) -> {
            onSuccessResult(aVoid);
        }, (VolleyError volleyError) -> {
            onErrorResult(volleyError);
        });
    }

    private void onSuccessResult(Void result) {
        notifySuccess();
    }

    private void onErrorResult(VolleyError error) {
        handleResponseError(new RespuestaBmapi(error));
    }

    private void observeSignatureResult(@Nullable Event event) {
        if(event == null) {
            return;
        }
        // Progress is hidden before either handler runs. Success locks the signature view and an
        // error blocks it, each only while the view still exists.
        AppUtils.hideProgressBar(getActivity());
        event.dispatch((Response.Listener<Void>) (Void aVoid) -> {
            onSignatureSent(aVoid);
        }, (VolleyError volleyError) -> {
            onSignatureError(volleyError);
        });
    }

    private void onSignatureSent(Void result) {
        if(firmaView != null) {
            firmaView.setLocked();
        }
    }

    private void onSignatureError(VolleyError error) {
        if(firmaView != null) {
            firmaView.setBlocked();
        }
    }

    private void validateOtp(String token, String code) {
        // Wraps the token and the typed code in a BeValidarFirmaOtp and hands it to the view
        // model.
        AppUtils.showProgressBar(getActivity());
        BeValidarFirmaOtp otp = new BeValidarFirmaOtp();
        BeValidarFirmaOtp.Firma firma = new BeValidarFirmaOtp.Firma();
        firma.setToken(token);
        firma.setValor(code);
        otp.setFirma(firma);
        viewModel.validateOtp(otp);
    }
}
