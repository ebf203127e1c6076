/*
 * Prompts the user to update Google Play services and opens the store page on accept. On decline,
 * a ticked checkbox stores a flag asking that the notice be hidden.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kutxabank.android.R;

import app.session.PreferenceKeys;
import app.session.PreferenceStore;

public class GoogleServicesDialog extends BaseDialogFragment {

	public GoogleServicesDialog() {
		// Public
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(false);
		}

		titleView.setText(R.string.dialog_googleservices_titulo);

		// The default body and the checkbox appear only when no custom body text was passed; with
		// a custom body the checkbox keeps the visibility the layout gives it.
		if (params == null || params.bodyText == null) {
			bodyView.setText(R.string.dialog_googleservices_cuerpo);
			checkBox.setVisibility(View.VISIBLE);
		}

		negativeButton.setText(R.string.general_ahora_no);
		positiveButton.setText(R.string.general_actualizar);
		positiveButton.setOnClickListener(this::onDismissClick);
		negativeButton.setOnClickListener(this::onLaterClick);

		showButtons();

		return rootView;
	}

	private void onDismissClick(View v) {

		// Any failure to start the store activity, such as no app handling market: links, is
		// ignored, and the dialog is still dismissed.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.google.android.gms"));
			startActivity(intent);
		} catch (Exception e) {
		}
		dismiss();
	}

	private void onLaterClick(View v) {
		// The flag is written only when the box is ticked; an unticked decline leaves the stored
		// value unchanged.
		if (checkBox.isChecked())
			PreferenceStore.put(PreferenceKeys.hideGoogleServicesNotice, true);
		dismiss();
	}

}
