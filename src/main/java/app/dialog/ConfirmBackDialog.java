package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kutxabank.android.R;

/**
 * Diálogo que confirma salir de una pantalla de login o de firma con el botón atrás.
 */
public class ConfirmBackDialog extends ConfirmationDialog {

    @Override
    protected String resultKey() {
        return "firma_otp_bundle_key_status";
    }

    @Override
    protected String resultValue() {
        return "result_volver_confirmado";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleView.setText(getString(R.string.dialog_confirmar_volver_titulo));
        bodyView.setText(getString(R.string.dialog_confirmar_volver_cuerpo));
        return view;
    }
}
