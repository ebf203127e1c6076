/*
 * Shows a message dialog that closes itself after a delay given in its arguments. When hosted in
 * MainActivity, the close button and back key also pop every back-stack entry. The timeout is
 * posted to a main-thread Handler in onCreateView, and its pending callbacks are removed in
 * onDismiss. Pausing the fragment dismisses the dialog, so it does not survive leaving the screen.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

public class WaitDialog extends BaseDialogFragment {

	private static final String TAG = WaitDialog.class.getSimpleName();

	private Handler dismissHandler;
	/**
	 * Delay in milliseconds before the auto-dismiss. It stays 0 without arguments, in which case
	 * the timeout runs as soon as the main looper reaches it.
	 */
	private long remainingTime;

	public WaitDialog() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// El layout y padre xml se infla en la superclase.
		super.onCreateView(inflater, container, savedInstanceState);

		String message = null;
		if (getArguments() != null) {
			message = getArguments().getString("extras_espera_dialog_mensaje", null);
			remainingTime = getArguments().getLong("extras_espera_dialog_tiempo_restante", 0L);
		}
		dismissHandler = new Handler(Looper.getMainLooper());
		dismissHandler.postDelayed(this::onWaitTimeout, remainingTime);
		// Runs before the message is set: it hides the title and separator and shrinks the message
		// padding.
		setupMessage(rootView);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().setOnKeyListener(this::onKeyBack);
		}

		bodyView.setText(message);
		positiveButton.setText(R.string.general_cerrar);
		positiveButton.setOnClickListener(this::onCloseClick);

		return rootView;
	}

	/**
	 * Despues del tiempo maximo, podemos cerrar el dialogo.
	 */
	private void onWaitTimeout() {
		try {
			// Exceptions from a dismiss at an unsuitable lifecycle moment are swallowed.
			WaitDialog.this.dismiss();
		} catch (Exception e) {
		}
	}

	private boolean onKeyBack(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the key release is handled and consumed; the press itself returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			try {
				dismissParentFragments();
				this.dismiss();
			} catch (Exception o) {
			}
			return true;
		}
		return false;
	}

	private void onCloseClick(View view) {
		dismissParentFragments();
		dismiss();
	}

	private static void halvePaddingBottom(View view) {
		// Divides by 1.5 and applies the result to both top and bottom, so a bottom padding of 30
		// gives 20 at the top and 20 at the bottom.
		double phoneFactor = 1.5;
		int paddingBottomHalf = (int) (view.getPaddingBottom() / phoneFactor);
		view.setPadding(view.getPaddingLeft(), paddingBottomHalf, view.getPaddingRight(), paddingBottomHalf);
	}

	/**
	 * Oculta el titulo y el separador y reduce el padding del mensaje.
	 */
	private void setupMessage(View root) {
		try {
			titleView.setVisibility(View.GONE);
			root.findViewById(R.id.custom_dialog_separador).setVisibility(View.GONE);
			View layout = root.findViewById(R.id.custom_dialog_layout_mensaje);
			halvePaddingBottom(layout);
		} catch (Exception wp) {
			//Si los id no casan, no pasa nada.
		}
	}

	@Override
	public void onPause() {
		// dismiss is called before super.onPause.
		dismiss();
		super.onPause();
	}

	/**
	 * Borramos referencias por si el Handler aun tiene mensajes.
	 *
	 * @param dialog the dialog that was dismissed will be passed into the
	 *               method
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Removes the pending timeout so it cannot fire after dismissal, then drops the handler.
		dismissHandler.removeCallbacksAndMessages(null);
		dismissHandler = null;
		super.onDismiss(dialog);
	}
	
	private void dismissParentFragments() {
		if (getActivity() instanceof MainActivity) {
			try {
				if (isAdded()) {
					FragmentManager parentFragmentManager = getParentFragmentManager();
					// popBackStack only queues a pop, so the count stays fixed during the loop.
					// With 3 entries, three pops are queued and the stack is empty once they run.
					for (int i = 0; i < parentFragmentManager.getBackStackEntryCount(); i++) {
						parentFragmentManager.popBackStack();
					}
				}
			} catch (Exception ex) {
				//No fragment
			}
		}
	}

}
