package app.fingerprint;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.bm.android.activities.MainActivity;
import com.bm.android.models.RespuestaBmapi;
import com.bm.android.models.beans.BsPerfil;
import com.kutxabank.android.R;

import pinpad.PinpadHelper;

import app.login.BaseLoginFragment;

import app.screens.SettingsFragment;

import app.session.AccessibilityUtils;
import app.session.AppUtils;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;

import fingerprint.BiometricUtils;

import viewmodel.FirmaOTPViewModel;

/**
 * @ingroup fingerprint
 *
 * Login screen shown before registering the fingerprint. After a successful login the
 * fingerprint registration screen is opened.
 *
 */
@TargetApi(23)
public class ExpressLoginFragment extends BaseLoginFragment {

    private static final String TAG4 = ExpressLoginFragment.class.getSimpleName();

    private boolean userRegistered;

    /**
     * Fragment initialization. Enables the flags used by the base login before its own setup.
     *
     * @param savedInstanceState Persisted data for the fragment instantiation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so that the base login initialization already
        // sees them.
        venimosDeAjustes = true;
        hasPendingError = true;
        super.onCreate(savedInstanceState);
    }

    /**
     * Preparing the view for the login interaction. Shows the registered user or the user field
     * depending on the registration status.
     *
     * @param inflater Inflating agent.
     * @param container ViewGroup container of the super view in which we are nested.
     * @param savedInstanceState Application state capture in case of life-cycle change.
     * @return Enabled view of this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every view creation. It picks which user field is shown and drives
        // showLoginResult, startLoginFlow and navigateToNextScreen.
        userRegistered = PreferenceStore.getBoolean(PreferenceKeys.userRegisteredFlag, false);
        rootView = inflater.inflate(R.layout.fragment_login_alta_huella, container, false);
        bindViews();
        loginButton.setText(getResources().getString(R.string.general_aceptar));
        loginButton.setOnClickListener(this::onRegisterClick);

        // The helper is created only when none exists yet, so a recreated view keeps the existing
        // one.
        if (pinpadController== null) {
            FirmaOTPViewModel modeloDeVistaFirmaOTP =  new ViewModelProvider(this).get(FirmaOTPViewModel.class);
            pinpadController = new PinpadHelper(this,getViewLifecycleOwner(),modeloDeVistaFirmaOTP);
        }
        if (userRegistered){
            rootView.findViewById(R.id.view_usuario_registrado).setVisibility(View.VISIBLE);
            // A registered user's stored name is shown masked instead of in the editable field,
            // and only the password is set up.
            usuario = PreferenceStore.getString(PreferenceKeys.registeredUser);
            usuarioVisible = false;
            usuarioField = rootView.findViewById(R.id.view_usuario_registrado);
            usuarioField.setText(AppUtils.maskString(usuario));
            final TextView textRegistrarHuella = rootView.findViewById(R.id.texto_registrar_huella);
            textRegistrarHuella.setText(BiometricUtils.selectString(R.string.login_registrar_usuario_explicacion_huella, R.string.login_registrar_usuario_explicacion_huella_biom));
            setupPasswordFieldLater();
        } else {
            rootView.findViewById(R.id.view_usuario_no_registrado).setVisibility(View.VISIBLE);
            usuarioField = rootView.findViewById(R.id.view_usuario_no_registrado);
            usuarioVisible = true;
            final TextView textRegistrarHuella = rootView.findViewById(R.id.texto_registrar_huella);
            textRegistrarHuella.setText(BiometricUtils.selectString(R.string.login_registrar_usuario_explicacion_huella_sin_registrar, R.string.login_registrar_usuario_explicacion_huella_sin_registrar_biom));
            setupUsuarioListeners();
        }

        // Field errors are shown again only on recreation, never on a first creation.
        if (savedInstanceState != null) {
            // Restore the field errors after a recreation
            if (errorCampoUsuario) {
                showUsuarioEmptyError();
            }
            if (errorCampoClave) {
                showPasswordEmptyError();
            }
        }

        final TextView titulo = rootView.findViewById(R.id.login_alta_huella_titulo);
        titulo.setText(BiometricUtils.selectString(R.string.login_huella_titulo, R.string.login_huella_titulo_biom));
        return rootView;
    }

    /**
     * Login success handler. For an unregistered user the profile is requested first.
     *
     * @param safePasswordHash Trusted password hash that was entered by the user in the pinpad.
     */
    @Override
    public void showLoginResult(String safePasswordHash) {
        // An unregistered user needs more than the login: either the native login with cookie when
        // a PIN change is required, or a profile request whose response continues. A registered
        // user goes straight on.
        if (!userRegistered) {
            if (pinChangeRequired) {
                openNativeLoginWithCookie(safePasswordHash);
            } else {
                // Request id 18 must match the checks in onPerfilResponse and
                // onPerfilRequestError; responses with any other id are ignored there.
                requestPerfil(18);
            }
        } else {
            AppUtils.hideProgressBar(getActivity());
            navigateToNextScreen();
        }
    }

