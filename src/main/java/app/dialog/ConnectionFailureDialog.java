/*
 * Shows a connection-failure dialog on the shared base layout, filling in a default title and body
 * when none was supplied. Back presses and the positive button both go through one handler. If a
 * retry listener is still alive, it gets retry() and the dialog stays up. Otherwise the host
 * screen is unwound and the dialog is dismissed.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.android.activities.MainActivity;
import com.bm.android.activities.WebViewActivity;
import com.kutxabank.android.R;

import java.lang.ref.WeakReference;

public class ConnectionFailureDialog extends BaseDialogFragment {

	private static final String TAG = ConnectionFailureDialog.class.getSimpleName();
	/**
	 * Held weakly so the dialog does not keep the listener alive; it is null until
	 * setRetryListener is called and is cleared again in onDestroy.
	 */
	private WeakReference<RetryListener> retryListener;

	public ConnectionFailureDialog() {
	}

	public interface RetryListener {
		void retry();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Subclassed so the system back key calls handleBack instead of the default cancel.
		Dialog dialog = new Dialog(requireActivity(), getTheme()) {
			@Override
			public void onBackPressed() {
				handleBack();
			}
		};
		return dialog;
	}

	public void setRetryListener(RetryListener retryListener) {
		this.retryListener = new WeakReference<>(retryListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(false);
		}

		// Buttons appear only for dismissable dialogs.
		if (params.dismissable) {
			showButtons();
		}

		// The default text is used only when neither a literal string nor a resource id was given.
		if (params.titleText == null && params.titleRes == 0) {
			titleView.setText(getResources().getString(R.string.dialog_fallo_fragment_conexion_titulo));
		}

		if (params.bodyText == null && params.bodyRes == 0) {
			bodyView.setText(getResources().getString(R.string.dialog_fallo_fragment_conexion_cuerpo));
		}

		positiveButton.setOnClickListener(this::onDismissClick);

		return rootView;
	}

	private void onDismissClick(View v) {
		handleBack();
	}

	private void handleBack() {
		// Both checks are needed: when no listener was set, or it has already been collected,
		// control falls through to the unwind path.
		if (retryListener != null && retryListener.get() != null) {
			retryListener.get().retry();
		} else {
			// In MainActivity the top back-stack entry is popped, in WebViewActivity logout() is
			// called, and any other host is only dismissed.
			if (getActivity() instanceof MainActivity) {
				if (isAdded()) {
					getParentFragmentManager().popBackStack();
				}
			} else if (getActivity() instanceof WebViewActivity) {
				((WebViewActivity) getActivity()).logout();
			}
			dismiss();
		}
	}

	@Override
	public void onDestroy() {
		retryListener = null;
		super.onDestroy();
	}

}
