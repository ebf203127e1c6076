/*
 * Asks the user whether to resume onboarding. Accepting calls launchOnboarding when the host is a
 * MainActivity, and either button then dismisses the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

public class ResumeOnboardingDialog extends BaseDialogFragment {

	private static final String TAG = ResumeOnboardingDialog.class.getSimpleName();

	public ResumeOnboardingDialog() {
		// Public
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Touches outside the dialog do not close it.
		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(false);
		}

		titleView.setText(getString(R.string.dialog_reanudar_onboarding_titulo));
		bodyView.setText(getString(R.string.dialog_reanudar_onboarding_cuerpo));

		positiveButton.setText(R.string.general_aceptar);
		negativeButton.setText(R.string.general_cancelar);

		showButtons();

		positiveButton.setOnClickListener(this::onDismissClick);
		negativeButton.setOnClickListener(this::onCancelClick);

		return rootView;
	}

	private void onDismissClick(View v) {

		// Any other host gets no onboarding launch; the dialog is only dismissed.
		if (getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity) getActivity();
			activity.launchOnboarding();
		}
		dismiss();
	}

	private void onCancelClick(View v) {
		dismiss();
	}

}
