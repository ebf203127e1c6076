/*
 * Runs the enrollment of a biometric credential and reports its outcome. Each resume checks the
 * biometric permission and enrolled biometrics, then either warns through AvisoView or shows the
 * BiometricPrompt. In onFingerprintRequested, the PIN from FingerprintManager is sent to
 * FingerprintViewModel.enroll, and the result comes back as an Event that goes either to
 * finishRegistration or to handleResponse. processingRegistration blocks a new prompt while an
 * enroll is pending, and cameFromSettings picks between messages over SettingsFragment and
 * navigation to the summary. Cancelling goes through a ConfirmationDialog whose result reaches
 * onExitConfirmed under the per-instance requestKey.
 */
package app.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.bm.android.activities.MainActivity;
import com.bm.android.customviews.aviso.AvisoView;
import com.bm.android.models.RespuestaBmapi;
import com.kutxabank.android.R;

import app.dialog.ConfirmationDialog;
import app.dialog.DialogBuilder;
import app.screens.SettingsFragment;
import app.session.AppUtils;
import app.session.FingerprintNavigator;
import app.session.NotificationIds;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.viewmodel.Event;
import app.viewmodel.FingerprintViewModel;
import app.viewmodel.LoginViewModel;

import fingerprint.BiometricUtils;
import fingerprint.FingerprintManager;

import nativebridge.BackConfirmListener;
import nativebridge.FingerprintCallbacks;
import nativebridge.FingerprintHost;
import nativebridge.LockAware;

