/*
 * Shows an error dialog for a failed third-party redirect, with the title hidden and a fixed
 * message. Its OK button closes the AccesoTercerosActivity screen under that host, and under any
 * other host only dismisses the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.android.activities.AccesoTercerosActivity;
import com.kutxabank.android.R;

public class ThirdPartyRedirectErrorDialog extends BaseDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(false);
		}

		titleView.setVisibility(View.GONE);
		bodyView.setText(getResources().getString(R.string.login_huella_terceros_redireccion_error));

		positiveButton.setText(R.string.general_OK);
		positiveButton.setOnClickListener(this::onDismissClick);

		return rootView;
	}

	private void onDismissClick(View v) {
		goBack();
	}

	private void goBack() {
		// Under AccesoTercerosActivity only closeScreen is called; the dialog itself is not
		// dismissed here.
		if (getActivity() != null && getActivity() instanceof AccesoTercerosActivity) {
			((AccesoTercerosActivity) getActivity()).closeScreen();
		} else {
			dismiss();
		}
	}

}
