package app.fingerprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.activities.MainActivity;
import com.bm.android.activities.NotificationClickDispatcherActivity;
import com.bm.android.models.RespuestaBmapi;
import com.bm.android.models.beans.BeLogin;
import com.bm.android.models.beans.BsTokenHuella;
import com.kutxabank.android.R;

import app.session.AccessibilityUtils;
import app.session.LoginBlockManager;
import app.session.NotificationIds;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.AppUtils;
import app.session.DortevikSession;

import app.settings.screens.ActivateNotificationsFragment;

import app.login.LoginRegisteredFragment;

import app.viewmodel.Event;
import app.viewmodel.FingerprintViewModel;

import fingerprint.BiometricUtils;
import fingerprint.FingerprintManager;

import nativebridge.FingerprintCallbacks;

import app.intro.FingerprintIntroFragment;

import java.lang.ref.WeakReference;

/**
 * @ingroup fingerprint
 *
 * Extension of the login fragment that provides support for fingerprint-based logins.
 * <p>
 * When the user enters in this fragment with fingerprint login enabled, the biometric prompt is
 * shown. If it is dismissed or not available, the standard pinpad login is shown instead.
 *
 */
public class FingerprintLoginFragment extends LoginRegisteredFragment implements FingerprintCallbacks {

    private static final String TAG = FingerprintLoginFragment.class.getSimpleName();

    /** Fingerprint activation viewModel. */
    private FingerprintViewModel viewModel;

    /** Fingerprint sensor management. */
    private BiometricPrompt biometricPrompt;

    /** Whether the fingerprint prompt may be shown. */
    private boolean shouldShowFingerprint;

    /** Store the state with respect to the fingerprint popup dismiss. */
    private boolean fingerprintDismissed;

    /** Whether the fingerprint registration has just been revoked. */
    private boolean fingerprintRecovered;

    /** Whether fingerprint login is enabled. */
    private boolean fingerprintAvailable;

    /** Store the state of whether the login was with fingerprint or not. */
    private boolean loginWithFingerprint;

    /**
     * Constructor of the registered user and fingerprint login. The fingerprint prompt is allowed
     * by default.
     */
    public FingerprintLoginFragment() {
        super();
        // The prompt stays allowed until setFingerprintSuppressed or restored state says
        // otherwise.
        shouldShowFingerprint = true;
    }

