/*
 * Shows a confirmation dialog that reports acceptance through the Fragment Result API. The title
 * and body come from the "titulo" and "desc" arguments, each falling back to a default string when
 * missing. On continue, if a request key argument was given, the parent fragment manager receives
 * a result with status "securizar_conf". Cancel dismisses without sending anything.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kutxabank.android.R;

public class SecurizeConfirmDialog extends BaseDialogFragment {

	private static final String TAG = SecurizeConfirmDialog.class.getSimpleName();

	public SecurizeConfirmDialog() {
		// Public
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(false);
		}

		String title = null;
		String text = null;
		if (getArguments() != null) {
			title = getArguments().getString("titulo");
			text = getArguments().getString("desc");

		}

		// Each string falls back on its own, so a dialog can have a custom title with the default
		// body.
		if (title == null) {
			title = getString(R.string.dialog_securizar_titulo);
		}

		if (text == null) {
			text = getString(R.string.dialog_securizar_cuerpo);
		}
		titleView.setText(title);
		bodyView.setText(text);
		positiveButton.setText(R.string.general_continuar);
		negativeButton.setText(R.string.general_cancelar);
		showButtons();

		positiveButton.setOnClickListener(this::onDismissClick);
		negativeButton.setOnClickListener(this::onLaterClick);

		return rootView;
	}

	private void onDismissClick(View v) {
		sendSecurizeResult();
		dismiss();
	}

	private void sendSecurizeResult() {

		// Without "extras_request_key" no result is delivered, so a listener waiting on the result
		// is not notified.
		if (getArguments() != null && getArguments().containsKey("extras_request_key")) {

			String requestKey = getArguments().getString("extras_request_key");
			Bundle bundle = new Bundle();
			bundle.putString("securizar_bundle_key_status", "securizar_conf");

			// Sent before dismiss in onDismissClick, while the fragment is still attached to its
			// parent manager.
			getParentFragmentManager().setFragmentResult(requestKey, bundle);
		}
	}

	private void onLaterClick(View v) {
		dismiss();
	}

}
