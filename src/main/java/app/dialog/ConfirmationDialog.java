package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kutxabank.android.R;

/**
 * Diálogo que confirma salir de un proceso; el texto lo pone quien lo crea con {@link DialogBuilder}.
 */
public class ConfirmationDialog extends BaseDialogFragment {

    private void onConfirmClick(View v) {
        sendExitResult();
        dismiss();
    }

    /** The result's key that the caller's request listens for. */
    protected String resultKey() {
        return "confirmar_salir_bundle_key_status";
    }

    /** The result's value for a confirmation. */
    protected String resultValue() {
        return "result_salir_confirmado";
    }

    private void sendExitResult() {
        if (getArguments() != null && getArguments().containsKey(
                "extras_request_key")) {
            String requestKey = getArguments().getString("extras_request_key");
            Bundle resultBundle = new Bundle();
            resultBundle.putString(resultKey(), resultValue());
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

        positiveButton.setText(R.string.general_aceptar);
        negativeButton.setText(R.string.general_cancelar);

        showButtons();

        positiveButton.setOnClickListener(this::onConfirmClick);
        negativeButton.setOnClickListener(this::onCancelClick);

        return rootView;
    }

}