    /**
     * Manage login errors just after a login request.
     *
     * @param error Response Bmapi object.
     */
    @Override
    protected void showLoginError(RespuestaBmapi error) {
        if (isAdded()) {
            handleLoginResponse(error);
        }
    }

    /**
     * Profile request error handler. Returns to settings with an error message.
     *
     * @param requestId Request identification enabling the automatic target detection.
     */
    @Override
    protected void onPerfilRequestError(final int requestId, VolleyError error) {
        // Without a MainActivity host nothing happens here, and the progress bar is not hidden.
        if (requestId == 18 && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showAvisoFragment(new SettingsFragment(), 2, getString(R.string.registrarusuario_error));
        }
    }

    /**
     * Profile response handler. Saves the profile and opens the fingerprint registration.
     *
     * @param requestId Request identification enabling the automatic target detection.
     */
    @Override
    protected void onPerfilResponse(final int requestId, final BsPerfil perfil) {
        if (requestId == 18){
            // For the user name demo007, in any case, no analytics event is sent and the profile
            // is not saved, but navigation still goes on.
            if (!"demo007".equalsIgnoreCase(usuario)) {
                AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes),
                        getString(R.string.accion_evento_cambioestado),
                        getString(R.string.label_ajustes_cambio_usuario_on),
                        getString(R.string.screen_configurar_usuario));
                AppUtils.saveProfile(usuario, perfil);
            }
            AppUtils.hideProgressBar(getActivity());
            navigateToNextScreen();
        }
    }

    /**
     * Whether the pinpad has to be shown.
     *
     * @return The pinpad visibility flag.
     */
    @Override
    public boolean isPinpadShown() {
        return hayQueMostrarPinpad;
    }


    /**
     * Handler for the accept button.
     *
     * @param loginButtonView Interactive view.
     */
    private void onRegisterClick(View loginButtonView) {
        doLogin();
    }

    /**
     * Opens the fingerprint registration screen which comes after the login is completed
     * successfully.
     */
    private void navigateToNextScreen() {
        Fragment alta_huella_nueva = new FingerprintRegistrationFragment();
        Bundle bundle = new Bundle();
        // venimos_de_ajustes is always true. el_usuario_no_estaba_registrado is only put for
        // unregistered users, so a missing key means the user was registered.
        bundle.putBoolean("venimos_de_ajustes", true);
        if (!userRegistered) {
            bundle.putBoolean("el_usuario_no_estaba_registrado", true);
        }
        alta_huella_nueva.setArguments(bundle);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).addFragment(alta_huella_nueva);
        }
    }

    /**
     * Login start handler. The pinpad is shown for a registered user, otherwise the user field is
     * asked for.
     */
    @Override
    protected void startLoginFlow() {
        // Nothing starts while accessibility is enabled. With touch accessibility the dialog
        // replaces the login. Otherwise a registered user gets the pinpad shown, and an
        // unregistered one gets a retry with the pinpad flag off.
        if (!AccessibilityUtils.isAccessibilityEnabled()) {
            if (AccessibilityUtils.hasTouchAccessibility(getContext())) {
                showAccessibilityDisabledDialog();
            } else {
                if (userRegistered) {
                    hayQueMostrarPinpad = true;
                    pinpadController.show();
                } else {
                    hayQueMostrarPinpad = false;
                    pinpadController.retry();
                }
            }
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
        // Always true, whatever the identifier.
        return true;
    }

}
