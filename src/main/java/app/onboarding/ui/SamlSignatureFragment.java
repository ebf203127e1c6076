package app.onboarding.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bm.android.onboarding.views.OBPasosView;

import app.base.R;

/**
 * Firma de los contratos (paso 4): con la documentación leída, su botón consulta el estado del proceso,
 * que lleva a la pantalla que corresponda a la firma.
 */
public class SamlSignatureFragment extends BaseOnboardingFragment {

    public static SamlSignatureFragment newInstance() {
        return new SamlSignatureFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ob_fragment_firma_contratos, container, false);
        ((OBPasosView) view.findViewById(R.id.ob_firma_pasos)).setPaso(4);
        view.findViewById(R.id.ob_firma_boton).setOnClickListener(v -> setLoading(true, true));
        return view;
    }
}
