/*
 * Drives a login screen in which the user enters a user code and a PIN, either in a pinpad-backed
 * field or in a plain text field used when accessibility is on. Input is validated, packed into a
 * login bean and sent through a fragment-scoped LoginViewModel. Results come back as Event values
 * on four LiveData streams, each of which routes success and error to a handler here. Error
 * responses go through handleLoginResponse, which picks a branch by error code: set a follow-up
 * URL, request an OTP, or open the deactivated-device screen. An OTP signing fragment reports back
 * through a fragment result keyed by mOtpRequestKey, which is saved with the other flags across
 * recreation.
 */
package app.login;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.bm.android.activities.MainActivity;
import com.bm.android.customviews.aviso.AvisoView;
import com.bm.android.customviews.password.PasswordEditText;
import com.bm.android.customviews.pinpad.PinpadImageView;
import com.bm.android.models.RespuestaBmapi;
import com.bm.android.models.beans.BeLogin;
import com.bm.android.models.beans.BeLoginBizum;
import com.bm.android.models.beans.BsDatosFirmaOtp;
import com.bm.android.models.beans.BsPerfil;
import com.kutxabank.android.R;

import app.pinpad.LoginHost;
import app.dialog.DialogBuilder;
import app.fingerprint.ExpressLoginFragment;
import fingerprint.BiometricUtils;
import fingerprint.FingerprintManager;
import nativebridge.FingerprintHost;

import pinpad.PinpadHelper;
import app.screens.SettingsFragment;
import app.session.AccessibilityUtils;
import app.session.AppUtils;
import app.session.CookiePolicy;
import app.session.LanguageProvider;
import app.session.LoginBlockManager;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.PushRegistrar;
import app.session.DortevikSession;
import app.session.FingerprintNavigator;
import app.session.SecureDeviceTracker;
import app.viewmodel.Event;
import app.viewmodel.LoginViewModel;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Subclasses supply the abstract hooks below and must set rootView before calling bindViews, which
 * reads views from it with no null check. The LoginHost methods expose the pinpad view, URL,
 * headers and loading state to the pinpad machinery.
 */
public abstract class BaseLoginFragment extends Fragment implements LoginHost {

    private static final String TAG = BaseLoginFragment.class.getSimpleName();

    /**
     * Created lazily by getLoginViewModel. Code that reads the field directly, such as
     * setupViewModels, must call that getter first.
     */
    private LoginViewModel mLoginViewModel;

    /**
     * Caller code stored by requestPerfil and handed back unchanged to onPerfilResponse or
     * onPerfilRequestError. It is saved in the instance state, so a profile result that arrives
     * after recreation still reports the right caller.
     */
    private int perfilRequestCode;

    /**
     * Set true when the pinpad is shown after a password-field tap or an error, and false when the
     * user field gains focus or a login starts. It is kept across recreation.
     */
    protected boolean hayQueMostrarPinpad;

    protected boolean pinChangeRequired;

    protected TextView usuarioField;

    protected PinpadImageView pinpadImageView;

    protected Button loginButton;

    protected View rootView;

    protected AvisoView avisoView;

    protected FrameLayout passwordLayoutExternal;

    protected PasswordEditText passwordField;

    protected AppCompatEditText passwordInvidentesField;

    protected ImageView loadingIndicatorPinpad;

    protected boolean errorCampoUsuario;

    protected boolean errorCampoClave;

    protected boolean venimosDeAjustes;

    protected boolean hasPendingError;

    /**
     * When true, the next onResume skips startLoginFlow once and then resets the flag. It also
     * stops onCreate from checking the OTP lock. It is set from arguments, from saved state, or by
     * showWebviewWarning.
     */
    private boolean abriendoOtroLogin;

    private boolean mostrandoErrorPinpad;

    /**
     * True only when onCreate found a urlPrivadaACargar argument. doLogin then leaves
     * LoginBlockManager's retry state alone.
     */
    private boolean hasUrlPrivada;

    /**
     * Latest result of LoginBlockManager.checkLock. While true, onResume does not start the login
     * flow and generic errors do not reopen the pinpad.
     */
    private boolean otpPending;

    protected boolean nativeMode;

    /**
     * True from the moment a login request is sent until a login event arrives. Together with
     * firmaOtpEnCurso, it keeps onResume from starting a second flow.
     */
    protected boolean loginEnCurso;

    protected boolean firmaOtpEnCurso;

    /**
     * URL to open once login succeeds. Sources are the launch argument, the device-securing rule
     * in buildLoginBean, error codes 9117, 9123 and M0049, and the Bizum SSO URL. restoreState
     * only fills it when it is still null, so an argument value wins.
     */
    protected String urlPrivadaACargar;

    protected String usuario;

    /**
     * Session cookie. saveCookie and saveCookieFromVolleyData ignore null or empty values, so an
     * earlier cookie survives a response that carries none.
     */
    protected String cookie;

    /**
     * Built as "FirmaOtpRequest_" plus the current millis on first creation. The same key is given
     * to FirmaOtpFragment and used for the result listener, so results meant for other requests
     * are ignored.
     */
    private String mOtpRequestKey;

    protected PinpadHelper pinpadController;

    /**
     * When false, the user-code field is treated as absent: its listeners are not attached, its
     * error is never cleared, and doLogin keeps the stored usuario instead of reading the field.
     */
    protected boolean usuarioVisible = true;

    protected abstract boolean isUsuarioRecordado(String usuario);

    protected abstract void startLoginFlow();

    protected abstract void onPerfilRequestError(int requestCode, VolleyError error);

    protected abstract void showLoginResult(String nuevaCookie);

    protected abstract void showLoginError(RespuestaBmapi respuestaBmapi);

    protected abstract void onPerfilResponse(int requestCode, BsPerfil perfil);

    private void showDeviceDeactivated(RespuestaBmapi response) {
        openDeactivatedScreen(response);
    }

