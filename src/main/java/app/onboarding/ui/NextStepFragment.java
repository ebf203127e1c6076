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
 * Presentación del paso 2 (verificación de identidad): su botón pide antes la actividad económica, tras la que
 * empieza la verificación.
 */
public class NextStepFragment extends BaseOnboardingFragment {

    public static NextStepFragment newInstance() {
        return new NextStepFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ob_fragment_siguiente_paso, container, false);
        ((OBPasosView) view.findViewById(R.id.ob_siguiente_pasos)).setPaso(2);
        view.findViewById(R.id.ob_siguiente_boton).setOnClickListener(v -> replaceFragment(SpinnerSelectFragment.newInstance()));
        return view;
    }
}
