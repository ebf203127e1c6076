/*
 * Runs login for the user already stored in preferences. It shows that user masked, wires the
 * forgot-key, other-user, info and login buttons, and shows the pinpad through PinpadHelper when
 * accessibility is off. After a successful login it stores the cookie and requests the profile
 * with code 13. The profile reply, or its failure, then leads either to the fragment from
 * createPinpadFragment or to the native flow. Much of the state it touches, such as rootView,
 * cookie, the field references and the flags, is inherited from BaseLoginFragment.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.bm.android.activities.BaseNotificationActivity;
import com.bm.android.activities.MainActivity;
import com.bm.android.models.RespuestaBmapi;
import com.bm.android.models.beans.BsPerfil;
import com.kutxabank.android.R;

import app.dialog.DialogBuilder;
import nativebridge.LoginHost;
import pinpad.PinpadHelper;
import viewmodel.FirmaOTPViewModel;
import app.session.AccessibilityUtils;
import app.session.AppUtils;
import app.session.CookiePolicy;
import app.session.FingerprintNavigator;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.settings.screens.ActivateNotificationsFragment;

/**
 * Pantalla de login para usuarios ya registrados en la app.
 * Muestra el pinpad para introducir la clave de acceso.
 */
public class LoginRegisteredFragment extends BaseLoginFragment {

    private static final String TAG = LoginRegisteredFragment.class.getSimpleName();

    /**
     * Returns an ActivateNotificationsFragment only when no push token is stored and the session
     * has expired. A null result sends navigateAfterLogin to openNativeFlow instead.
     */
    protected Fragment createPinpadFragment(String pushToken) {
        if (pushToken == null && isSessionExpired()) {
            return new ActivateNotificationsFragment();
        }
        return null;
    }

    protected void trackLoginEvent(int callbackType) {
        // Sends analytics only while a context is attached, because getString needs one.
        if (getContext() != null) {
            AppUtils.trackAnalytics(getString(R.string.categoria_login),
                    getString(R.string.accion_evento_login_recordado),
                    getString(R.string.label_login_pinpad),
                    getString(R.string.screen_accesobm));
        }
    }

    @Override
    public boolean isPinpadShown() {
        // Becomes true once startLoginFlow shows the pinpad.
        return hayQueMostrarPinpad;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_registrado, container, false);
        // The stored user is read here and displayed only through AppUtils.maskString.
        usuario = PreferenceStore.getString(PreferenceKeys.registeredUser);
        usuarioVisible = false;
        bindViews();

        // Created once per fragment instance, so a recreated view reuses the existing helper.
        if (pinpadController == null) {
            pinpadController = new PinpadHelper(this, getViewLifecycleOwner(),
                    new ViewModelProvider(this).get(FirmaOTPViewModel.class));
        }

        usuarioField.setText(AppUtils.maskString(usuario));
        setupPasswordFieldLater();

        // Restaurar el error de campo vacío al recrear la vista
        if (savedInstanceState != null && errorCampoClave) {
            showPasswordEmptyError();
        }

        // Si se pasó una URL privada, leerla de los argumentos
        if (getArguments() != null && getArguments().containsKey("urlPrivadaACargar")) {
            urlPrivadaACargar = getArguments().getString("urlPrivadaACargar");
        }

        rootView.findViewById(R.id.login_olvidaste_clave_text_view)
                .setOnClickListener(this::onForgotPasswordClick);
        rootView.findViewById(R.id.login_con_otro_usuario)
                .setOnClickListener(this::onOtherUserClick);
        View info = rootView.findViewById(R.id.boton_info_usuario);
        if (info != null) info.setOnClickListener(this::onUserRememberedClick);

        // The main button runs doLogin.
        loginButton.setOnClickListener(this::onBackToLoginClick);
        handleArguments();
        nativeMode = true;

        // Registers both fields with the host activity only when it implements LoginHost.
        if (getActivity() instanceof LoginHost) {
            ((LoginHost) getActivity()).registerUsernameField(usuarioField);
            ((LoginHost) getActivity()).registerPasswordField(passwordField);
        }

