package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kutxabank.android.R;

/**
 * Diálogo que confirma salir de una pantalla de login o de firma con el botón atrás.
 */
public class ConfirmBackDialog extends BaseDialogFragment {

    private void onConfirmClick(View v) {
        sendBackResult();
        dismiss();
    }

    private void sendBackResult() {
        if (getArguments() != null && getArguments().containsKey(
                "extras_request_key")) {
            String requestKey = getArguments().getString("extras_request_key");
            Bundle resultBundle = new Bundle();
            resultBundle.putString("firma_otp_bundle_key_status",
                                   "result_volver_confirmado");
            getParentFragmentManager().setFragmentResult(requestKey, resultBundle);
        }
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        positiveButton.setOnClickListener(null);
        negativeButton.setOnClickListener(null);

        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);

        titleView.setText(getString(R.string.dialog_confirmar_volver_titulo));
        bodyView.setText(getString(R.string.dialog_confirmar_volver_cuerpo));
        positiveButton.setText(R.string.general_aceptar);
        negativeButton.setText(R.string.general_cancelar);

        showButtons();

        positiveButton.setOnClickListener(this::onConfirmClick);
        negativeButton.setOnClickListener(this::onCancelClick);

        return rootView;
    }

}