import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintRegistrationFragment extends Fragment implements BackConfirmListener, FingerprintCallbacks
{
    private static final String TAG = FingerprintRegistrationFragment.class.getSimpleName();

    /**
     * requestKey ties dialog results to this instance and survives recreation through
     * onSaveInstanceState.
     */
    private String requestKey;
    private AvisoView avisoView;
    private BiometricPrompt biometricPrompt;

    private LoginViewModel sessionViewModel;
    private FingerprintViewModel registrationViewModel;

    /**
     * serverRejected is set only for error code M0401 and changes the text or toast chosen in
     * exitRegistration.
     */
    private boolean serverRejected, processingRegistration, cameFromSettings;

    private void setupObservers()
    {
        // OBSERVER DEL RESULTADO DEL ALTA
        registrationViewModel.getEnrollLiveData().observe(getViewLifecycleOwner(), this::startRegister);

        // Only results posted under requestKey arrive here, and showCancelDialog hands that key to
        // the dialog.
        getParentFragmentManager().setFragmentResultListener(requestKey, this, this::onExitConfirmed);
    }

    private void openSummary(boolean showToast)
    {
        // When arguments exist, the toast flag is written into the fragment's own arguments Bundle
        // rather than a copy.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if(showToast) args.putBoolean("parametro_mostrar_toast_huella_activada",true);

        if(getActivity() instanceof FingerprintHost)
            FingerprintNavigator.navigateToSummary((FingerprintHost) getActivity(), args);

        AppUtils.hideProgressBar(getActivity());
    }

    private void onRegisterSuccess(Void response)
    {
        finishRegistration();
    }

    private void onRegisterError(VolleyError error)
    {
        handleResponse(new RespuestaBmapi(error));
    }

    // ==================== ACCIONES ====================
    private void startRegister(Event<Void> event)
    {
        // A null event is ignored. Clearing the flag before dispatch lets the next resume prompt
        // again, after success or error.
        if (event != null)
        {
            processingRegistration = false;
            event.dispatch(this::onRegisterSuccess, this::onRegisterError);
        }
    }

    private void onExitConfirmed(String key, Bundle bundle)
    {
       // Both the key and the status "result_salir_confirmado" must match, and any other status
       // leaves the screen as it is.
       if(key.equals(requestKey) &&
               "result_salir_confirmado".equals(bundle.getString("confirmar_salir_bundle_key_status")))
       {
           sessionViewModel.clear();
           exitRegistration();
       }
    }

    private void onRetryClick(View view)
    {
        checkBiometricAvailability();
    }

    private void onCancelClick(View view)
    {
        if(cameFromSettings)
            showCancelDialog();
        else
            openSummary(false);
    }

    private void checkBiometricAvailability()
    {
        // While an enroll is pending, no check or prompt runs, so a pause and resume during the
        // request does not open a second prompt.
        if (processingRegistration) return;
        Context ctx = getContext();

        // With no context or without USE_BIOMETRIC granted, nothing is shown at all.
        if(ctx != null && (ContextCompat.checkSelfPermission(ctx, Manifest.permission.USE_BIOMETRIC) == PackageManager.PERMISSION_GRANTED))
        {
            BiometricManager bm = BiometricManager.from(ctx);
            // Only BIOMETRIC_ERROR_NONE_ENROLLED triggers the warning, and every other result from
            // canAuthenticate, including hardware errors, falls through to the prompt.
            if(bm.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
                avisoView.showText(2, BiometricUtils.pickText(R.string.huella_sin_huellas_registradas, R.string.huella_sin_huellas_registradas_biom));
            else
            {
                avisoView.hide();
                BiometricUtils.showPrompt(biometricPrompt, null, BiometricUtils.pickText(R.string.login_huella_titulo, R.string.login_huella_titulo_biom));
            }
        }
    }

    private void showCancelDialog()
    {
        // The guard keeps getParentFragmentManager from being called on a detached fragment.
        if(!isAdded()) return;

        String msg = cameFromSettings ?
                BiometricUtils.pickText(R.string.activar_huella_cancelar_proceso_desde_ajustes, R.string.activar_huella_cancelar_proceso_desde_ajustes_biom) :
                BiometricUtils.pickText(R.string.activar_huella_cancelar_proceso, R.string.activar_huella_cancelar_proceso_biom);

        ConfirmationDialog dialog = new DialogBuilder<>(new ConfirmationDialog())
                .setBodyText(msg)
                .build();

        Bundle bundle = new Bundle();
        // The dialog gets requestKey in its arguments so its result can reach the listener
        // registered in setupObservers.
        bundle.putString("extras_request_key", requestKey);
        dialog.setArguments(bundle);
        dialog.show(getParentFragmentManager(), null);
    }

    // ==================== NAVEGACIÓN ====================

    private void finishRegistration()
    {
        // Both preferences are saved before any message or navigation, so the registration counts
        // as done even if what follows does nothing.
        PreferenceStore.put(PreferenceKeys.fingerprintRegistered, true);
        PreferenceStore.put(PreferenceKeys.fingerprintSuggested, true);
        AppUtils.hideProgressBar(getActivity());

        if(cameFromSettings)
        {
            sessionViewModel.clear();
            AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes), getString(R.string.accion_evento_cambioestado), getString(R.string.label_ajustes_cambio_huella_on), getString(R.string.screen_configurar_huella));
            // The flag comes from the arguments that the activation screen passed through.
            if(getArguments() != null && getArguments().getBoolean("el_usuario_no_estaba_registrado", false))
                showMessage(BiometricUtils.pickText(R.string.huella_y_usuario_registro_exito, R.string.huella_y_usuario_registro_exito_biom), 1);
            else
                showMessage(BiometricUtils.pickText(R.string.huella_registro_exito_ajustes, R.string.huella_registro_exito_ajustes_biom), 1);
        }
        else
            openSummary(true);
    }

    private void showMessage(String msg, int len)
    {
        // If the host is not a MainActivity, the message is dropped.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showAvisoFragment(new SettingsFragment(), len, msg);
    }

    public void handleResponse(RespuestaBmapi respuesta)
    {
        AppUtils.hideProgressBar(getActivity());

        if (respuesta != null)
        {
            String desc = respuesta.getDescripcion();
            // A null or empty description, or one equal to the error_99999 text, becomes the
            // default error. For example, code "X" with empty text shows "X - " followed by the
            // default message.
            desc = (desc == null || "".equals(desc) || desc.equals(getString(R.string.error_99999))) ?
                    BiometricUtils.pickText(R.string.huella_registro_error_defecto, R.string.huella_registro_error_defecto_biom) : desc;

            // From settings, every error is shown over SettingsFragment. Otherwise M0401 leaves
            // the flow, and any other code stays on screen as "code - description".
            if(cameFromSettings)
                showMessage(respuesta.getCodigoError() + " - " +desc, 2);
            else if( "M0401".equals(respuesta.getCodigoError()))
            {
                // Since cameFromSettings is false here, exitRegistration takes its branch that
                // pops the stack, and this flag makes it show the session-closed toast.
                serverRejected = true;
                exitRegistration();
            }
            else avisoView.showText(2, respuesta.getCodigoError() + " - " + desc);
        }
        else avisoView.showText(2, getString(R.string.registro_huella_error_auntenticacion));
    }

    public void exitRegistration()
    {
        if(cameFromSettings)
        {
            String generic = BiometricUtils.pickText(R.string.huella_registro_interrumpido, R.string.huella_registro_interrumpido_biom);
            showMessage(serverRejected ? BiometricUtils.pickText(R.string.huella_registro_error_defecto, R.string.huella_registro_error_defecto_biom) : generic,
                        2);
        }
        else
        {
            if (getActivity() instanceof LockAware)
                ((LockAware) getActivity()).refreshHome();

            try
            {
                if (isAdded())
                    getParentFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            catch (Exception ignorada) {}

            if(serverRejected)
                Toast.makeText(getActivity(), R.string.error_sesion_cerrada_inactividad, Toast.LENGTH_SHORT).show();
        }
    }

    // ==================== CALLBACKS INTERFACES ====================

    @Override
    public void onBackRequested()
    {
        showCancelDialog();
    }

    @Override
    public void onFingerprintRequested()
    {
        AppUtils.showProgressBar(getActivity());
        // A null PIN skips the enroll call and is reported as an error with an empty description,
        // which handleResponse turns into the default error text.
        String pin = FingerprintManager.getInstance().getPin();

        if(pin != null)
        {
            // The flag is set before enroll so that a resume while the request is pending does not
            // show the prompt again.
            processingRegistration = true;
            registrationViewModel.enroll(pin);
        }
        else onFingerprintError();
    }

    @Override
    public void onFingerprintError()
    {
        handleResponse(new RespuestaBmapi(NotificationIds.secondaryId, ""));
    }

    @Override
    public void onFingerprintCancelled(boolean severo)
    {
        // The severo argument is not used: every cancellation shows the same dismissal message.
        avisoView.showText(3,
                BiometricUtils.pickText(R.string.registro_huella_user_dismissed, R.string.registro_huella_user_dismissed_biom));
    }

    // ==================== CICLO DE VIDA ====================

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The prompt is built once per fragment instance, holding only a weak reference to this
        // fragment.
        biometricPrompt = BiometricUtils.createPrompt(new WeakReference<>(this));
        // The timestamp key is used only on first creation. After recreation, the saved key
        // replaces it so that results from an open dialog still match.
        requestKey = "ConfirmarCancelarRegistroHuellaDialog_"+System.currentTimeMillis();
        if(savedInstanceState != null)
        {
            requestKey = savedInstanceState.getString("save_state_salir_request_key", requestKey);
            processingRegistration = savedInstanceState.getBoolean("save_state_procesando_alta", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_contenedor_registro_huella, container, false);

        ((TextView) view.findViewById(R.id.registro_huella_titulo)).setText(BiometricUtils.pickText(R.string.login_huella_titulo, R.string.login_huella_titulo_biom));
        avisoView = (AvisoView) view.findViewById(R.id.aviso);
        // A missing "venimos_de_ajustes" key reads as false.
        if(getArguments() != null)
            cameFromSettings = getArguments().getBoolean("venimos_de_ajustes");

        view.findViewById(R.id.boton_reintentar).setOnClickListener(this::onRetryClick);

        TextView buttonCancelar = (TextView) view.findViewById(R.id.boton_cancelar);
        TextView buttonIrAlResumen = (TextView) view.findViewById(R.id.boton_ir_al_resumen);

        // Outside settings, the cancel button is hidden and the summary button is shown. Both call
        // onCancelClick, which then opens the summary without a toast.
        if(!cameFromSettings)
        {
            buttonCancelar.setVisibility(View.GONE);
            buttonIrAlResumen.setVisibility(View.VISIBLE);
        }

        // BOTÓN CANCELAR Y VOLVER AL RESUMEN
        View.OnClickListener partidaResumenClick = this::onCancelClick;
        buttonCancelar.setOnClickListener(partidaResumenClick);
        buttonIrAlResumen.setOnClickListener(partidaResumenClick);

        // VIEWMODEL
        registrationViewModel = new ViewModelProvider(this).get(FingerprintViewModel.class);

        // This LoginViewModel is scoped to this fragment and is a different instance from the one
        // in FingerprintActivationFragment.
        sessionViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        // This must run after both view models are assigned, because the observer and the dialog
        // listener use them.
        setupObservers();

        return view;
    }

    @Override
    public void onPause()
    {
        AppUtils.lockScreen(getActivity());
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AppUtils.unlockScreen(getActivity());
        // Each resume re-runs the availability check, so returning to the screen shows the prompt
        // again unless an enroll is pending.
        checkBiometricAvailability();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("save_state_salir_request_key", requestKey);
        // Saving the pending flag keeps a recreated fragment from prompting again while the
        // request is still running.
        outState.putBoolean("save_state_procesando_alta", processingRegistration);
    }
}
