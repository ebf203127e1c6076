package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kutxabank.android.R;

/**
 * Pide al usuario que active las notificaciones antes de securizar el dispositivo.
 */
public class NotificationsDialog extends BaseDialogFragment {

	public NotificationsDialog() {
		// Public
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(false);
		}

		titleView.setText(R.string.dialog_activar_notificaciones_titulo);
		bodyView.setText(R.string.dialog_activar_notificaciones_cuerpo);
		positiveButton.setText(R.string.general_activar);
		negativeButton.setText(R.string.general_ahora_no);
		showButtons();

		positiveButton.setOnClickListener(this::onActivateClick);
		negativeButton.setOnClickListener(this::onLaterClick);

		return rootView;
	}

	private void onActivateClick(View v) {
		sendActivateResult();
		dismiss();
	}

	private void sendActivateResult() {

		if (getArguments() != null && getArguments().containsKey("extras_request_key")) {

			String requestKey = getArguments().getString("extras_request_key");
			Bundle bundle = new Bundle();
			bundle.putString("activar_bundle_key_status", "activar_conf");

			getParentFragmentManager().setFragmentResult(requestKey, bundle);
		}
	}

	private void onLaterClick(View v) {
		dismiss();
	}

}
