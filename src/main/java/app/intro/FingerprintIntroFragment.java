package app.intro;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

import app.fingerprint.ExpressLoginFragment;
import fingerprint.BiometricUtils;

/**
 * Presentación del acceso con huella. Argumento {@code venimos_desde}: 1 desde el login, 2 desde
 * ajustes. Si el dispositivo no tiene huellas registradas, lleva a los ajustes de seguridad del
 * sistema; si las tiene, al login que activa el acceso con huella.
 */
public class FingerprintIntroFragment extends Fragment {

    private int venimosDesde;

    private void onActivateClick(View view) {
        if (!BiometricUtils.isEnrolled()) {
            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).addFragment(new ExpressLoginFragment());
        }
    }

    private void onNotNowClick(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            venimosDesde = getArguments().getInt("venimos_desde", 1);
        }
        View view = inflater.inflate(R.layout.fragment_intro_huella, container, false);
        ((TextView) view.findViewById(R.id.intro_huella_titulo)).setText(
                BiometricUtils.pickText(R.string.login_huella_titulo, R.string.login_huella_titulo_biom));
        ((TextView) view.findViewById(R.id.intro_huella_texto)).setText(BiometricUtils.isEnrolled()
                ? BiometricUtils.pickText(R.string.intro_huella_texto, R.string.intro_huella_texto_biom)
                : BiometricUtils.pickText(R.string.intro_huella_sin_huellas, R.string.intro_huella_sin_huellas_biom));
        view.findViewById(R.id.intro_huella_boton_activar).setOnClickListener(this::onActivateClick);
        TextView notNow = view.findViewById(R.id.intro_huella_boton_ahora_no);
        notNow.setText(venimosDesde == 2 ? R.string.general_volver : R.string.intro_huella_ahora_no);
        notNow.setOnClickListener(this::onNotNowClick);
        return view;
    }
}
