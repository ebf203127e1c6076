/*
 * Drives the login screen for first-time, guest and settings-linked sign-in: it sets up the form
 * for one of three entry paths (guest, coming from settings, or default), hands the actual login
 * to the inherited login logic, and then routes the result. showLoginResult picks a profile
 * request mode from the entry path, and onPerfilResponse or onPerfilRequestError carry that same
 * mode on to native navigation, a settings notice, or the fingerprint activation offer. Push
 * activation goes through a fragment-scoped PushViewModel whose result observer acts only in the
 * settings path. Guest state, client number and connection id are saved across recreation.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.bm.android.MainApplication;
import com.bm.android.activities.BaseNotificationActivity;
import com.bm.android.activities.MainActivity;
import com.bm.android.models.RespuestaBmapi;
import com.bm.android.models.beans.BsPerfil;
import com.kutxabank.android.R;

import pinpad.PinpadHelper;

import app.session.AccessibilityUtils;
import app.session.AppUtils;
import app.session.CookiePolicy;
import app.session.FingerprintNavigator;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.PushRegistrar;

import app.screens.SettingsFragment;

import app.viewmodel.Event;
import app.viewmodel.PushViewModel;

import app.fingerprint.FingerprintActivationFragment;

import fingerprint.BiometricUtils;

import viewmodel.FirmaOTPViewModel;

import app.intro.FingerprintIntroFragment;

import nativebridge.FingerprintHost;
import nativebridge.LoginHost;

public class LoginInicialFragment extends BaseLoginFragment {
    private static final String TAG3 = LoginInicialFragment.class.getSimpleName();

    /**
     * Only written and read through the saved-state bundle in this class, under keys that
     * onSaveInstanceState and onCreateView must keep identical.
     */
    private String numeroCliente;
    private String idConexion;
    /**
     * Fixed in onCreate, before the view exists, so onCreateView can choose the guest layout
     * branch.
     */
    private boolean isGuestUser;
    /**
     * Holds a PushViewModel, not a login model; it is used only to activate private push
     * notifications.
     */
    private PushViewModel loginViewModel;
    /**
     * Starts true, so the settings flow activates push unless the user turns the switch off.
     */
    private boolean notificationsChecked = true;
    /**
     * Set in showLoginResult and read later by the navigation helpers to skip analytics for the
     * demo account.
     */
    private boolean isDemoUser;

    private void observeLoginViewModel() {
        this.loginViewModel = new ViewModelProvider(this).get(PushViewModel.class);
        // The observer is tied to the view lifecycle, so a recreated view registers a fresh one
        // and a destroyed view stops receiving results.
        this.loginViewModel.getActivatePrivateLiveData().observe(getViewLifecycleOwner(), this::observeNotificationResult);
    }

    private void observeNotificationResult(Event<Void> response) {
        // A null event is ignored; otherwise dispatch sends the result to exactly one of the
        // success or error handlers.
        if (response != null) {
            response.dispatch(
                    this::onNotificationsSaved,
                    this::onNotificationsError
            );
        }
    }

    private void onNotificationsSaved(Void aVoid) {
        // Only the settings path reacts here; the first-login path passes its own callbacks to
        // activatePrivatePush in saveAndNotifyUser.
        if (venimosDeAjustes) {
            this.getLoginViewModel().clear();
            // The token is stored only after the back end confirms activation.
            PushRegistrar.saveToken(PreferenceStore.getString(PreferenceKeys.pushToken));
            if (this.getActivity() instanceof MainActivity) {
                AppUtils.hideProgressBar(getActivity());
                ((MainActivity) this.getActivity()).showAvisoFragment(new SettingsFragment(), 1, getResources().getString(R.string.registrarusuario_y_notificaciones_exito));
            }
        }
    }

    private void onNotificationsError(VolleyError volleyError) {
        if (venimosDeAjustes) {
            if (getActivity() instanceof MainActivity) {
                AppUtils.hideProgressBar(getActivity());
                ((MainActivity) getActivity()).showAvisoFragment(new SettingsFragment(), 3, getResources().getString(R.string.registrarusuario_ok_notificaciones_error));
            }
        }
    }

    /**
     * Static and using the application context, so the toast can still appear after this fragment
     * has been replaced by the next screen.
     */
    private static void showNotificationsSavedToast(String token, Void aVoid) {
        PushRegistrar.saveToken(token);

        Toast.makeText(MainApplication.getAppContext(), R.string.ajustes_notificaciones_exito, Toast.LENGTH_LONG).show();
    }

    private static void showNotificationsErrorToast(VolleyError volleyError) {
        Toast.makeText(MainApplication.getAppContext(), R.string.ajustes_notificaciones_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Tapping the link text only removes focus from the user field; it starts no navigation.
     */
    private void clearFocusFromLink(View view) {
        if (this.usuarioField != null) {
            this.usuarioField.clearFocus();
        }
    }

    private void onNotificationsToggled(CompoundButton compoundButton, boolean isChecked) {
        notificationsChecked = isChecked;
    }

    private void openFingerprintRegistration(View view) {
        if (getActivity() != null) {
            Fragment fragment = new FingerprintIntroFragment();
            Bundle args = new Bundle();
            args.putInt("venimos_desde", 1);
            fragment.setArguments(args);
            ((MainActivity) getActivity()).replaceFragment(fragment);
        }
    }

    private void openPinRecovery(View view) {
        if (getActivity() instanceof BaseNotificationActivity) {
            AppUtils.openUrlInBrowser(getActivity(), getString(R.string.url_recuperar_pin));
        }
    }

    private void onContinueClicked(View view) {
        doLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved flag wins over the stored preference, so the screen keeps the
        // mode it was opened in even if the preference changed meanwhile.
        if (savedInstanceState != null) {
            this.isGuestUser = savedInstanceState.getBoolean("st_usuario_invitado", this.isGuestUser);
        } else {
            this.isGuestUser = PreferenceStore.getBoolean(PreferenceKeys.GUEST_USER, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_inicial, container, false);

        usuarioVisible = true;

        if (savedInstanceState != null) {
            numeroCliente = savedInstanceState.getString("st_key_numcliente", numeroCliente);
            idConexion = savedInstanceState.getString("st_key_idconexion", idConexion);
        }

        // Setup
        bindViews();

        TextView vincularUsuario = rootView.findViewById(R.id.login_info_vincular_text_view);
        vincularUsuario.setOnClickListener(this::clearFocusFromLink);

        // Pinpad helper
        if (this.pinpadController == null) {
            // Created only once per fragment instance; the field outlives a destroyed view, so a
            // recreated view reuses the same helper.
            this.pinpadController = new PinpadHelper(this,
                    getViewLifecycleOwner(),
                    new ViewModelProvider(this).get(FirmaOTPViewModel.class));
        }

        // Params configuration
        if (this.isGuestUser) {
            this.nativeMode = true;
            TextView loginTitle = rootView.findViewById(R.id.login_inicial_titulo);
            loginTitle.setText(getResources().getString(R.string.login_titulo_otro_usuario));
        } else if (venimosDeAjustes) {
            TextView loginTitle = rootView.findViewById(R.id.login_inicial_titulo);
            loginTitle.setText(getResources().getString(R.string.login_vincular_usuario));
            rootView.findViewById(R.id.texto_registrar_usuario_desde_ajustes).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.frame_activar_notificaciones_desde_ajustes).setVisibility(View.VISIBLE);
            loginButton.setText(getResources().getString(R.string.general_aceptar));

            SwitchCompat notificationsSwitch = rootView.findViewById(R.id.switch_activar_notificaciones);
            notificationsSwitch.setOnCheckedChangeListener(this::onNotificationsToggled);
        } else {
            this.nativeMode = true;

            vincularUsuario.setVisibility(View.VISIBLE);

            if (BiometricUtils.isFingerprintAvailable()) {
                TextView fingerprintLink = rootView.findViewById(R.id.login_link_acceso_con_huella);
                if (BiometricUtils.isBiometricPromptAvailable()) {
                    fingerprintLink.setText(R.string.login_registrarhuella_biom);
                }
                fingerprintLink.setVisibility(View.VISIBLE);
                fingerprintLink.setOnClickListener(this::openFingerprintRegistration);
            }
        }

        // Register events
        this.setupListeners();

        // Has error?
        if (savedInstanceState != null) {
            if (errorCampoUsuario) {
                showUsuarioEmptyError();
            }

            if (errorCampoClave) {
                showPasswordEmptyError();
            }
        }

        // Arguments configuration
        this.handleArguments();

        // Observe push activation result
        this.observeLoginViewModel();

        // Forgot password
        rootView.findViewById(R.id.login_olvidaste_clave_text_view).setOnClickListener(this::openPinRecovery);

        loginButton.setOnClickListener(this::onContinueClicked);

        // The fields are registered with the host only in native mode, so in the settings path
        // they are registered only if nativeMode was already true.
        if (this.getActivity() instanceof LoginHost && nativeMode) {
            ((LoginHost) this.getActivity()).registerUsernameField(usuarioField);

            ((LoginHost) this.getActivity()).registerPasswordField(passwordField);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("st_key_numcliente", numeroCliente);
        outState.putString("st_key_idconexion", idConexion);
        outState.putBoolean("st_usuario_invitado", this.isGuestUser);
    }

    @Override
    public boolean isPinpadShown() {
        return this.hayQueMostrarPinpad;
    }

    @Override
    public void showLoginResult(String cookie) {
        // Controla si el que entra es el usuario demo
        isDemoUser = "demo007".equalsIgnoreCase(usuario);

        // The checks run in order: a required PIN change overrides everything, then the settings
        // path, then remembered versus non-remembered users. Example: a guest, or the demo user
        // logging in from the normal screen, fails isUsuarioRecordado, so the cookie is saved and
        // mode 10 is requested.
        if (pinChangeRequired) {
            openNativeLoginWithCookie(cookie);
        } else if (venimosDeAjustes) {
            if (isDemoUser) {
                if (getActivity() instanceof MainActivity) {
                    AppUtils.hideProgressBar(getActivity());
                    ((MainActivity) getActivity()).showAvisoFragment(new SettingsFragment(),
                            3,
                            getResources().getString(R.string.registrarusuario_demo_desde_ajustes));
                }
            } else {
                requestPerfil(11);
            }
        } else if (isUsuarioRecordado(usuario)) {

            // The consent cookie is stored and the banner closed before the session cookie is
            // saved.
            if (CookiePolicy.isBannerShown()) {
                CookiePolicy.storeConsentCookie();
                CookiePolicy.dismissBanner();
            }

            saveCookie(cookie);

            requestPerfil(12);
        } else {

            saveCookie(cookie);

            requestPerfil(10);
        }
    }

    @Override
    protected void startLoginFlow() {
        // The pinpad opens only without touch accessibility; with touch accessibility but
        // accessibility disabled, a dialog is shown instead, and with both enabled nothing happens
        // here.
        if (!AccessibilityUtils.hasTouchAccessibility(getContext())) {
            this.pinpadController.show();
        } else if (!AccessibilityUtils.isAccessibilityEnabled()) {
            showAccessibilityDisabledDialog();
        }
    }

    @Override
    public void showLoginError(RespuestaBmapi RespuestaBmapi) {
        // The response can arrive after the fragment is detached, when getResources and getString
        // would throw, so late errors are dropped.
        if (this.isAdded()) {
            this.handleLoginResponse(RespuestaBmapi);
        }
    }

    @Override
    protected boolean isUsuarioRecordado(String usuarioLogin) {
        // Always true in the settings path; otherwise a user is remembered only when the guest
        // preference is off and the name is not the demo name.
        return venimosDeAjustes || (!PreferenceStore.getBoolean(PreferenceKeys.GUEST_USER, false) && !"demo007".equalsIgnoreCase(usuarioLogin));
    }

    protected void trackLoginEvent(int loginType) {
        if (getContext() == null) return;

        // Any value other than 0, 1 or 2 tracks nothing.
        switch (loginType) {
            case 0:
                AppUtils.trackAnalytics(getString(R.string.categoria_login),
                        getString(R.string.accion_evento_login_norecordado),
                        getString(R.string.label_login_pinpad),
                        getString(R.string.screen_accesobm));
                break;
            case 1:
                AppUtils.trackAnalytics(getString(R.string.categoria_login),
                        getString(R.string.accion_evento_login_invitado),
                        getString(R.string.label_login_pinpad),
                        getString(R.string.screen_accesobm));
                break;
            case 2:
                AppUtils.trackAnalytics(getString(R.string.categoria_login),
                        getString(R.string.accion_evento_login_primeravez),
                        getString(R.string.label_login_pinpad),
                        getString(R.string.screen_accesobm));
                break;
        }
    }

    @Override
    protected void onPerfilRequestError(int modoIdentificacion, VolleyError volleyError) {
        // 10: acceso a nativo, 11: cambio de usuario desde ajustes, 12: primer acceso con registro, 15: acceso a nativo sin registro
        switch (modoIdentificacion) {
            case 10:
                // Mode 10 goes on to the native flow even without a profile, with no client number
                // or connection id.
                continueToNativeLogin();
                break;
            case 11:
                // The user is logged out first, and the error notice is shown from the logout
                // callback.
                AppUtils.logout(getActivity(), this::showRegistrationError);
                break;
            case 12:
                Toast.makeText(getContext(), getString(R.string.registrarusuario_error), Toast.LENGTH_SHORT).show();
                // The profile could not be saved, so the session is closed before the user
                // continues without registration.
                AppUtils.logout(getActivity(), this::continueToNativeLogin);
                break;
            case 15:
                openNativeLogin(null, null);
                break;
        }
    }

    private void continueToNativeLogin() {
        if (!this.isDemoUser) {
            if (!PreferenceStore.getBoolean(PreferenceKeys.GUEST_USER, false)) {
                // Usuario normal
                trackLoginEvent(0);
            } else {
                // Usuario invitado
                trackLoginEvent(1);
            }
        }
        // Null client number and connection id: this path runs when no profile is available.
        openNativeFlow(getActivity(), false, cookie,
                null, urlPrivadaACargar, null);
    }

    @Override
    protected void onPerfilResponse(int modoIdentificacion, BsPerfil response) {
        // 10: acceso a nativo, 11: cambio de usuario desde ajustes, 12: primer acceso con registro, 15: acceso a nativo sin registro
        switch (modoIdentificacion) {
            case 10:
                navigateAfterGuestProfile(response);
                break;
            case 11:
                handleUserSwitchSuccess(response);
                break;
            case 12:
                // The profile is saved before push activation and navigation, which read the
                // stored user state.
                trackLoginEvent(2);
                AppUtils.saveProfile(this.usuario, response);
                notifyNativeScreen(response.getNumeroCliente());
                saveAndNotifyUser(response.getNumeroCliente(), response.getConexion());
                break;
            case 15: {
                openNativeLogin(response.getNumeroCliente(), response.getConexion());
            }
            break;
        }
    }

    private void navigateAfterGuestProfile(BsPerfil response) {
        // Tracking is skipped for the demo user; otherwise it records a normal (0) or guest (1)
        // login from the current preference.
        if (!isDemoUser) {
            if (!PreferenceStore.getBoolean(PreferenceKeys.GUEST_USER, false)) {
                // Usuario normal
                trackLoginEvent(0);
            } else {
                // Usuario invitado
                trackLoginEvent(1);
            }
        }

        AppUtils.hideProgressBar(getActivity());
        // Navigation happens only when the host implements FingerprintHost; the progress bar is
        // hidden either way.
        if (getActivity() instanceof FingerprintHost) {
            FingerprintNavigator.launchNative((FingerprintHost) getActivity(), false, cookie,
                    response.getNumeroCliente(), urlPrivadaACargar, response.getConexion());
        }
    }

    private void saveAndNotifyUser(String numeroCliente, String sCodConexion) {
        // The token is read once and captured, so the success callback stores the same token that
        // was sent for activation.
        String pushToken = PreferenceStore.getString(PreferenceKeys.pushToken);
        loginViewModel.activatePrivatePush(PushRegistrar.createActivationBean(pushToken),
                aVoid -> showNotificationsSavedToast(pushToken, aVoid),
                LoginInicialFragment::showNotificationsErrorToast);
        // Navigation starts at once and does not wait for the push activation result.
        goToNextScreen(FingerprintNavigator.buildNativeArguments(true, cookie, numeroCliente,
                urlPrivadaACargar, sCodConexion));
    }

    private void handleUserSwitchSuccess(BsPerfil response) {
        AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes),
                getString(R.string.accion_evento_cambioestado),
                getString(R.string.label_ajustes_cambio_usuario_on),
                getString(R.string.screen_configurar_usuario));
        AppUtils.saveProfile(this.usuario, response);
        if (notificationsChecked) {
            // No callbacks are passed here, so the outcome is handled by onNotificationsSaved or
            // onNotificationsError.
            loginViewModel.activatePrivatePush(PushRegistrar.createActivationBean(PreferenceStore.getString(PreferenceKeys.pushToken)));
        } else {
            // With notifications off there is nothing to wait for, so the view model is cleared
            // and success is shown right away.
            this.getLoginViewModel().clear();
            if (getActivity() != null) {
                AppUtils.hideProgressBar(getActivity());
                ((MainActivity) getActivity()).showAvisoFragment(new SettingsFragment(), 1, getResources().getString(R.string.registrarusuario_exito));
            }
        }
    }

    private void goToNextScreen(Bundle bundle) {
        // The fingerprint offer appears at most once: when the device can offer it and it has not
        // been suggested yet. Otherwise the same bundle goes straight to the native screen.
        if (BiometricUtils.canOfferFingerprintActivation()
                && !PreferenceStore.getBoolean(PreferenceKeys.fingerprintSuggested, false)) {

            openRegistrationFragment(bundle);

        } else {

            AppUtils.hideProgressBar(getActivity());
            if (getActivity() instanceof FingerprintHost) {
                FingerprintNavigator.launchNativeWithArguments((FingerprintHost) getActivity(), bundle);
            }
        }
    }

    private void openRegistrationFragment(Bundle bundle) {
        if (this.getActivity() instanceof MainActivity) {
            Fragment registrationFragment = new FingerprintActivationFragment();
            registrationFragment.setArguments(bundle);
            ((MainActivity) this.getActivity()).replaceFragment(registrationFragment);
            // The flag is set only after the fragment is actually shown, so the offer is repeated
            // at a later login if the host was not a MainActivity.
            PreferenceStore.put(PreferenceKeys.fingerprintSuggested, true);
        }
    }

    private void showRegistrationError() {
        if (this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).showAvisoFragment(new SettingsFragment(), 2, getResources().getString(R.string.registrarusuario_error));
        }
    }
}
