/*
 * Shows a full-screen, non-cancelable blocking screen when the app version is no longer supported.
 * If the device SDK still supports updates, the button opens the store listing; otherwise the
 * layout is rewritten to send the user to web login in the browser. A static reference tracks the
 * running instance so show and dismissCurrent can replace or close it. onResume and onDestroy
 * toggle the host's hidden flag when the host is a BaseNotificationActivity. An analytics event
 * for the block is sent once per stored minimum version.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bm.android.activities.BaseNotificationActivity;
import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.DeviceUtils;
import app.session.LanguageProvider;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;

import androidx.datastore.preferences.core.Preferences;

public class ObsoleteAppDialog extends DialogFragment {

	private static final String TAG = ObsoleteAppDialog.class.getSimpleName();

	/**
	 * Set in onCreate and cleared in onDestroy, so it points at the instance whose lifecycle is
	 * running, or is null.
	 */
	private static ObsoleteAppDialog instance;

	private static void setInstance(ObsoleteAppDialog dialog) {
		ObsoleteAppDialog.instance = dialog;
	}

	public static void dismissCurrent() {
		// Any exception from dismiss is swallowed, so callers can invoke this at any lifecycle
		// point without checking state first.
		try {
			if (instance != null) {
				instance.dismiss();
			}
		} catch (Exception wp) {
		}
	}

	public static void show(FragmentManager fm) {
		// An earlier dialog is dismissed first, so this method shows at most one copy; showNow
		// commits the transaction immediately rather than queuing it.
		if (instance != null) {
			dismissCurrent();
		}
		ObsoleteAppDialog dialog = new ObsoleteAppDialog();
		dialog.showNow(fm, TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
		// Non-cancelable, so back and outside touches never dismiss it; back reaches only
		// onKeyBack.
		setCancelable(false);
		setInstance(this);
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getActivity() != null) {
			// The screen is locked to portrait while the block view is built.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Infla el layout con el contenido del mensaje.
			View root = inflater.inflate(R.layout.app_obsoleta_layout, container, false);
			//Carga en contenido del layout
			boolean updateable = DeviceUtils.isSdkSupported();
			// isSdkSupported picks the variant: true keeps the update layout as inflated, false
			// swaps the icon, text and button label for the web-login variant.
			if (updateable) {
				root.findViewById(R.id.botonActualizar).setOnClickListener(this::onUpdateClick);
				trackObsoleteOnce(true);
			} else {
				fillObsoleteViews(root);
				root.findViewById(R.id.botonActualizar).setOnClickListener(this::onWebLoginClick);
				trackObsoleteOnce(false);
			}

			if (getDialog() != null) {
				getDialog().setOnKeyListener(this::onKeyBack);
			}

			return root;
		}
		// No view is returned when the fragment has no activity.
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen closes the dialog, and show must be called again to bring it back.
		dismissCurrent();
	}

	private void onUpdateClick(View view) {
		String category = getString(R.string.categoria_disrupcion);
		String action = getString(R.string.accion_evento_bloqueo_app_actualizar_aceptado);
		String label = getString(R.string.label_disrupcion_aceptado_actualizar);
		String screen = getString(R.string.screen_disrupcion_bloqueo_app);
		AppUtils.trackAnalytics(category, action, label, screen);
		AppUtils.openStoreApp(getActivity(), AppUtils.getStringRes(R.string.market_package));
	}

	private void onWebLoginClick(View view) {
		if (getActivity() == null) {
			return;
		}

		String category = getString(R.string.categoria_disrupcion);
		String action = getString(R.string.accion_evento_bloqueo_app_enlace_abierto);
		String label = getString(R.string.label_disrupcion_abrir_login_web);
		String screen = getString(R.string.screen_disrupcion_bloqueo_app);
		AppUtils.trackAnalytics(category, action, label, screen);

		String paz = AppUtils.isTestEnvironment() ? "" : "/bmweb";
		String sub = "https://" + AppUtils.getDomainName() + paz + getResources().getString(R.string.url_login_web_bm, LanguageProvider.getCurrentLanguage());
		AppUtils.openUrlInBrowser(getActivity(), sub);
	}

	private boolean onKeyBack(DialogInterface dialog, int keyCode, KeyEvent event) {
		new StringBuilder().append("Presionado: ").append(keyCode);
		// Back is always consumed. Only inside MainActivity does it record the exit-with-back flag
		// and finish the whole task through finishAffinity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getActivity() instanceof MainActivity) {
				PreferenceStore.put(PreferenceKeys.exitedWithBack, true);
				getActivity().finishAffinity();
			}
			return true;
		}
		return false;
	}

	private void fillObsoleteViews(View container) {
		ImageView icon = container.findViewById(R.id.iconoTextoNuevaVersion1);
		icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_onbsoleta_browser, null));
		TextView text = container.findViewById(R.id.textoNuevaVersion1);
		text.setText(getString(R.string.disrupcion_so_obsoleto_texto_1));
		Button btn = container.findViewById(R.id.botonActualizar);
		btn.setText(getString(R.string.disrupcion_ir_version_web));
	}

	/**
	 * Registra el evento de Analytics solo una vez por versión de bloqueo.
	 *
	 * @param lastAppObsoleteType true en el caso de versiones bloqueadas actualizables
	 */
	private void trackObsoleteOnce(boolean lastAppObsoleteType) {
		if (getActivity() == null) {
			return;
		}

		// The key holds the minimum supported version last reported. With 0 stored and a minimum
		// of 42, the values differ, so the event is sent and 42 is stored; later showings with 42
		// send nothing until the minimum changes. With no minimum stored, -1 still differs from
		// the default 0, so one event is sent and -1 is saved.
		Preferences.Key<Integer> key = PreferenceKeys.lastObsoleteBlockAnalytics;
		int lastVersionEvent = PreferenceStore.get(key,0);
		int lastMinVersionBlocked = PreferenceStore.get(PreferenceKeys.minSupportedVersion, -1);

		if (lastVersionEvent != lastMinVersionBlocked) {
			String category = getString(R.string.categoria_disrupcion);
			String action = getString(R.string.accion_evento_bloqueo_app_obsoleta);
			String label = lastAppObsoleteType ?
						getString(R.string.label_disrupcion_bloqueo_app_actualizable) :
						getString(R.string.label_disrupcion_bloqueo_app_no_actualizable);
			String screen = getString(R.string.screen_disrupcion_bloqueo_app);
			AppUtils.trackAnalytics(category, action, label, screen);
			PreferenceStore.put(key, lastMinVersionBlocked);
		}
	}

	@Override
	public void onDestroy() {
		setInstance(null);
		try {
			// The cast fails for hosts that are not a BaseNotificationActivity; the exception is
			// ignored and such hosts are left untouched.
			BaseNotificationActivity activity = (BaseNotificationActivity) requireActivity();
			activity.setHidden(false);
		} catch (Exception ex) {
			//No BaseNotificationActivity
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			BaseNotificationActivity activity = (BaseNotificationActivity) requireActivity();
			// Mirrors onDestroy: the host is marked hidden while this dialog is resumed and
			// unmarked when the dialog is destroyed.
			activity.setHidden(true);
		} catch (Exception ex) {
			//No BaseNotificationActivity
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null && dialog.getWindow() != null) {
			// -1 is MATCH_PARENT, so the window fills the screen in both directions, and the
			// theme's window animations are replaced.
			dialog.getWindow().setLayout(-1, -1);
			dialog.getWindow().setWindowAnimations(R.style.AppTheme_SinAnimacion);
		}
	}
}
