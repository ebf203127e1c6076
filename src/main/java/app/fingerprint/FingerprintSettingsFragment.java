package app.fingerprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

import app.screens.SettingsFragment;

import app.session.AppUtils;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;

import app.viewmodel.Event;
import app.viewmodel.FingerprintViewModel;

import fingerprint.BiometricUtils;
import fingerprint.FingerprintManager;

/**
 * @ingroup fingerprint
 *
 * Fingerprint unenrollment screen. This view handles the unenrollment process for a previously
 * registered fingerprint.
 *
 */
public class FingerprintSettingsFragment extends Fragment {
    private static final String TAG = FingerprintSettingsFragment.class.getSimpleName();

    /** Error message for failed fingerprint unenrollment. A simple Toast will be triggered. */
    private void showDisableError() {
        if (BiometricUtils.isBiometricAvailable()) {
            Toast.makeText(getContext(), R.string.desactivarhuella_error_biom, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), R.string.desactivarhuella_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Save new state in application persistent variables and return back to settings.
     */
    private void onDisableSuccess() {
        AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes),
                getString(R.string.accion_evento_cambioestado),
                getString(R.string.label_ajustes_cambio_huella_off),
                getString(R.string.screen_configurar_huella));

        // Local state is cleared only after the backend confirms the unenrollment; an error leaves
        // the registration untouched.
        FingerprintManager.getInstance().release();
        PreferenceStore.put(PreferenceKeys.fingerprintRegistered, false);
        // Navigation back to settings happens only under a MainActivity host.
        if (getActivity() instanceof MainActivity) {
            Fragment settingsFragment = new SettingsFragment();
            ((MainActivity) getActivity()).showAvisoFragment(settingsFragment, 1, BiometricUtils.selectString(R.string.desactivarhuella_exito, R.string.desactivarhuella_exito_biom));
        }
    }

    /** Observer for the Fingerprint view model LiveData. Reacts to deregistration events. */
    private void observeDisableResult(Event unenrollResult) {
        if (unenrollResult != null) {
            // The progress bar is hidden after dispatch, for both success and error.
            unenrollResult.dispatch((Response.Listener<Void>) this::onDisableSuccessCallback, this::onDisableError);
            AppUtils.hideProgressBar(getActivity());
        }
    }

    /**
     * Handler for the user disabling confirmation acceptance. Trigger ProgressBar and deregistration
     * process at backend level.
     *
     * @param fingerprintViewModel Callback handler to perform all the backend calls required.
     * @param view Interactive view.
     */
    private void onAcceptClick(FingerprintViewModel fingerprintViewModel, View view) {
        // The progress bar stays until the observer gets a result or the fragment resumes.
        AppUtils.showProgressBar(getActivity());
        fingerprintViewModel.unenroll();
    }

    /**
     * Handler for the cancel button. Goes back through the parent fragment manager.
     *
     * @param view Interactive view.
     */
    private void onCancelClick(View view) {
        // Any exception from popping the back stack is ignored, and the button then does nothing.
        try {
            getParentFragmentManager().popBackStack();
        } catch (Exception e) {
        }
    }

    /**
     * Handler for the deregistration process. In case of deregistration failure, it will trigger the
     * showDisableError method, which shows a Toast.
     *
     * @param volleyError Error object from a failed deregistration Volley request.
     */
    private void onDisableError(VolleyError volleyError) {
        showDisableError();
    }

    /**
     * Deregistration success handler.
     */
    private void onDisableSuccessCallback(Void data) {
        onDisableSuccess();
    }

    /**
     * UI adaptation method. Uses the biometric texts when biometrics are available.
     *
     * @param rootView View that contains properly interpolated widgets.
     */
    private void setupTexts(View rootView){
        // Without biometrics, the layout's own texts are kept.
        if (BiometricUtils.isBiometricAvailable()) {
            final TextView desactivarHuellaTitulo = rootView.findViewById(R.id.textview_desactivarhuella_titulo);
            desactivarHuellaTitulo.setText(getString(R.string.desactivarhuella_titulo_biom));

            final TextView desactivarHuellaDescrip = rootView.findViewById(R.id.textview_desactivarhuella_descrip);
            desactivarHuellaDescrip.setText(getString(R.string.desactivarhuella_aviso_biom));

        }
    }

    /**
     * View creation and initialization method. This will adapt the strings in the UI and will
     * obtain a FingerprintViewModel instance to be bound on the widgets.
     *
     * @param inflater Object in charge of inflating the view.
     * @param container Parent view container.
     * @param savedInstanceState Saved state (unused here).
     * @return Populated view with all interaction elements of this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_desactivar_huella, container, false);
        setupTexts(rootView);
        // The view model is scoped to this fragment. Its observer is tied to the view lifecycle,
        // so it is removed with the view.
        FingerprintViewModel fingerprintViewModel = new ViewModelProvider(this).get(FingerprintViewModel.class);
        fingerprintViewModel.getUnenrollLiveData().observe(getViewLifecycleOwner(),event->{
            observeDisableResult(event);
        });
        rootView.findViewById(R.id.boton_aceptar_desactivar_huella).setOnClickListener(view -> onAcceptClick(fingerprintViewModel, view));
        rootView.findViewById(R.id.boton_cancelar_desactivar_huella).setOnClickListener(this::onCancelClick);
        return rootView;
    }

    /**
     * View execution pause method. Locks the screen.
     */
    @Override
    public void onPause() {
        // The screen is locked here, and onResume unlocks it and hides any leftover progress bar
        // from an unenroll request still in flight.
        AppUtils.lockScreen(getActivity());
        super.onPause();
    }

    /**
     * View execution retake method. Hides the ProgressBar and unlocks the screen.
     */
    @Override
    public void onResume() {
        AppUtils.hideProgressBar(getActivity());
        AppUtils.unlockScreen(getActivity());
        super.onResume();
    }
}
