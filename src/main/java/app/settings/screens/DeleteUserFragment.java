/*
 * Confirms unlinking the registered user from this device. On a device with biometrics, the
 * warning text is swapped for its biometric wording. Accept checks connectivity, then builds an
 * unlink bean from the stored user, client number, language, push token and device info, and asks
 * UnlinkViewModel to send it. The result arrives as an Event on LiveData. An error opens settings
 * with an error message. Success records whether a push token and a fingerprint existed, logs out,
 * and then on the UI thread logs analytics, recreates the activity and shows one of four success
 * messages.
 */
package app.settings.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.activities.MainActivity;
import com.bm.android.models.beans.BeDesvincularUsuario;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.LanguageProvider;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import fingerprint.BiometricUtils;
import app.viewmodel.UnlinkViewModel;
import app.viewmodel.Event;

import app.screens.SettingsFragment;

public class DeleteUserFragment extends Fragment {

    private Button deleteButton;
    private UnlinkViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_borrar_usuario, container, false);

        // getBiometricString receives both the fingerprint and the generic biometric variant of
        // the warning and picks one of them.
        if (BiometricUtils.isBiometricAvailable()) {
            final TextView textViewBorrarUsuario = view.findViewById(R.id.texto_borrar_usuario);
            textViewBorrarUsuario.setText(BiometricUtils.getBiometricString(R.string.borrarusuario_aviso_huella,R.string.borrarusuario_aviso_huella_biom));
        }

        viewModel = new ViewModelProvider(this).get(UnlinkViewModel.class);
        // Observed with the view lifecycle owner, so a result posted while the view is gone is not
        // handled by a stale view.
        viewModel.getUnlinkLiveData().observe(getViewLifecycleOwner(), this::observeDeleteState);

        deleteButton = view.findViewById(R.id.boton_aceptar_desactivar_usuario);
        deleteButton.setOnClickListener(this::onClick);
        Button cancelButton = view.findViewById(R.id.boton_cancelar_desactivar_usuario);
        cancelButton.setOnClickListener(cancel -> onCancelClick(cancel));

        return view;
    }

    /**
     * Progress is hidden before logout starts; the message is shown later from the logout
     * callback.
     */
    private void onDeleteSuccess(Void data) {
        AppUtils.hideProgressBar(getActivity());
        confirmDeletion();
    }

    private void onDeleteError(VolleyError error) {
        // Skipped when detached. Otherwise settings opens with 2 and the error text, and the user
        // is not logged out.
        if (getActivity() != null) {
            AppUtils.hideProgressBar(getActivity());
            String mensaje = getResources().getString(R.string.borrarusuario_error);
            SettingsFragment successFragment = new SettingsFragment();
            ((MainActivity) getActivity()).showAvisoFragment(
                    successFragment,
                    2,
                    mensaje
            );
        }
    }

    /**
     * runOnUiThread makes the message and recreate run on the main thread, whatever thread the
     * logout callback uses. Nothing is shown if the activity is already gone.
     */
    private void postDeleteResult(boolean hadPushToken, boolean hadFingerprint) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showResult(hadPushToken, hadFingerprint));
        }
    }

    private void showResult(boolean hadPushToken, boolean hadFingerprint) {
        showDeleteResultMessage(hadPushToken, hadFingerprint);
    }

    /**
     * Both flags are read before AppUtils.logout runs and are captured as final values, so the
     * message reflects the state before logout.
     */
    private void confirmDeletion() {
        final boolean hadPushToken = PreferenceStore.getString(PreferenceKeys.pushToken) != null;
        final boolean hadFingerprint = BiometricUtils.isFingerprintRegistered();
        AppUtils.logout(getActivity(), () -> postDeleteResult(hadPushToken, hadFingerprint));
    }


    private void observeDeleteState(Event dashboardState) {
        if (dashboardState != null) {
            // The explicit cast fixes the success method reference to the Void listener type; a
            // null event is ignored.
            dashboardState.dispatch(
                    (Response.Listener<Void>) this::onDeleteSuccess,
                    this::onDeleteError
            );
        }
    }


    private void onCancelClick(View cancel) {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * The activity is recreated before the message is requested. There are four cases; for
     * example, a stored push token with no registered fingerprint gives the notifications-only
     * message, and neither gives the plain one.
     */
    private void showDeleteResultMessage (boolean hadPushToken, boolean hadFingerprint) {
        AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes), getString(R.string.accion_evento_cambioestado), getString(R.string.label_ajustes_cambio_usuario_off), getString(R.string.screen_configurar_usuario));
        if (getActivity() != null) {
            getActivity().recreate();
        }

        if (hadPushToken) {
            if (hadFingerprint) {
                showMessage(BiometricUtils.getBiometricString(R.string.borrarusuario_con_notificaciones_y_huella_exito,R.string.borrarusuario_con_notificaciones_y_huella_exito_biom));
            } else {
                showMessage(getString(R.string.borrarusuario_con_notificaciones_exito));
            }
        } else {
            if (hadFingerprint) {
                showMessage(BiometricUtils.getBiometricString(R.string.borrarusuario_con_huella_exito,R.string.borrarusuario_con_huella_exito_biom));
            } else {
                showMessage(getString(R.string.borrarusuario_exito));
            }
        }
    }

    /**
     * This assumes the host is MainActivity and opens settings with 1 and the given success text.
     */
    private void showMessage(String message) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showAvisoFragment(new SettingsFragment(), 1, message);
        }
    }

    public void onClick(View view) {
        // When offline, no request is sent, and the button stays enabled so the user can retry.
        if (AppUtils.isNetworkAvailable()) {
            deleteButton.setClickable(false);
            deleteButton.setEnabled(false);
            AppUtils.showProgressBar(getActivity());

            final String user = PreferenceStore.getString(PreferenceKeys.registeredUser);
            final BeDesvincularUsuario bean = new BeDesvincularUsuario();
            bean.setUsuario(user);
            bean.setNumeroCliente(PreferenceStore.getString(PreferenceKeys.userCode));
            bean.setIdioma(LanguageProvider.getCurrentLanguage());
            // The push token is sent as stored, so it is null if public notifications were never
            // enabled or were deactivated.
            bean.setTokenPush(PreferenceStore.getString(PreferenceKeys.pushToken));
            bean.setDatosDispositivo(AppUtils.buildDeviceInfo());

            viewModel.unlink(bean);
        } else {
            Toast.makeText(getActivity(), R.string.toasts_no_disponible_sin_conexion, Toast.LENGTH_SHORT ).show();
        }
    }


}
