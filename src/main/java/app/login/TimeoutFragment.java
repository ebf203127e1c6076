package app.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.bm.android.MainApplication;
import com.bm.android.activities.MainActivity;
import com.bm.android.models.beans.BsPerfil;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.FingerprintNavigator;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.PushRegistrar;

import app.viewmodel.LoginViewModel;
import app.viewmodel.PushViewModel;

import nativebridge.FingerprintHost;

/**
 * Fragmento en el que se controla el retorno del timeout de la sesión.
 */
public class TimeoutFragment extends Fragment {
    /**
     * Tag para depuración.
     */
    private final static String TAG = TimeoutFragment.class.getSimpleName();

    /* The view-models used with the fragment. */
    private LoginViewModel profileViewModel;


    /**
     * DNI del usuario pasado como argumento.
     */
    private String dniUsuario;

    /* The view model to activate push notifications. */
    private PushViewModel loginViewModel;


    /**
     * Código de la petición de perfil en curso.
     */
    private int requestCode;

    /**
     * Cookie auth de sesión.
     */
    private String cookie;

    /**
     * Comprueba por un lado si existe cookie de autenticación apertura de session
     * y obtiene el número de cliente por otro.
     *
     * @param savedInstanceState the saved activity state.
     * @return the created view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        /* Base layout */
        View view = inflater.inflate(R.layout.timeout_layout, viewGroup, false);

        // Without arguments, no profile is requested and the fragment asks its host to close it
        // straight away.
        if (this.getArguments() != null) {

            this.profileViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
            this.loginViewModel = new ViewModelProvider(this).get(PushViewModel.class);

            // The session cookie passed in is kept until launchLoginActivity clears it.
            this.cookie = getArguments().getString("cookie_LoginPrimerLoginFragment");

            /* observe live data */
            observeProfileLiveData();

            // Guests always use request 17. Request 16 is used only when a DNI is present, because
            // it saves the profile under that DNI.
            if (!PreferenceStore.getBoolean(PreferenceKeys.GUEST_USER, false)) {

                // Si el usuario no está logado como invitado
                this.dniUsuario = getArguments().getString("dni_LoginPrimerLoginFragment");

                // Si dniUsuario no es null obtenemos el perfil para verificar el usuario.
                if (dniUsuario != null) {
                    // obtener perfil para verificar usuario
                    this.requestProfileLoad(16);
                } else {
                    this.requestProfileLoad(17);
                }
            } else {
                // Perfil de usuario invitado
                this.requestProfileLoad(17);
            }
        } else {
            this.notifyHostActivity();
        }

        return view;
    }

    private void notifyHostActivity() {
        if (this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).onPrimerLoginClosed(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code of the pending profile request is kept across recreation.
        if (savedInstanceState != null) {
            this.requestCode = savedInstanceState.getInt("st_request_code");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("st_request_code", this.requestCode);
    }

    /**
     * Observe changes in the view model that retrieves the account information from
     * the back-end.
     */
    private void observeProfileLiveData() {
        this.profileViewModel.getProfileLiveData().observe(this.getViewLifecycleOwner(),
                profileResponse -> {
                    if (profileResponse != null) {
                        profileResponse.dispatch(
                                this::onPerfilLoaded,
                                this::onPerfilError
                        );
                    }
                });
    }

    private void onPerfilLoaded(BsPerfil perfil) {
        // Routed by the code stored when the request was made, not by anything in the response.
        this.handleProfileResult(this.requestCode, perfil);
    }

    /**
     * Handles an error initializing the user's session.
     *
     * @param volleyError the failure response, not used.
     */
    private void onPerfilError(VolleyError volleyError) {
        this.handleProfileError(this.requestCode);
    }

    /**
     * Procesa el perfil obtenido según el código de petición.
     *
     * @param requestCode the activity code.
     * @param result      the user's profile information returned from the back-end.
     */
    protected void handleProfileResult(int requestCode, BsPerfil result) {
        // Request 16 saves the profile, activates push only when a token exists, and launches with
        // fingerprint. Request 17 launches without it. Any other code only notifies the host, and
        // the host is notified in every case.
        if (requestCode == 16) {
            AppUtils.saveProfile(dniUsuario, result);

            final String token = PreferenceStore.getString(PreferenceKeys.pushToken);
            if (token != null) {
                loginViewModel.activatePrivatePush(PushRegistrar.createActivationBean(token),
                        aVoid -> showNotificationsSavedToast(token, aVoid),
                        TimeoutFragment::showNotificationsErrorToast);
            }

            launchLoginActivity(this.getActivity(), true, cookie, result.getNumeroCliente(), result.getConexion());
        } else if (requestCode == 17) {
            launchLoginActivity(this.getActivity(), false, cookie, result.getNumeroCliente(), result.getConexion());
        }
        this.notifyHostActivity();
    }

    /**
     * Handles an error retrieving the user's account information.
     *
     * @param requestCode the method requesting the profile.
     */
    protected void handleProfileError(int requestCode) {
        // A failed request 16 logs the user out and reports the error. Every code still launches
        // native access, with no client number or connection.
        if (requestCode == 16) {
            // Logout
            AppUtils.logout(this.getActivity(), null);

            // Mostramos mensaje al usuario
            Toast.makeText(MainApplication.getAppContext(), getString(R.string.registrarusuario_error), Toast.LENGTH_SHORT).show();
        }
        launchLoginActivity(this.getActivity(), false, cookie, null, null);
        this.notifyHostActivity();
    }

    /**
     * Entra en modo nativo según el estado del fragmento.
     * @param activity {@link MainActivity}
     * @param withHuella si requiere huella
     * @param cookie cookie cifrada
     * @param entidad número de cliente
     * @param idConexion idConexion
     */
    void launchLoginActivity(Activity activity, boolean withHuella, String cookie, String entidad, String idConexion) {
        // Ocultar ProgressBar
        AppUtils.hideProgressBar(getActivity());

        if (this.getActivity() instanceof FingerprintHost) {
            FingerprintNavigator.launchNative((FingerprintHost) activity, withHuella, cookie, entidad, null, idConexion);
        }

        // The cookie is dropped after launching, so later calls pass null.
        this.cookie = null;
    }

    /**
     * Request que obtiene el perfil del usuario asociado a la conexión de la app.
     * Notificará con éxito/error al método que así lo indique segun el request
     * code.
     * @param requestCode código a propagar.
     */
    protected void requestProfileLoad(int requestCode) {
        // The code is stored before loading so the observer routes the response with it.
        this.requestCode = requestCode;
        this.profileViewModel.loadProfile();
    }

    /**
     * Notificación confirmación del envío del mensaje de notificación.
     *
     * @param aVoid void
     */
    private static void showNotificationsSavedToast(String token, Void aVoid) {
        Toast.makeText(MainApplication.getAppContext(), R.string.ajustes_notificaciones_exito, Toast.LENGTH_LONG).show();

        PushRegistrar.saveToken(token);
    }

    private static void showNotificationsErrorToast(VolleyError volleyError) {
        Toast.makeText(MainApplication.getAppContext(), R.string.ajustes_notificaciones_error, Toast.LENGTH_LONG).show();
    }
}
