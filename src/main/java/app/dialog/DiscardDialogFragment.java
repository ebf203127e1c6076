/*
 * A confirmation dialog with fixed title, body and accept/cancel texts that reports acceptance
 * through the fragment result API. Accept posts a result to the parent fragment manager under a
 * request key taken from the arguments, then dismisses; cancel only dismisses. It reuses the base
 * layout and views, then overrides the base texts and listeners.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kutxabank.android.R;

public class DiscardDialogFragment extends BaseDialogFragment {

    private static final String TAG = DiscardDialogFragment.class.getSimpleName();

    private void onConfirmClick(View v) {
        sendDiscardResult();
        dismiss();
    }

    /**
     * Without the request-key argument, nothing is sent and accepting behaves like cancelling.
     */
    private void sendDiscardResult() {
        if (getArguments() != null && getArguments().containsKey(
                "extras_request_key")) {
            String requestKey = getArguments().getString("extras_request_key");
            Bundle resultBundle = new Bundle();
            resultBundle.putString("descartar_bundle_key_status",
                                   "result_descartar_confirmado");
            getParentFragmentManager().setFragmentResult(requestKey, resultBundle);
        }
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call finds the views and binds any params; the fixed texts below then overwrite
        // them.
        super.onCreateView(inflater, container, savedInstanceState);

        positiveButton.setOnClickListener(null);
        negativeButton.setOnClickListener(null);

        // Only the buttons can close the dialog by choice; an outside touch does not cancel it.
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);

        titleView.setText(getString(R.string.dialog_descartar_onboarding_titulo));
        bodyView.setText(getString(R.string.dialog_descartar_onboarding_cuerpo));
        positiveButton.setText(R.string.general_aceptar);
        negativeButton.setText(R.string.general_cancelar);

        // Makes the negative button and separator visible, so both choices are offered.
        showButtons();

        positiveButton.setOnClickListener(this::onConfirmClick);
        negativeButton.setOnClickListener(this::onCancelClick);

        return rootView;
    }

}