    /**
     * Posts to the UI thread so the screen change runs there whatever thread the logout callback
     * uses. If the fragment is already detached, nothing happens.
     */
    private void runShowDeactivated(RespuestaBmapi response) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> showDeviceDeactivated(response));
    }

    /**
     * Tapping the password field first drops the soft keyboard and the user-field focus (only when
     * that field exists), then styles the password box as focused and shows the pinpad.
     */
    private void handlePasswordFieldClick(View v) {
        if (usuarioVisible) {
            hideKeyboard(getActivity(), getView());
            if (usuarioField != null) {
                usuarioField.clearFocus();
            }
        }

        setPasswordFocused(true);
        hayQueMostrarPinpad = true;
        if (pinpadController != null) {
            pinpadController.show();
        }
    }

    /**
     * Runs through setupPasswordFieldLater, so it executes after the post. It does nothing if the
     * view has been released.
     */
    private void setupPasswordField() {
        if (passwordField != null) {
            passwordField.setOnClickListener(v -> handlePasswordFieldClick(v));
            passwordField.addTextChangedListener(new LoginTextWatcher(this));
        }
    }

    private void onLoginLayoutClicked(View v) {
        if (usuarioField != null) {
            usuarioField.clearFocus();
        }
    }

    /**
     * Losing focus hides the keyboard. Gaining focus removes the focused style from the password
     * box, refreshes the pinpad and records that the pinpad should not be shown.
     */
    private void onUsuarioFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            hideKeyboard(getActivity(), getView());

            if (usuarioField != null) {
                usuarioField.clearFocus();
            }
        } else {
            setPasswordFocused(false);

            if (pinpadController != null) {
                pinpadController.refresh();
            }

            hayQueMostrarPinpad = false;
        }
    }

    private void onCancelClicked(View view) {
        if (usuarioField != null) {
            usuarioField.clearFocus();
        }

        hideKeyboard(getActivity(), getView());
    }

    /**
     * Builds a response with code "99997" and the generic error text and sends it through
     * handleLoginResponse like a server error. Outside the settings flow it reaches
     * handleGenericError, which shows "99997 - <generic text>" and re-enables the button. It is
     * skipped when the fragment has no context.
     */
    private void onConnectionError() {
        if (getContext() != null)
            handleLoginResponse(new RespuestaBmapi("99997", getString(R.string.error_99999)));
    }

    private void onInvidentesFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            hideKeyboard(getActivity(), getView());

            if (passwordInvidentesField != null)
                passwordInvidentesField.clearFocus();
        }
    }

    /**
     * End of the OTP-request path that resetSession starts: store the new cookie, then load the
     * profile with caller code 15, so onPerfilResponse receives 15.
     */
    private void onCookieReceived(String newCookie) {
        saveCookie(newCookie);
        requestPerfil(15);
    }

    private void showVolleyError(VolleyError volleyError) {
        AppUtils.hideProgressBar(getActivity());
        showLoginError(new RespuestaBmapi(volleyError));
    }

    /**
     * A null argument follows the current accessibility setting. TRUE forces the accessible text
     * field and FALSE forces the pinpad layout; compareTo equals 0 only for TRUE.
     */
    private void updatePasswordMode(Boolean forceMode) {
        if (forceMode != null) {
            if (Boolean.TRUE.compareTo(forceMode) == 0)
                showPasswordMode();
            else
                showUsuarioMode();
        } else {
            if (AccessibilityUtils.isAccessibilityEnabled()) {
                showPasswordMode();
            } else {
                showUsuarioMode();
            }
        }
    }

    /**
     * Null events are ignored. Otherwise the success and error handlers are passed to
     * Event.dispatch.
     */
    private void observerCookieRequest(Event<String> cookieData) {
        if (cookieData != null) {
            cookieData.dispatch(
                    this::onCookieReceived,
                    this::showVolleyError
            );
        }
    }

    private void onLoginRequestError(VolleyError volleyError) {
        showLoginError(new RespuestaBmapi(volleyError));
    }

    /**
     * Logs out first. The deactivated screen opens only from the logout completion callback.
     */
    private void showDeactivatedDialog(RespuestaBmapi response) {
        AppUtils.logout(
                getActivity(),
                () -> runShowDeactivated(response)
        );
    }

    /**
     * Clears loginEnCurso before dispatching, so both handlers, and any onResume that follows, see
     * that no login is in flight.
     */
    private void observerLoginRequest(Event<String> loginResponse) {
        if (loginResponse != null) {
            loginEnCurso = false;
            loginResponse.dispatch(
                    this::showLoginResult,
                    this::onLoginRequestError
            );
        }
    }

    /**
     * Shows a long toast when the profile reports that device securing has ended, then forwards
     * the profile with the stored caller code.
     */
    private void onPerfilReceived(BsPerfil response) {
        clearPerfil(response);

        if (response != null && response.isFinDispositivoSecurizado()) {
            Toast.makeText(getActivity(), R.string.toast_desecurizado, Toast.LENGTH_LONG).show();
        }

        onPerfilResponse(perfilRequestCode, response);
    }

    /**
     * Leaves the progress bar up while a new OTP is requested. The cookie returned goes to
     * onCookieReceived, which chains into requestPerfil(15). This is why handleErrorCode does not
     * hide progress for M0039.
     */
    private void resetSession() {
        AppUtils.showProgressBar(getActivity());
        getLoginViewModel().requestOtp();
    }

    private void onPerfilError(VolleyError volleyError) {
        onPerfilRequestError(perfilRequestCode, volleyError);
    }

    private void observerPerfilRequest(Event<BsPerfil> perfilResponse) {
        if (perfilResponse != null) {
            perfilResponse.dispatch(
                    this::onPerfilReceived,
                    this::onPerfilError
            );
        }
    }

    /**
     * Rechecks the lock against the parent fragment manager and caches the result in otpPending.
     */
    private void updateOtpState() {
        otpPending = LoginBlockManager.checkLock(
                getParentFragmentManager());
    }

    /**
     * Opens the OTP signing screen and hides any warning through resetPinpad.
     */
    private void onFirmaOtpData(BsDatosFirmaOtp response) {
        openFirmaOtpFragment(response);
        resetPinpad();
    }

    private void onFirmaOtpError(VolleyError volleyError) {
        showLoginError(new RespuestaBmapi(volleyError));
    }

    /**
     * Needs rootView and usuarioField already bound. Tapping the layout background drops
     * user-field focus, and typing at least one character clears a shown user error.
     */
    protected void setupUsuarioListeners() {
        rootView.findViewById(R.id.login_layout)
                .setOnClickListener(this::onLoginLayoutClicked);

        usuarioField.setOnFocusChangeListener(this::onUsuarioFocusChanged);

        usuarioField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int TAMANIO_MINIMO_USUARIO = 1;

                if (s.length() >= TAMANIO_MINIMO_USUARIO && errorCampoUsuario) {
                    clearUsuarioError();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Receives the OTP signing data. Success opens the signing fragment and errors become a login
     * error.
     */
    private void observerFirmaOtpData(Event<BsDatosFirmaOtp> firmaOtpData) {
        if (firmaOtpData != null) {
            firmaOtpData.dispatch(
                    this::onFirmaOtpData,
                    this::onFirmaOtpError
            );
        }
    }

    private void onWebviewUpdateClicked(String webViewString, View view) {
        AppUtils.openStoreApp(getActivity(), webViewString);
    }

    /**
     * Expects usuario to be non-null because it is trimmed directly. The session id is parsed as a
     * Long; any failure leaves conexion null, and doLogin then retries instead of sending.
     * Securing is requested only when no URL is pending, the user is remembered, conexion is set
     * and the tracker needs verification. In that case urlPrivadaACargar becomes the securing URL,
     * so a second build in the same session sends securizar false.
     */
    private BeLogin buildLoginBean(String pin) {
        BeLogin login = new BeLogin();

        login.setUsuario(usuario.trim());
        login.setIdioma(LanguageProvider.getCurrentLanguage());
        login.setDatosDispositivo(AppUtils.buildDeviceInfo());
        login.setTokenPush(PreferenceStore.getString(PreferenceKeys.pushToken));
        login.setPin(pin);
        login.setInvidente(AccessibilityUtils.isAccessibilityEnabled());

        try {
            login.setConexion(Long.valueOf(DortevikSession.getInstance(false).getSessionId()));
        } catch (Exception e) {
        }

        if (isUsuarioRecordado(login.getUsuario())) {
            login.setUsuarioRecordado(true);
            login.setHuellaRegistrada(
                    BiometricUtils.hasRegisteredFingerprint());
        }

        if (urlPrivadaACargar == null && login.isUsuarioRecordado()
                && login.getConexion() != null
                && SecureDeviceTracker.needsVerification()) {
            login.setSecurizar(true);
            urlPrivadaACargar = AppUtils.getStringRes(R.string.url_securizacion);
        } else {
            login.setSecurizar(false);
        }

        return login;
    }

    private void sendAccessibilityEvent() {
        avisoView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
    }

    /**
     * Only results carrying this fragment's key are handled. The three known status strings map to
     * success, expiry and cancel; any other status does nothing.
     */
    private void onFirmaOtpResult(String requestKey, Bundle bundle) {
        if (requestKey.equals(mOtpRequestKey)) {
            var status = bundle.getString("firma_otp_bundle_key_status");

            switch (status) {
                case "result_success":
                    onFirmaOtpSuccess();
                    break;
                case "result_expired":
                    onFirmaOtpExpired();
                    break;
                case "result_canceled":
                    onFirmaOtpCanceled();
                    break;
            }
        }
    }

    /**
     * Only opens inside MainActivity. It marks an OTP in progress, so onResume will not restart
     * the login flow, and records an analytics event.
     */
    private void openFirmaOtpFragment(BsDatosFirmaOtp dataFirmaOtp) {
        if (getActivity() instanceof MainActivity) {
            firmaOtpEnCurso = true;
            Fragment fragment = new FirmaOtpFragment();
            fragment.setArguments(FirmaOtpFragment.createArguments(dataFirmaOtp, mOtpRequestKey));
            ((MainActivity) getActivity()).addFragment(fragment);
            AppUtils.trackAnalytics(
                    getString(R.string.categoria_login),
                    getString(R.string.accion_evento_click),
                    getString(R.string.label_firma_login),
                    getString(R.string.screen_accesobm_firma));
        }
    }

    /**
     * Marks both password inputs with the error background, since either may be the visible one. A
     * null or empty message falls back to the generic field error.
     */
    private void showPasswordError(String strMensajeError) {
        errorCampoClave = true;
        passwordField.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.text_box_con_error));
        passwordField.requestLayout();

        passwordInvidentesField.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.text_box_con_error));
        passwordInvidentesField.requestLayout();

        TextView campoError = rootView.findViewById(R.id.label_error_password);
        if (strMensajeError != null && !strMensajeError.isEmpty())
            campoError.setText(strMensajeError);
        else
            campoError.setText(getResources().getString(R.string.login_error_campo));

        campoError.setVisibility(View.VISIBLE);
    }

    /**
     * Used for both OTP cancel and expiry: the view model is cleared and the back stack popped.
     */
    private void logoutAndGoHome() {
        getLoginViewModel().clear();
        AppUtils.popBackStack(getActivity());
    }

    /**
     * A null package hides the warning. A non-null one sets abriendoOtroLogin before looking up
     * the layout, so the next onResume skips the login flow even if the warning view is absent. A
     * package name containing "chrome" swaps in the Chrome-specific text.
     */
    private void showWebviewWarning(String webViewString) {
        if (webViewString != null) {
            this.abriendoOtroLogin = true;

            View avisoActualizarWebview = rootView.findViewById(R.id.aviso_actualizar_webview);
            if (avisoActualizarWebview == null)
                return;

            avisoActualizarWebview.setVisibility(View.VISIBLE);
            View canvasWebviewTriangulo = rootView.findViewById(R.id.canvas_webview_triangulo);
            AvisoView.setArrowBackground(getContext(), canvasWebviewTriangulo, R.color.amarillo_info);
            if (webViewString.contains("chrome")) {
                TextView textBoxTexto = rootView.findViewById(R.id.aviso_webview_text_box_texto);
                textBoxTexto.setText(R.string.actualizar_webview_info_chrome);
            }
            // El enlace de actualizacion solo se ofrece para Chrome y el WebView de Google
            View enlaceActualizarWebview = rootView.findViewById(R.id.aviso_atualizar_webview_enlace);
            if (enlaceActualizarWebview != null) {
                if ("com.android.chrome".equals(webViewString)
                        || "com.google.android.webview".equals(webViewString)) {
                    enlaceActualizarWebview.setOnClickListener(it -> onWebviewUpdateClicked(webViewString, it));
                } else {
                    enlaceActualizarWebview.setVisibility(View.GONE);
                }
            }
        } else {
            View avisoActualizarWebviewGuide = rootView.findViewById(R.id.aviso_actualizar_webview);
            if (avisoActualizarWebviewGuide != null)
                avisoActualizarWebviewGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as showPasswordError, for the single user-code field.
     */
    private void showUsuarioError(String strMensajeError) {
        errorCampoUsuario = true;
        usuarioField.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.text_box_con_error));

        TextView campoError = rootView.findViewById(R.id.label_error_usuario);
        if (strMensajeError != null && !strMensajeError.isEmpty())
            campoError.setText(strMensajeError);
        else
            campoError.setText(getResources().getString(R.string.login_error_campo));
        campoError.setVisibility(View.VISIBLE);
    }

    /**
     * Settings-origin variant that runs only in MainActivity. M0049 reopens the result with the
     * cookie from the error response without setting the contract URL; M0039 starts a new OTP
     * without saving a cookie; every other code goes to handleErrorForMain.
     */
    private void handleLoginErrorInMain(RespuestaBmapi response) {
        if (getActivity() instanceof MainActivity) {
            var codigoError = response.getCodigoError();

            switch (codigoError) {
                case "M0049":
                    if (response.getVolleyError() != null) showLoginResult(
                            AppUtils.extractSessionCookie(response.getVolleyError().networkResponse));
                    break;
                case "M0039":
                    resetSession();
                    break;
                default:
                    handleErrorForMain(response);
            }
        }
    }

    /**
     * A null activity or view throws inside the try and is swallowed, so callers pass
     * getActivity() and getView() without checks.
     */
    protected static void hideKeyboard(Activity activity, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ignore) {
        }
    }

    /**
     * Progress is hidden for every code except M0039, which keeps it for the OTP request that
     * follows. Codes 9117 and 9123 differ only in the suffix: for example, 9123 produces the
     * temporary PIN-change URL plus "/true" before continuing with the cookie from the error
     * response.
     */
    private void handleErrorCode(RespuestaBmapi response) {
        if (!"M0039".equals(response.getCodigoError()))
            AppUtils.hideProgressBar(getActivity());

        switch (response.getCodigoError()) {
            case "9095":
                showDeactivatedDialog(response);
                break;

            case "9117":
                this.pinChangeRequired = true;
                this.urlPrivadaACargar = getString(R.string.url_cambio_pin_temporal) + "/" + String.valueOf(false);
                showLoginResult(AppUtils.extractSessionCookie(response.getVolleyError().networkResponse));
                break;

            case "9123":
                this.pinChangeRequired = true;
                this.urlPrivadaACargar = getString(R.string.url_cambio_pin_temporal) + "/" + String.valueOf(true);
                showLoginResult(AppUtils.extractSessionCookie(response.getVolleyError().networkResponse));
                break;

            case "M0039":
                if (response.getVolleyError() != null)
                    saveCookieFromVolleyData(response.getVolleyError().networkResponse);
                resetSession();
                break;

            // Both lock-related codes show their message and then refresh otpPending, so the
            // pinpad and flow start react to the new lock state.
            case "M0040":
                showMessage(getString(R.string.error_m0040));
                updateOtpState();
                break;

            case "M0041":
                showMessage(getString(R.string.error_m0041));
                updateOtpState();
                break;

            case "M0049":
                this.urlPrivadaACargar = getString(R.string.url_activacion_contrato);
                showLoginResult(AppUtils.extractSessionCookie(response.getVolleyError().networkResponse));
                break;

            default:
                handleGenericError(response);
        }
    }

    /**
     * The description is kept unless it is null, blank or equal to the generic error text;
     * otherwise the deactivated-device text is used. Either way it gets the "9095 - " prefix.
     * Session data is cleared before an express login returns to SettingsFragment and any other
     * login returns to LoginInicialFragment.
     */
    private void openDeactivatedScreen(RespuestaBmapi response) {
        if (getActivity() instanceof MainActivity) {
            String errorDesc;

            if (response.getDescripcion() != null &&
                    !response.getDescripcion().trim().isEmpty() &&
                    !getString(R.string.error_99999).equals(response.getDescripcion()))
                errorDesc = "9095 - " + response.getDescripcion();
            else
                errorDesc = "9095 - " + getString(R.string.error_dispositivo_dado_de_baja);

            MainActivity activity = (MainActivity) getActivity();

            activity.clearSessionData();

            if (this instanceof ExpressLoginFragment)
                activity.showAvisoFragment(new SettingsFragment(), 2, errorDesc);
            else
                activity.showAvisoFragment(new LoginInicialFragment(), 2, errorDesc);
        }
    }

    /**
     * True only when the fragment was not opened from settings and the registered flag is set; the
     * flag defaults to FALSE when absent.
     */
    private boolean isLoginShortcutAvailable() {
        return !this.venimosDeAjustes
                && PreferenceStore.get(
                PreferenceKeys.userRegisteredFlag,
                Boolean.FALSE).booleanValue();
    }

    /**
     * Shows the pinpad-backed layout and detaches the accessible field's focus listener; the
     * password listeners are attached after the post.
     */
    private void showUsuarioMode() {
        passwordInvidentesField.setVisibility(View.GONE);
        passwordInvidentesField.setOnFocusChangeListener(null);
        passwordLayoutExternal.setVisibility(View.VISIBLE);
        setupPasswordFieldLater();
    }

    /**
     * Shows the accessible field and hides the pinpad layout. Typing at least one character clears
     * a shown password error.
     */
    private void showPasswordMode() {
        passwordLayoutExternal.setVisibility(View.GONE);
        passwordInvidentesField.setVisibility(View.VISIBLE);
        passwordInvidentesField.setOnFocusChangeListener(this::onInvidentesFocusChanged);
        passwordInvidentesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 1 && errorCampoClave) {
                    clearPasswordError();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Observers are tied to the view lifecycle, so they stop when the view is destroyed and are
     * attached again by the next onViewCreated.
     */
    private void setupViewModels() {
        getLoginViewModel();

        mLoginViewModel.getLoginLiveData().observe(getViewLifecycleOwner(), this::observerLoginRequest);
        mLoginViewModel.getProfileLiveData().observe(getViewLifecycleOwner(), this::observerPerfilRequest);
        mLoginViewModel.getOtpDataLiveData().observe(getViewLifecycleOwner(), this::observerFirmaOtpData);
        mLoginViewModel.getOtpRequestLiveData().observe(getViewLifecycleOwner(), this::observerCookieRequest);
    }

    /**
     * A NoConnectionError resets the retry counter. Code 2563 turns accessibility off and forces
     * the pinpad layout. The lock is rechecked before the pinpad is reopened, so a lock set by
     * this error keeps it closed. The message reads "code - description" and the login button is
     * re-enabled.
     */
    private void handleGenericError(RespuestaBmapi response) {
        if (response.getVolleyError() instanceof com.android.volley.NoConnectionError) {
            LoginBlockManager.resetRetry();
        }

        if ("2563".equals(response.getCodigoError())) {
            AccessibilityUtils.setAccessibilityEnabled(false);
            updatePasswordMode(Boolean.FALSE);
        }

        updateOtpState();

        if (pinpadController != null && !otpPending && !AccessibilityUtils.isAccessibilityEnabled()) {
            hayQueMostrarPinpad = true;
            pinpadController.show();
        }

        showMessage(response.getCodigoError() + " - " + response.getDescripcion());
        setLoginEnabled(true);
    }

    /**
     * With no registered user, it sends MainActivity to settings with the registration error. With
     * one, the message and the re-enabled button appear only when hasPendingError is set;
     * otherwise only the progress bar is hidden.
     */
    private void handleErrorForMain(RespuestaBmapi response) {
        if ("2563".equals(response.getCodigoError())) {
            AccessibilityUtils.setAccessibilityEnabled(false);
            updatePasswordMode(Boolean.FALSE);
        }

        AppUtils.hideProgressBar(getActivity());

        if (PreferenceStore.getString(PreferenceKeys.registeredUser) != null) {
            if (hasPendingError) {
                if (pinpadController != null && !AccessibilityUtils.isAccessibilityEnabled()) {
                    hayQueMostrarPinpad = true;
                    pinpadController.show();
                }

                showMessage(response.getCodigoError() + " - " + response.getDescripcion());
                setLoginEnabled(true);
            }
        } else {
            // No se dispone de usuario en el terminal
            if (getActivity() instanceof MainActivity) {
                MainActivity activity = (MainActivity) getActivity();
                String errorDesc = getResources().getString(R.string.registrarusuario_error);
                activity.showAvisoFragment(new SettingsFragment(), 2, errorDesc);
            }
        }
    }

    /**
     * Skipped when the user field is not shown, because the view it restyles belongs to that mode.
     */
    private void clearUsuarioError() {
        if (usuarioVisible) {
            errorCampoUsuario = false;
            usuarioField.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.text_box));
            rootView.findViewById(R.id.label_error_usuario).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirrors onSaveInstanceState. abriendoOtroLogin and usuario are read only when their keys
     * exist, since they are saved conditionally. The URL is restored only when onCreate has not
     * already set one from arguments.
     */
    private void restoreState(@NonNull Bundle savedInstanceState) {
        cookie = savedInstanceState.getString("key_cookie_savestate");
        loginEnCurso = savedInstanceState.getBoolean("key_login_en_curso");
        firmaOtpEnCurso = savedInstanceState.getBoolean("key_firma_otp_en_curso");
        mOtpRequestKey = savedInstanceState.getString("key_otp_request_savestate");

        errorCampoUsuario = savedInstanceState.getBoolean("key_error_campo_usuario");
        errorCampoClave = savedInstanceState.getBoolean("key_error_campo_clave");

        if (savedInstanceState.containsKey("key_abriendo_otro_login"))
            this.abriendoOtroLogin = savedInstanceState.getBoolean("key_abriendo_otro_login");

        mostrandoErrorPinpad = savedInstanceState.getBoolean("key_mostrando_error_pinpad");

        if (savedInstanceState.containsKey("key_usuario"))
            usuario = savedInstanceState.getString("key_usuario");

        perfilRequestCode = savedInstanceState.getInt("key_perfil_request_code");
        hayQueMostrarPinpad = savedInstanceState.getBoolean("st_hay_que_mostrar_pinpad");
        if (this.urlPrivadaACargar == null
                && savedInstanceState.containsKey("st_url_privada_a_cargar"))
            this.urlPrivadaACargar = savedInstanceState.getString("st_url_privada_a_cargar");
    }

    /**
     * Null or empty input shows the required message. Fewer than 6 characters shows the length
     * message: "12345" fails and "123456" passes. There is no upper bound.
     */
    private boolean validatePassword(String password) {
        if (password == null || password.isEmpty()) {
            showPasswordError(getString(R.string.login_error_campo_requerido));
            return false;
        } else if (password.length() < 6) {
            showPasswordError(getString(R.string.login_error_campo_clave_longitud));
            return false;
        }
        return true;
    }

    /**
     * Splits at "?": for "base?sso_token=abc" the base is "base" and the token is the value under
     * "sso_token". The mapped base becomes the post-login URL, and the bean goes to the Bizum
     * login.
     */
    private void handleBizumUrl(String pUrl) {
        var params = pUrl.split("\\?");
        var baseUrl = params[0];
        var queries = AppUtils.parseQuery(pUrl.split("\\?")[1]);

        var ssoToken = queries.get("sso_token");

        var beLoginBizum = new BeLoginBizum();

        beLoginBizum.setDatosDispositivo(AppUtils.buildDeviceInfo());
        beLoginBizum.setSsoToken(ssoToken);

        urlPrivadaACargar = AppUtils.mapKesrvUrl(baseUrl);

        AppUtils.showProgressBar(getActivity());
        getLoginViewModel();
        getLoginViewModel().loginBizum(beLoginBizum);
    }

    /**
     * The empty check uses the raw text but the pattern uses the trimmed text. For example, "   "
     * passes the first check, trims to "", and fails the one-or-more pattern with the empty-error
     * message. "ab 12" fails and " ab12 " passes.
     */
    private boolean validateUsuario(String usuario) {
        if (usuario == null || usuario.isEmpty()) {
            showUsuarioError(getString(R.string.login_error_campo_requerido));
            return false;
        } else if (!Pattern.matches("^[a-zA-Z0-9]+$", usuario.trim())) {
            showUsuarioEmptyError();
            return false;
        }
        return true;
    }

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it lives as long as this
     * fragment.
     */
    protected LoginViewModel getLoginViewModel() {
        if (mLoginViewModel == null) {
            mLoginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        }
        return mLoginViewModel;
    }

    /**
     * Keeps the current cookie when the response carries none.
     */
    void saveCookieFromVolleyData(NetworkResponse networkResponse) {
        String newCookie = AppUtils.extractSessionCookie(networkResponse);
        if (newCookie != null && !newCookie.isEmpty()) {
            cookie = newCookie;
        }
    }

    void saveCookie(String newCookie) {
        if (newCookie != null && !newCookie.isEmpty()) {
            cookie = newCookie;
        }
    }

    /**
     * Compares now with the stored activation time, which defaults to 0, so a missing value counts
     * as expired. If reading fails, the expiry is extended and false is returned.
     */
    protected boolean isSessionExpired() {
        try {
            Long notificationSet
                    = PreferenceStore.get(PreferenceKeys.notificationActivationDate, 0L);

            return System.currentTimeMillis() > notificationSet;
        } catch (Exception ignore) {
            PushRegistrar.extendExpiry();
        }

        return false;
    }

    protected void resetMainActivity() {
        try {
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).resetMainState();
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides progress and opens the native login through the navigator when the host is a
     * FingerprintHost, then drops the cookie regardless.
     */
    void openNativeFlow(
            Activity activity,
            boolean usuarioPrecargado,
            String pCookie,
            String pUsuario,
            String pUrlACargar,
            String pHashCode) {
        AppUtils.hideProgressBar(getActivity());

        if (getActivity() instanceof FingerprintHost)
            FingerprintNavigator.openLogin(
                    (FingerprintHost) activity,
                    usuarioPrecargado,
                    pCookie,
                    pUsuario,
                    pUrlACargar,
                    pHashCode);

        cookie = null;
    }

    /**
     * Null profiles are ignored. Otherwise the profile is stored and the secured-device tracker is
     * updated from it.
     */
    void savePerfil(BsPerfil perfil) {
        if (perfil != null) {
            PreferenceStore.savePerfil(perfil);
            SecureDeviceTracker.updateSecured(perfil);
        }
    }

    public void setLoginEnabled(boolean isEnabled) {
        if (loginButton != null) {
            loginButton.setClickable(isEnabled);
            loginButton.setEnabled(isEnabled);
        }
    }

    /**
     * Handles one-shot arguments and removes them after use, so a later call does not repeat them.
     * A warning takes precedence over a Bizum URL, and a null Bizum URL leaves its key in place.
     */
    void handleArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("tipo_de_aviso")) {
                int tipoAviso = getArguments().getInt("tipo_de_aviso", 0);
                avisoView.showText(tipoAviso, getArguments().getString("texto_del_aviso", ""));
                arguments.remove("tipo_de_aviso");
                arguments.remove("texto_del_aviso");
            } else if (arguments.containsKey("url_bizum_con_sso_token")) {
                String urlBizum = arguments.getString("url_bizum_con_sso_token");
                if (urlBizum != null) {
                    handleBizumUrl(urlBizum);
                    arguments.remove("url_bizum_con_sso_token");
                }
            }
        }
    }

    /**
     * Posts the setup to the field's message queue, so listeners are attached after the work
     * currently running on the UI thread.
     */
    protected void setupPasswordFieldLater() {
        passwordField.post(() -> setupPasswordField());
    }

    /**
     * Only hides the warning view; nothing else is reset here.
     */
    @Override
    public void resetPinpad() {
        if (avisoView != null)
            avisoView.hide();
    }

    /**
     * Does nothing until the view exists. A tap on the pinpad image drops user-field focus and
     * hides the keyboard.
     */
    protected void setupListeners() {
        if (getActivity() != null && rootView != null) {
            if (usuarioVisible) {
                setupUsuarioListeners();
            }

            setupPasswordFieldLater();

            pinpadImageView.setOnClickListener(v -> onCancelClicked(v));
        }
    }

    @Override
    public void showMessage(String strMensajeError) {
        if (avisoView != null) {
            avisoView.showText(2, strMensajeError);

            // Con accesibilidad activa se lleva el foco de accesibilidad al aviso pasado un segundo
            // para que el error llegue a anunciarse.
            if (AccessibilityUtils.hasTouchAccessibility(getContext()) && passwordInvidentesField != null) {
                passwordInvidentesField.clearFocus();
                avisoView.postDelayed(this::sendAccessibilityEvent, 1000);
            }
        }
    }

    /**
     * Builds a PIN-less bean and signs the challenge. A null or empty signature returns null, so
     * callers must handle a missing bean.
     */
    protected BeLogin buildFingerprintLogin(String challenge) {
        BeLogin login = buildLoginBean(null);

        var firma = FingerprintManager
                .getInstance()
                .sign(challenge);

        if (firma != null && !"".equals(firma)) {
            login.setFirmaHuella(firma);
            login.setPin(null);
        } else {
            return null;
        }

        return login;
    }

    protected void showPasswordEmptyError() {
        showPasswordError(null);
    }

    protected void showUsuarioEmptyError() {
        showUsuarioError(null);
    }

    @Override
    public Map<String, String> getHeadersKBM() {
        return AppUtils.getHeaders();
    }

    @Override
    public boolean getMostrandoAvisoErrorPorPinpad() {
        return mostrandoErrorPinpad;
    }

    @Override
    public PinpadImageView getPinpadImageView() {
        return this.pinpadImageView;
    }

    @Override
    public String getUrlPinpad() {
        return "https://" + AppUtils.getHostName() + "/"
                + AppUtils.getStringResFormatted(
                R.string.url_servicio_pinpad,
                AppUtils.randomId());
    }

    /**
     * The user must close the dialog with its button, because touches outside do not cancel it.
     */
    protected void showAccessibilityDisabledDialog() {
        var dialog = new DialogBuilder<>()
                .setTitleRes(R.string.accesibilidad_desactivada_titulo)
                .setBodyRes(R.string.accesibilidad_desactivada_cuerpo)
                .setPositiveRes(R.string.general_cerrar)
                .setCanceledOnTouchOutside(false)
                .build();
        dialog.show(getParentFragmentManager(), null);
    }

    /**
     * Resets the pinpad and clears the accessible field before routing. From settings, codes 9117
     * and 9123 still go to handleErrorCode, so a required PIN change opens its URL even there.
     * Exceptions in routing are swallowed.
     */
    protected void handleLoginResponse(RespuestaBmapi response) {
        try {
            pinpadController.reset();

            if (passwordInvidentesField != null && passwordInvidentesField.getText() != null)
                passwordInvidentesField.getText().clear();

            if (venimosDeAjustes &&
                    !"9117".equals(response.getCodigoError())
                    && !"9123".equals(response.getCodigoError())) {
                handleLoginErrorInMain(response);
            } else {
                handleErrorCode(response);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Does nothing without a context, so it can be called after detachment.
     */
    public void setPasswordFocused(boolean hasFocus) {
        if (passwordField != null && getContext() != null) {
            if (hasFocus)
                passwordField.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.text_box_focused));
            else
                passwordField.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.text_box));
        }
    }

    @Override
    public void invalidate() {
        if (getView() != null)
            getView().invalidate();
    }

    /**
     * Asks for a new session and, one second later, reports a connection error. The user then has
     * to press login again.
     */
    protected void retryLoginAfterDelay() {
        DortevikSession.getInstance(false).requestSession();

        var handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::onConnectionError, 1000L);
    }

    /**
     * Animations start only when the indicator is not already visible, so repeated calls do not
     * stack them. Hiding also resets alpha to 0, so the next show fades in again over 4000 ms
     * while rotating once per second.
     */
    @Override
    public void showLoading(boolean isActive) {
        if (loadingIndicatorPinpad != null) {
            if (!isActive) {
                loadingIndicatorPinpad.setVisibility(View.INVISIBLE);
                loadingIndicatorPinpad.setAlpha((float) 0.0);
            } else {
                if (loadingIndicatorPinpad.getVisibility() != View.VISIBLE) {
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(loadingIndicatorPinpad, "rotation", 0, 360);
                    rotation.setRepeatCount(ObjectAnimator.INFINITE);
                    rotation.setRepeatMode(ObjectAnimator.RESTART);
                    rotation.setDuration(1000);
                    rotation.setInterpolator(new LinearInterpolator());
                    rotation.start();
                    loadingIndicatorPinpad.animate()
                            .alpha((float) 1.0)
                            .setDuration(4000L)
                            .start();
                    loadingIndicatorPinpad.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Both validations always run, so both field errors can show at once. A valid pair sends the
     * login unless the bean has no connection id, in which case the delayed retry path runs.
     * Invalid input resets the pinpad if inactive and re-enables the button, which was disabled at
     * the start.
     */
    public void doLogin() {
        resetMainActivity();
        avisoView.hide();
        hayQueMostrarPinpad = false;
        setLoginEnabled(false);
        clearUsuarioError();
        clearPasswordError();
        setPasswordFocused(false);

        if (usuarioVisible && usuarioField != null && usuarioField.getText() != null) {
            usuario = usuarioField.getText().toString().trim();
        }

        String password = null;
        if (!AccessibilityUtils.isAccessibilityEnabled()) {
            if (passwordField != null && passwordField.getText() != null) {
                password = passwordField.getText().toString();
            }
        } else {
            if (passwordInvidentesField != null && passwordInvidentesField.getText() != null) {
                password = passwordInvidentesField.getText().toString();
            }
        }

        boolean isUsuarioValid = validateUsuario(usuario);
        boolean isPasswordValid = validatePassword(password);

        if (isUsuarioValid && isPasswordValid) {
            AppUtils.showProgressBar(getActivity());

            BeLogin login = buildLoginBean(password);

            if (login.getConexion() == null) {
                retryLoginAfterDelay();
            } else {
                getLoginViewModel().login(login);

                loginEnCurso = true;

                if (!venimosDeAjustes && !hasUrlPrivada) {
                    LoginBlockManager.resetRetryState();
                }
            }
        } else {
            pinpadController.resetIfInactive();
            setLoginEnabled(true);
        }
    }

    /**
     * Cancel and expiry share one path: clear state and leave the screen.
     */
    public void onFirmaOtpCanceled() {
        logoutAndGoHome();
    }

    /**
     * Any session failure is ignored, since the pinpad refresh is best effort.
     */
    @Override
    public void refreshPinpad() {
        try {
            DortevikSession.getInstance(false).ensureSession();
        } catch (Exception ignored) {}
    }

    public void onFirmaOtpExpired() {
        logoutAndGoHome();
    }

    /**
     * Arguments are read first so that restoreState can respect them. The OTP key must exist
     * before the result listener is registered with it. The lock check is skipped when another
     * login is opening or the screen came from settings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new StringBuilder().append("onCreate: ").append(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("venimos_de_ajustes")) {
                this.venimosDeAjustes = getArguments().getBoolean("venimos_de_ajustes", this.venimosDeAjustes);
            }
            if (arguments.containsKey("urlPrivadaACargar")) {
                this.urlPrivadaACargar = getArguments().getString("urlPrivadaACargar");
                this.hasUrlPrivada = true;
            }
            if (arguments.containsKey("vamos_al_login_otro_usuario")) {
                this.abriendoOtroLogin = getArguments().getBoolean("vamos_al_login_otro_usuario");
            }
        }

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            mOtpRequestKey = "FirmaOtpRequest_" + System.currentTimeMillis();
        }

        getParentFragmentManager().setFragmentResultListener(mOtpRequestKey, this,
                (requestKey, bundle) -> onFirmaOtpResult(requestKey, bundle));

        if (!abriendoOtroLogin && !venimosDeAjustes)
            updateOtpState();
    }

    /**
     * Drops view references and releases the pinpad controller. setupListeners and the other view
     * helpers assume a view exists again before they are used.
     */
    @Override
    public void onDestroyView() {
        if (loginButton != null) {
            loginButton.setOnClickListener(null);
        }

        loginButton = null;
        usuarioField = null;
        passwordField = null;
        pinpadImageView = null;
        avisoView = null;
        loadingIndicatorPinpad = null;
        rootView = null;

        if (pinpadController != null) {
            pinpadController.release();
            pinpadController = null;
        }

        super.onDestroyView();
    }

    /**
     * In native mode, reports the native position unless the login shortcut is available.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (getActivity() instanceof nativebridge.LoginHost) {
            if (nativeMode && !isLoginShortcutAvailable())
                ((nativebridge.LoginHost) getActivity()).setPosition("nativo/android");
        }
    }

    @Override
    public void onPause() {
        CookiePolicy.dismissBanner();
        super.onPause();
    }

    /**
     * In native mode, reports the login position, checks the WebView and shows the cookie banner
     * inside MainActivity, ignoring failures. The flow starts only when no other login is opening
     * and no lock, login or OTP is pending; a pending abriendoOtroLogin is consumed here. Fields
     * flagged with errors are validated again so their messages reappear.
     */
    @Override
    public void onResume() {
        if (nativeMode) {
            if (getActivity() instanceof nativebridge.LoginHost)
                ((nativebridge.LoginHost) getActivity()).setPosition("nativo/android/login");

            try {
                var webViewString = AppUtils.getOutdatedWebViewPackage(getContext());

                showWebviewWarning(webViewString);

                var activity = getActivity();
                if (activity instanceof MainActivity) {
                    var mainContent = getActivity().findViewById(R.id.app_main_content);
                    CookiePolicy.showBannerIfNeeded((ViewGroup) mainContent);
                }
            } catch (Exception e) {
            }
        }

        updatePasswordMode(null);

        if (!this.abriendoOtroLogin) {
            if (!otpPending && !loginEnCurso && !firmaOtpEnCurso) {
                startLoginFlow();
            }
        } else {
            this.abriendoOtroLogin = false;
        }

        if (!venimosDeAjustes && getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).onLoginResumed();

        try {
            if (errorCampoUsuario) {
                validateUsuario(usuario);
            }

            if (errorCampoClave) {
                if (!AccessibilityUtils.isAccessibilityEnabled()) {
                    if (passwordField != null && passwordField.getText() != null) {
                        validatePassword(passwordField.getText().toString());
                    }
                } else {
                    if (passwordInvidentesField != null && passwordInvidentesField.getText() != null) {
                        validatePassword(passwordInvidentesField.getText().toString());
                    }
                }
            }
        } catch (Exception ignored) {}

        super.onResume();
    }

    /**
     * Keys match restoreState. abriendoOtroLogin, usuario and the URL are written only when set,
     * which is why restoreState checks containsKey for them.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("key_cookie_savestate", cookie);
        outState.putString("key_otp_request_savestate", mOtpRequestKey);
        outState.putBoolean("key_login_en_curso", loginEnCurso);
        outState.putBoolean("key_firma_otp_en_curso", firmaOtpEnCurso);
        outState.putBoolean("key_error_campo_usuario", errorCampoUsuario);
        outState.putBoolean("key_error_campo_clave", errorCampoClave);

        if (this.abriendoOtroLogin) {
            outState.putBoolean("key_abriendo_otro_login", true);
        }

        outState.putBoolean("key_mostrando_error_pinpad", mostrandoErrorPinpad);

        if (usuario != null)
            outState.putString("key_usuario", usuario);

        outState.putInt("key_perfil_request_code", perfilRequestCode);
        outState.putBoolean("st_hay_que_mostrar_pinpad", hayQueMostrarPinpad);

        if (urlPrivadaACargar != null) {
            outState.putString("st_url_privada_a_cargar", urlPrivadaACargar);
        }
    }

    /**
     * Creates the view model before the superclass starts.
     */
    @Override
    public void onStart() {
        getLoginViewModel();
        super.onStart();
    }

    /**
     * LiveData observers are attached here because they need the view lifecycle owner.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewModels();
    }

    /**
     * Finishes login with the cookie stored earlier by the OTP request path, showing progress and
     * recording an analytics event.
     */
    public void onFirmaOtpSuccess() {
        new StringBuilder().append("onFirmaOtpSuccess: ").append(cookie);

        AppUtils.showProgressBar(getActivity());
        AppUtils.trackAnalytics(
                getString(R.string.categoria_login),
                getString(R.string.accion_evento_firmar_login),
                getString(R.string.label_firma_login),
                getString(R.string.screen_accesobm_firma));
        showLoginResult(cookie);
    }

    void notifyNativeScreen(String screenType) {
        if (getActivity() instanceof nativebridge.LoginHost)
            ((nativebridge.LoginHost) getActivity()).setUserId(screenType);
    }

    /**
     * Stores the caller code before loading, because the result handlers read it when the response
     * arrives.
     */
    protected void requestPerfil(int caller) {
        perfilRequestCode = caller;
        getLoginViewModel().loadProfile();
    }

    @Override
    public void setMostrandoAvisoErrorPorPinpad(boolean mostrandoAvisoErrorPorPinpad) {
        this.mostrandoErrorPinpad = mostrandoAvisoErrorPorPinpad;
    }

    /**
     * Reads views from rootView; the user field is null when the layout has none.
     */
    protected void bindViews() {
        usuarioField = rootView.findViewById(R.id.usuario);
        passwordLayoutExternal = rootView.findViewById(R.id.password_frame);
        passwordField = rootView.findViewById(R.id.password);
        passwordInvidentesField = rootView.findViewById(R.id.password_invidentes);
        pinpadImageView = rootView.findViewById(R.id.pinpad);
        loginButton = rootView.findViewById(R.id.boton_login_OK);
        avisoView = rootView.findViewById(R.id.aviso);
        loadingIndicatorPinpad = rootView.findViewById(R.id.indicador_carga_pinpad);
    }

    /**
     * Requires both password views and rootView, so it is only safe between bindViews and
     * onDestroyView.
     */
    protected void clearPasswordError() {
        errorCampoClave = false;
        passwordField.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.text_box));
        passwordInvidentesField.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.text_box));
        rootView.findViewById(R.id.label_error_password).setVisibility(View.INVISIBLE);
    }

    /**
     * The user counts as preloaded only when the registered flag is set and pUsuario equals the
     * stored user code. Unlike openNativeFlow, the cookie is kept.
     */
    void openNativeLogin(String pUsuario, String pHashCode) {
        boolean usuarioPrecargado = PreferenceStore.get(PreferenceKeys.userRegisteredFlag, Boolean.FALSE).booleanValue()
                && pUsuario != null && pUsuario.equals(PreferenceStore.getString(PreferenceKeys.userCode));
        AppUtils.hideProgressBar(getActivity());

        if (getActivity() instanceof FingerprintHost)
            FingerprintNavigator.openLogin(
                    (FingerprintHost) getActivity(),
                    usuarioPrecargado,
                    cookie,
                    pUsuario,
                    urlPrivadaACargar,
                    pHashCode);
    }

    /**
     * A null or empty cookie leaves the previous one in place. The session singleton is cleared
     * before navigation, and the current usuario is passed along.
     */
    protected void openNativeLoginWithCookie(String newCookie) {
        saveCookie(newCookie);
        AppUtils.hideProgressBar(getActivity());

        if (getActivity() instanceof FingerprintHost) {
            DortevikSession.getInstance(true).clear();
            FingerprintNavigator.openLoginWithUser(
                    (FingerprintHost) getActivity(),
                    false,
                    cookie,
                    null,
                    urlPrivadaACargar,
                    null,
                    usuario);
        }
    }

    /**
     * Returns the pinpad-backed field, or null after the view is destroyed.
     */
    @Override
    public PasswordEditText getCampoCodigo() {
        return passwordField;
    }

    private static void clearPerfil(BsPerfil perfil) {
    }
}
