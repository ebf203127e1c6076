package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

import app.session.LanguageProvider;

/**
 * Elección del idioma de la app (castellano o euskera).
 * dialogFragmentMode 0: primer arranque, hay que elegir; 1: desde ajustes, se puede cancelar.
 * Al cambiar el idioma se reinicia la MainActivity para cargar los textos.
 */
public class LanguageDialog extends BaseDialogFragment {

	private int mode;

	public LanguageDialog() {
		// Public
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mode = getArguments().getInt("dialogFragmentMode", 0);
		}
		setCancelable(mode != 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(mode != 0);
		}

		titleView.setText(R.string.dialog_idioma_titulo);
		bodyView.setText(R.string.dialog_idioma_cuerpo);
		positiveButton.setText(R.string.idioma_castellano);
		negativeButton.setText(R.string.idioma_euskera);
		showButtons();

		positiveButton.setOnClickListener(this::onSpanishClick);
		negativeButton.setOnClickListener(this::onBasqueClick);

		return rootView;
	}

	private void onSpanishClick(View v) {
		selectLanguage("es");
	}

	private void onBasqueClick(View v) {
		selectLanguage("eu");
	}

	private void selectLanguage(String language) {
		FragmentActivity activity = getActivity();
		boolean changed = mode == 0 || !language.equals(LanguageProvider.getCurrentLanguage());
		dismiss();
		if (activity != null && changed) {
			LanguageProvider.setLanguage(activity, language);
			Intent intent = new Intent(activity, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
			activity.finish();
		}
	}

}