    /** Lazy instantiation of the fingerprint view model. */
    private FingerprintViewModel getViewModel() {
        // onCreateView also assigns this field. ViewModelProvider returns the same instance for
        // this fragment, so both paths share one view model.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(FingerprintViewModel.class);
        }
        return viewModel;
    }

    /**
     * Setup the livedata observer that waits for potential responses from the fingerprint view model.
     * @see #observeTokenResult(Event).
     */
    private void observeViewModel() {
        // Bound to the view lifecycle, so the observer goes away with the view and is added again
        // on each onCreateView.
        getViewModel().getTokenLiveData().observe(getViewLifecycleOwner(), event->{
            observeTokenResult(event);
        });
    }

    /**
     * Handler for the fingerprint link. If fingerprint login is enabled, the prompt is shown again;
     * otherwise the fingerprint introduction screen is opened.
     *
     * @param view Clicked view.
     */
    private void onFingerprintLinkClick(View view) {
        if (BiometricUtils.isFingerprintEnabled()) {
            prepareFingerprintLogin();
            // The dismissed flag is reset in any case, but the prompt is only shown when no
            // notification click is being dispatched.
            if (NotificationClickDispatcherActivity.isNotificationIdle()) {
                showBiometricPrompt();
            }
        } else {
            Fragment fragment = new FingerprintIntroFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("venimos_desde", 1);
            fragment.setArguments(bundle);
            if (getActivity() != null) {
                ((MainActivity) getActivity()).addFragment(fragment);
            }
        }
    }

    /**
     * Handler function for the login action after obtaining the token from the fingerprint
     * transaction.
     *
     * @param tokenObtenido Token got back from the fingerprint transaction.
     */
    private void onTokenObtained(BsTokenHuella tokenObtenido) {
        // A missing token object or a missing token string is reported as a login error with no
        // error details.
        if (tokenObtenido != null && tokenObtenido.getTokenHuella() != null) {
            loginWithToken(tokenObtenido.getTokenHuella());
        } else {
            showLoginError(new RespuestaBmapi(null));
        }
    }

    /**
     * Manage token request errors.
     *
     * @param volleyError Volley error triggered by the token request.
     */
    private void onTokenError(VolleyError volleyError) {
        showLoginError(new RespuestaBmapi(volleyError));
    }

    /**
     * Observer for the fingerprint token LiveData object.
     *
     * @param tokenResult Resulting token data.
     */
    private void observeTokenResult(Event tokenResult) {
        if (tokenResult != null) {
            tokenResult.dispatch((Response.Listener<BsTokenHuella>) this::onTokenObtained, this::onTokenError);
        }
    }

    /**
     * Login handler for the fingerprint channel.
     *
     * @param token Actual token to be used for the new session.
     */
    private void loginWithToken(String token) {
        BeLogin builderDeLogin = buildFingerprintLogin(token);
        if (builderDeLogin != null) {
            // A login without a connection is retried after a delay instead of failing. The
            // in-progress and fingerprint flags are set only once the login call is issued.
            if (builderDeLogin.getConexion() != null) {
                getLoginViewModel().login(builderDeLogin);
                loginEnCurso = true;
                loginWithFingerprint = true;
            } else {
                retryLoginAfterDelay();
            }
        } else {
            // Any exception while building the error is ignored. Without a context, no error is
            // shown.
            try {
                // Error al loguear con huella
                if (getContext() != null && getContext().getResources() != null) {
                    String error = BiometricUtils.selectString(R.string.error_servicio_huella, R.string.error_servicio_huella_biom);
                    RespuestaBmapi respuesta = new RespuestaBmapi(NotificationIds.primaryId, error);
                    handleLoginResponse(respuesta);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Show the fingerprint popup. If no fingerprints are enrolled on the sensor, the fingerprint
     * registration is cleared and the pinpad is shown instead.
     */
    private void showBiometricPrompt() {
        shouldShowFingerprint = true;
        // A failure to ensure the session is ignored, and the prompt flow continues.
        try {
            DortevikSession.getInstance(false).ensureSession();
        } catch (Exception e) { }
        resetMainActivity();
        // Nothing is shown once the state is saved, nor when fingerprint login is not enabled.
        if (!isStateSaved() && fingerprintAvailable) {
            if (BiometricUtils.isBiometricSupported() && FingerprintManager.getInstance().isEnrolled()) {
                BiometricUtils.authenticate(biometricPrompt, new BiometricPrompt.CryptoObject(FingerprintManager.getInstance().getToken()),
                        getString(R.string.login_acceso_banca_movil_titulo));
            } else {
                // Without biometric support or enrolled fingerprints, the stored registration is
                // cleared. The pinpad is then shown with the explanation text, but only when the
                // view and pinpad exist.
                clearFingerprint();
                if (rootView != null && pinpadController != null) {
                    final View texto_explicativo_login_registrado = rootView.findViewById(R.id.texto_explicativo_login_registrado);
                    texto_explicativo_login_registrado.setVisibility(View.VISIBLE);
                    hayQueMostrarPinpad = true;
                    pinpadController.show();
                }
            }
        }
    }

    /**
     * Allow the fingerprint prompt again after it was dismissed.
     */
    private void prepareFingerprintLogin() {
        fingerprintDismissed = false;
    }

    /**
     * Show the pinpad login when accessibility is off and fingerprint login is either not enabled
     * or has been dismissed.
     */
    private void maybeShowLoginScreen(){
        if (!AccessibilityUtils.isAccessibilityEnabled()) {
            // The pinpad is shown only when the prompt is not in use: fingerprint login is off, or
            // the prompt was dismissed.
            if (!fingerprintAvailable || fingerprintDismissed) {
                hayQueMostrarPinpad = true;
                pinpadController.show();
            }
        }
    }

    /**
     * Clear the fingerprint registration and release resources related to the fingerprint
     * authentication.
     */
    private void clearFingerprint() {
        // Setting fingerprintRecovered makes createPinpadFragment offer activation again with the
        // revoke flag. Resetting fingerprintSuggested re-allows that suggestion.
        PreferenceStore.put(PreferenceKeys.fingerprintRegistered, false);
        FingerprintManager.getInstance().release();
        getViewModel().unenroll();
        fingerprintAvailable = false;
        fingerprintRecovered = true;
        PreferenceStore.put(PreferenceKeys.fingerprintSuggested, false);
    }

    /**
     * Fetch the fragment to show after the login.
     *
     * @param channel Targeted login channel.
     */
    @Override
    protected Fragment createPinpadFragment(String channel) {
        Fragment nextFragment = null;
        // An expired session with no channel takes precedence. Otherwise activation is offered
        // when biometrics are supported and either fingerprint login is off and was never
        // suggested, or it was just revoked. Returns null when neither applies.
        if (channel == null && isSessionExpired()) {
            nextFragment = new ActivateNotificationsFragment();
        } else if (BiometricUtils.isBiometricSupported() && ((!fingerprintAvailable
                && !PreferenceStore.getBoolean(PreferenceKeys.fingerprintSuggested, false)) || fingerprintRecovered)) {
            nextFragment = new FingerprintActivationFragment();

            if (fingerprintRecovered) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("se_acaba_de_revocar_la_huella", true);
                nextFragment.setArguments(bundle);
            }
            // Marked as suggested so that the first branch is not offered again on later logins.
            PreferenceStore.put(PreferenceKeys.fingerprintSuggested, true);
        }
        return nextFragment;
    }

    /**
     * Trigger analytics on login. Depending on which channel the user used. If it
     * was fingerprint, we return the label for that, else for standard pinpad-based unlocking.
     *
     * @param changeState User alert state.
     */
    @Override
    protected void trackLoginEvent(int changeState) {
        if (getContext() != null) {
            if (loginWithFingerprint) {
                AppUtils.trackAnalytics(getString(R.string.categoria_login),
                        getString(R.string.accion_evento_login_recordado),
                        getString(R.string.label_login_huella),
                        getString(R.string.screen_accesobm));
            } else {
                AppUtils.trackAnalytics(getString(R.string.categoria_login),
                        getString(R.string.accion_evento_login_recordado),
                        getString(R.string.label_login_pinpad),
                        getString(R.string.screen_accesobm));
            }
        }
        // Reset after every tracked login, so the next one defaults to the pinpad label.
        loginWithFingerprint = false;
    }

    /**
     * FingerprintCallback handler for a successful fingerprint authentication. This triggers
     * a backend token request.
     */
    @Override
    public void onFingerprintRequested() {
        // Marked dismissed so that later calls to maybeShowLoginScreen show the pinpad.
        fingerprintDismissed = true;
        loginWithFingerprint = true;
        AppUtils.showProgressBar(getActivity());
        getViewModel().requestToken();
        LoginBlockManager.resetRetryState();
    }

    /**
     * Start the login process. Shows the accessibility dialog if needed, otherwise the fingerprint
     * prompt or the pinpad.
     */
    @Override
    protected void startLoginFlow() {
        if (!AccessibilityUtils.isAccessibilityEnabled() && AccessibilityUtils.hasTouchAccessibility(getContext())) {
            showAccessibilityDisabledDialog();
        } else if (shouldShowFingerprint && !(loginEnCurso || firmaOtpEnCurso)) {
            if (fingerprintAvailable && NotificationClickDispatcherActivity.isNotificationIdle()) {
                showBiometricPrompt();
            } else {
                maybeShowLoginScreen();
            }
        }
    }

    /**
     * Login handler. We need to ensure here that loginWithFingerprint is set to false to avoid any
     * interference with common pinpad usage.
     */
    @Override
    public void doLogin() {
        // Cleared before super.doLogin so that a pinpad login is never tracked or handled as a
        // fingerprint login.
        loginWithFingerprint = false;
        super.doLogin();
    }

    /**
     * Fragment initialization. Restores the state and creates the biometric prompt.
     *
     * @param savedInstanceState Persisted data for the fragment instantiation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState. fingerprintAvailable
            // is not restored; it is read again in onCreateView.
            shouldShowFingerprint = savedInstanceState.getBoolean("st_hay_que_mostrar_huella");
            fingerprintDismissed = savedInstanceState.getBoolean("st_huella_dismissed");
            fingerprintRecovered = savedInstanceState.getBoolean("st_huella_recovada");
            loginWithFingerprint = savedInstanceState.getBoolean("st_login_con_huella");
        }
        // The prompt is created on every onCreate and holds the fragment only through a weak
        // reference.
        biometricPrompt = BiometricUtils.createBiometricPrompt(new WeakReference<>(this));
    }

    /**
     * Preparing the view for fingerprint-based login interaction.
     *
     * @param inflater Inflating agent.
     * @param container ViewGroup container of the super view in which we are nested.
     * @param savedInstanceState Application state capture in case of life-cycle change.
     * @return Enabled view of this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(FingerprintViewModel.class);

        // Refreshed on each view creation, before the base view setup runs.
        fingerprintAvailable = BiometricUtils.isFingerprintEnabled();
        super.onCreateView(inflater, container, savedInstanceState);
        final TextView linkAccesoConHuella = rootView.findViewById(R.id.login_link_acceso_con_huella);

        if (BiometricUtils.isBiometricAvailable()) {
            linkAccesoConHuella.setText(R.string.login_registrarhuella_biom);
        }
        linkAccesoConHuella.setVisibility(View.VISIBLE);
        linkAccesoConHuella.setOnClickListener(this::onFingerprintLinkClick);
        observeViewModel();
        return rootView;
    }

    /**
     * Save the persistent state of the fragment.
     *
     * @param outState Bundle with the state of the fingerprint features.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("st_hay_que_mostrar_huella", shouldShowFingerprint);
        outState.putBoolean("st_huella_dismissed", fingerprintDismissed);
        outState.putBoolean("st_huella_recovada", fingerprintRecovered);
        outState.putBoolean("st_login_con_huella", loginWithFingerprint);
    }

    /**
     * Called when the fingerprint prompt is dismissed; the pinpad may be shown instead.
     */
    @Override
    public void onFingerprintCancelled(boolean canceledByUser) {
        fingerprintDismissed = true;
        maybeShowLoginScreen();
    }

    /**
     * Manage login errors. Errors 98005 and 9093 clear the fingerprint registration; a generic
     * error during a fingerprint login gets the fingerprint service message.
     *
     * @param modelError Response Bmapi object.
     */
    @Override
    public void showLoginError(RespuestaBmapi modelError) {
        if (isAdded()) {
            // Both codes clear the fingerprint registration. 98005 always gets the
            // fingerprint-disabled message. 9093 gets it only when its description is missing,
            // empty, or the generic 99999 text.
            if ("98005".equals(modelError.getCodigoError()) || "9093".equals(modelError.getCodigoError())) {
                // Missing or generic description: use the fingerprint-disabled message
                if ("98005".equals(modelError.getCodigoError()) || modelError.getDescripcion() == null
                        || modelError.getDescripcion().isEmpty()
                        || getString(R.string.error_99999).equals(modelError.getDescripcion())) {
                    modelError.setDescripcion(BiometricUtils.selectString(R.string.error_servicio_huella_desactivada,
                            R.string.error_servicio_huella_desactivada_biom));
                }
                clearFingerprint();
                handleLoginResponse(modelError);
            } else if (loginWithFingerprint && getString(R.string.error_99999).equals(modelError.getDescripcion())) {
                String error = BiometricUtils.selectString(R.string.error_servicio_huella, R.string.error_servicio_huella_biom);
                modelError.setDescripcion(error);
                handleLoginResponse(modelError);
            } else {
                handleLoginResponse(modelError);
            }
        }
    }

    /**
     * Fingerprint popup suppression toggle. When suppressed while resumed, the pinpad may be shown.
     *
     * @param show Flag to suppress the fingerprint popup.
     */
    public void setFingerprintSuppressed(boolean show) {
        // The parameter means "suppressed", so true blocks the prompt. While resumed, the prompt
        // counts as dismissed and the pinpad may appear.
        shouldShowFingerprint = !show;
        if (isResumed()){
            fingerprintDismissed = true;
            maybeShowLoginScreen();
        }
    }

    /**
     * Login fragment type identification.
     *
     * @param identificador Identificator whose relation to this class we need to check.
     * @return True.
     */
    @Override
    protected boolean isUsuarioRecordado(String identificador) {
        return true;
    }

}
