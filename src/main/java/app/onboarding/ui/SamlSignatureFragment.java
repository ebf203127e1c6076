package app.onboarding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bm.android.onboarding.LogaltyWebviewActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.views.OBPasosView;

import app.base.R;
import app.cnae.OnboardingUtils;
import app.network.OnboardingApi;

/**
 * Firma de los contratos (paso 4): con la documentación leída, su botón pide la página de firma electrónica y la
 * abre en LogaltyWebviewActivity; a su vuelta (firmada, rechazada o abandonada) se consulta el estado del proceso,
 * que lleva a la pantalla que corresponda.
 */
public class SamlSignatureFragment extends BaseOnboardingFragment {

    private final ActivityResultLauncher<Intent> signing = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> setLoading(true, true));

    public static SamlSignatureFragment newInstance() {
        return new SamlSignatureFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ob_fragment_firma_contratos, container, false);
        ((OBPasosView) view.findViewById(R.id.ob_firma_pasos)).setPaso(4);
        view.findViewById(R.id.ob_firma_boton).setOnClickListener(v -> requestSignaturePage());
        return view;
    }

    private void requestSignaturePage() {
        showLoading();
        new OnboardingApi().fetchSignaturePage(OnboardingUtils.createBeOnboardingBase(getProcessId(), getDni2(), getFlowCode()),
                requireContext(), this::openSignaturePage, error -> showError("error_consulta_situacion_proceso"));
    }

    private void openSignaturePage(String html64) {
        hideLoading();
        Intent intent = new Intent(requireContext(), LogaltyWebviewActivity.class);
        intent.putExtra("html_base_64_logalty", html64);
        intent.putExtra("application_id", OnboardingActivity.getConfigPrimary());
        signing.launch(intent);
    }
}
