package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kutxabank.android.R;

/**
 * Explica el cambio entre el menú estándar y el menú de mayores y pide confirmación.
 */
public class SeniorMenuDialog extends BaseDialogFragment {

	public SeniorMenuDialog() {
		// Public
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(false);
		}

		if (getArguments() != null) {
			titleView.setText(getArguments().getString("titulo"));
			bodyView.setText(getArguments().getString("desc"));
		}
		positiveButton.setText(R.string.general_aceptar);
		negativeButton.setText(R.string.general_cancelar);
		showButtons();

		positiveButton.setOnClickListener(this::onConfirmClick);
		negativeButton.setOnClickListener(this::onCancelClick);

		return rootView;
	}

	private void onConfirmClick(View v) {
		sendSeniorMenuResult();
		dismiss();
	}

	private void sendSeniorMenuResult() {

		if (getArguments() != null && getArguments().containsKey("mayoresdialog_request_key")) {

			String requestKey = getArguments().getString("mayoresdialog_request_key");
			Bundle bundle = new Bundle();
			bundle.putString("mayoresdialog_result_key", "mayores_conf");

			getParentFragmentManager().setFragmentResult(requestKey, bundle);
		}
	}

	private void onCancelClick(View v) {
		dismiss();
	}

}
