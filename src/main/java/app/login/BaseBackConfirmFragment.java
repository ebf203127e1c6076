package app.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.dialog.ConfirmBackDialog;
import nativebridge.BackConfirmListener;
import app.session.AppUtils;

/**
 * Clase padre de los fragmentos que muestran login, para controlar el pulsar el botón atrás.
 */
public abstract class BaseBackConfirmFragment extends Fragment implements BackConfirmListener {
    /** Key con la que se guarda en el estado la request key del diálogo de confirmación. */
    private static final String STATE_VOLVER_REQUEST_KEY = "save_state_volver_request_key";

    /**
     * Shared with the confirm dialog. The timestamp suffix keeps the keys of separate instances
     * apart on the same parent FragmentManager.
     */
    private String volverRequestKey;

    /** Invocado cuando el usuario confirma que quiere salir */
    public abstract void onBackConfirmed();

    /** Muestra el diálogo de confirmación. */
    @Override
    public void onBackRequested() {
        // Needs to be attached, because the dialog is shown on the parent FragmentManager.
        if (isAdded()) {
            ConfirmBackDialog fragment = new ConfirmBackDialog();
            Bundle args = new Bundle();
            args.putString("extras_request_key", volverRequestKey);
            fragment.setArguments(args);
            fragment.show(getParentFragmentManager(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creamos la request
        volverRequestKey = "ConfirmarAtrasDuranteLoginDialog_" + System.currentTimeMillis();
        // A fresh key is built first, so restoreState can fall back to it when the saved state has
        // none.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        BaseBackConfirmFragment backConfirmFragment = this;
        // Escuchamos la respuesta del diálogo de confirmación
        getParentFragmentManager().setFragmentResultListener(volverRequestKey, this, (String requestKey, Bundle result) -> {
            backConfirmFragment.onBackResult(requestKey, result);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Locked while paused and unlocked again in onResume.
        setSecureScreen(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.hideProgressBar(getActivity());
        setSecureScreen(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_VOLVER_REQUEST_KEY, volverRequestKey);
    }

    /** true al pausar, false al reanudar. */
    protected void setSecureScreen(boolean enabled) {
        if (enabled) {
            AppUtils.lockScreen(getActivity());
        } else {
            AppUtils.unlockScreen(getActivity());
        }
    }

    private void onBackResult(String requestKey, Bundle result) {
        if (requestKey.equals(volverRequestKey)) {
            // Uses the same status key as FirmaOtpFragment.RESULT_STATUS. Only the confirmed value
            // calls onBackConfirmed; any other status is ignored.
            String status = result.getString("firma_otp_bundle_key_status");
            if ("result_volver_confirmado".equals(status)) {
                onBackConfirmed();
            }
        }
    }

    private void restoreState(@NonNull Bundle savedInstanceState) {
        volverRequestKey = savedInstanceState.getString(STATE_VOLVER_REQUEST_KEY, volverRequestKey);
    }
}
