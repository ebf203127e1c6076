/*
 * Shows the screen that offers to turn on biometric login and routes the user from it. Before
 * returning the view, onCreateView optionally swaps the texts to their biometric variants, wires
 * the two buttons and, after a revocation, replaces the body text. The activate button pushes
 * FingerprintRegistrationFragment with this fragment's own arguments, and the summary link goes
 * through FingerprintNavigator. Confirming back clears the fragment-scoped LoginViewModel and pops
 * the back stack.
 */
package app.fingerprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

import app.login.BaseBackConfirmFragment;
import app.session.AppUtils;
import app.session.FingerprintNavigator;
import app.viewmodel.LoginViewModel;

import fingerprint.BiometricUtils;

import nativebridge.FingerprintHost;

public class FingerprintActivationFragment extends BaseBackConfirmFragment
{
    private final static String TAG = FingerprintActivationFragment.class.getSimpleName();

    private LoginViewModel activationViewModel;

    // ==================== ACCIONES ====================

    private void onActivateClick(View view)
    {
        Fragment fragment = new FingerprintRegistrationFragment();
        // Passing the same Bundle lets the registration screen read flags such as
        // "venimos_de_ajustes" and "el_usuario_no_estaba_registrado" that were given to this
        // screen.
        fragment.setArguments(getArguments());

        // Only a null activity is checked here, and the host is cast to MainActivity because it
        // supplies addFragment.
        if (getActivity() != null)
            ((MainActivity) getActivity()).addFragment(fragment);
    }

    private void onSummaryClick(View view)
    {
        // When the host does not implement FingerprintHost, the click does nothing.
        if(getActivity() instanceof FingerprintHost)
            FingerprintNavigator.navigateToSummary((FingerprintHost) getActivity(), getArguments());
    }

    // ==================== APLICAR TEXTOS BIOM ====================

    /**
     * Si corresponde, sustituye los 4 textos de la pantalla por su variante
     * "_biom"; los demás permanecen sin tocar.
     *
     * <p>View IDs usados: {@code titulo_activar_huella}, {@code cuerpo_activar_huella},
     * {@code boton_activar_huella}, {@code texto_inferior_activar_huella}.
     */
    private void applyBiometricTexts(View rootView)
    {
        // When biometric texts are off, the method returns before any lookup, so all four views
        // keep the texts from the layout.
        if (!BiometricUtils.useBiometricTexts()) return;

        ((TextView) rootView.findViewById(R.id.titulo_activar_huella))
                .setText(getString(R.string.activarhuella_titulo_biom));

        ((TextView) rootView.findViewById(R.id.cuerpo_activar_huella))
                .setText(getString(R.string.activarhuella_aviso_biom));

        ((TextView) rootView.findViewById(R.id.boton_activar_huella))
                .setText(getString(R.string.activarhuella_continuar_biom));

        ((TextView) rootView.findViewById(R.id.texto_inferior_activar_huella))
                .setText(getString(R.string.activarhuella_info_biom));
    }

    // ==================== CICLO DE VIDA ====================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view model is scoped to this fragment, so onBackConfirmed clears only this screen's
        // instance.
        activationViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        View rootView = inflater.inflate(R.layout.fragment_activar_huella, container, false);

        // Textos con variante biom
        applyBiometricTexts(rootView);

        rootView.findViewById(R.id.boton_activar_huella ).setOnClickListener( v -> onActivateClick(v));
        rootView.findViewById(  R.id.huella_ir_a_resumen).setOnClickListener( v -> onSummaryClick(v));

        // This runs after applyBiometricTexts, so the revoked-configuration message wins over the
        // "_biom" body text. A missing argument Bundle or a missing flag leaves the body
        // unchanged.
        if(getArguments() != null && getArguments().getBoolean("se_acaba_de_revocar_la_huella", false))
            ((TextView) rootView.findViewById(R.id.cuerpo_activar_huella)).setText(BiometricUtils.pickText(R.string.activar_huella_configuracion_cambiada, R.string.activar_huella_configuracion_cambiada_biom));

        return rootView;
    }

    @Override
    public void onBackConfirmed()
    {
        // Any exception from clearing or popping is caught and discarded, so back confirmation
        // ends quietly.
        try
        {
            activationViewModel.clear();
            AppUtils.popBackStack(getActivity());
        }
        catch (Exception ignorada) {}
    }
}