        return rootView;
    }

    private void onForgotPasswordClick(View v) {
        // A CAS activator, in any letter case, gets an info dialog. Any other value opens the
        // recovery URL, but only when the activity is a BaseNotificationActivity.
        String activator = PreferenceStore.getString(PreferenceKeys.activatorType);
        if ("CAS".equalsIgnoreCase(activator)) {
            DialogBuilder<?> dialog = new DialogBuilder<>()
                    .setTitleText(getString(R.string.dialog_olvideclave_titulo))
                    .setBodyText(getString(R.string.dialog_olvideclave_mensaje_empresas))
                    .setPositiveRes(R.string.general_OK);
            dialog.build().show(getParentFragmentManager(), null);
        } else {
            if (getActivity() instanceof BaseNotificationActivity) {
                AppUtils.openUrlInBrowser(getActivity(), getString(R.string.url_recuperar_pin));
            }
        }
    }

    private void onOtherUserClick(View v) {
        // Clears the banner, the pinpad and the accessible password field before switching to
        // LoginInicialFragment, so no typed key carries over.
        avisoView.hide();
        pinpadController.reset();
        AppCompatEditText edittext = passwordInvidentesField;
        if (edittext != null && edittext.getText() != null) {
            edittext.getText().clear();
        }
        if (getActivity() != null) {
            ((MainActivity) getActivity()).replaceFragment(new LoginInicialFragment());
        }
    }

    private void onUserRememberedClick(View v) {
        DialogBuilder<?> dialog = new DialogBuilder<>()
                .setTitleRes(R.string.dialog_info_usuario_recordado_titulo)
                .setBodyRes(R.string.dialog_info_usuario_recordado_cuerpo)
                .setPositiveRes(R.string.general_OK);
        dialog.build().show(getParentFragmentManager(), null);
    }

    private void onBackToLoginClick(View v) {
        doLogin();
    }

    @Override
    protected boolean isUsuarioRecordado(String usuario) {
        // Always true here, because this screen is for the stored user.
        return true;
    }

    @Override
    public void showLoginResult(String token) {
        String tag = TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("onLoginSucess ");
        sb.append(tag);
        // When a PIN change is required, the token goes straight to openNativeLoginWithCookie and
        // none of the steps below run.
        if (pinChangeRequired) {
            openNativeLoginWithCookie(token);
        } else {
            // If the cookie banner is showing, it is dismissed with consent stored before the
            // session cookie is saved.
            if (CookiePolicy.isBannerShown()) {
                CookiePolicy.storeConsentCookie();
                CookiePolicy.dismissBanner();
            }
            saveCookie(token);
            // Code 13 is the value that onPerfilResponse and onPerfilRequestError turn into a call
            // to navigateAfterLogin.
            requestPerfil(13);
            String pushToken = (String) PreferenceStore.get(PreferenceKeys.pushToken, null);
            // Registers the push token only when one is stored and registration is not recorded as
            // done; a missing flag counts as not done.
            if (pushToken != null && !PreferenceStore.get(PreferenceKeys.bmRegistrationDone, Boolean.FALSE).booleanValue()) {
                getLoginViewModel().registerPushToken();
            }
        }
    }

    @Override
    public void showLoginError(RespuestaBmapi respuestaBmapi) {
        // Ignores errors that arrive after the fragment is detached.
        if (!isAdded()) return;
        handleLoginResponse(respuestaBmapi);
    }

    @Override
    protected void startLoginFlow() {
        // Does nothing while accessibility is enabled. Otherwise it shows the pinpad, unless touch
        // accessibility is on, in which case a dialog is shown.
        if (!AccessibilityUtils.isAccessibilityEnabled()) {
            if (!AccessibilityUtils.hasTouchAccessibility(getContext())) {
                hayQueMostrarPinpad = true;
                pinpadController.show();
            } else {
                showAccessibilityDisabledDialog();
            }
        }
    }

    @Override
    protected void onPerfilResponse(int op, BsPerfil perfil) {
        if (op == 13) {
            savePerfil(perfil);
            navigateAfterLogin(perfil.getNumeroCliente(), perfil.getConexion());
        } else if (op == 15) {
            openNativeLogin(perfil.getNumeroCliente(), perfil.getConexion());
        }
    }

    @Override
    protected void onPerfilRequestError(int op, VolleyError error) {
        // Without a profile, navigation continues with the stored user code and no connection
        // value.
        if (op == 13) {
            // Sin perfil: se continúa con el código de usuario guardado
            navigateAfterLogin(PreferenceStore.getString(PreferenceKeys.userCode), null);
        } else if (op == 15) {
            openNativeLogin(null, null);
        }
    }

    private void navigateAfterLogin(String numCliente, String conexion) {
        trackLoginEvent(13);
        resetPinpad();
        notifyNativeScreen(numCliente);
        Fragment f = createPinpadFragment(PreferenceStore.getString(PreferenceKeys.pushToken));
        // A returned fragment gets the login bundle merged into any arguments it already has, and
        // the cookie field is cleared after being copied into it. With no fragment, the cookie
        // goes to openNativeFlow and the field keeps its value.
        if (f != null) {
            Bundle b = FingerprintNavigator.buildBundle(true, cookie, numCliente,
                    urlPrivadaACargar, conexion);
            cookie = null;
            if (f.getArguments() != null) {
                f.getArguments().putAll(b);
            } else {
                f.setArguments(b);
            }
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).replaceFragment(f);
            }
            AppUtils.hideProgressBar(getActivity());
        } else {
            openNativeFlow(getActivity(), true, cookie, numCliente, urlPrivadaACargar, conexion);
        }
    }
}
