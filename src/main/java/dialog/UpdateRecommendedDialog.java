package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kutxabank.android.R;

import app.dialog.BaseDialogFragment;
import app.session.AppUtils;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;

/**
 * Sugiere actualizar la app a la versión recomendada (argumento {@code extra_version_min_recomendada}).
 * Se sugiere una sola vez por versión.
 */
public class UpdateRecommendedDialog extends BaseDialogFragment {

    public UpdateRecommendedDialog() {
        // Public
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            PreferenceStore.put(PreferenceKeys.recommendedUpdateSuggested, getArguments().getInt("extra_version_min_recomendada"));
        }

        titleView.setText(R.string.dialog_actualizacion_recomendada_titulo);
        bodyView.setText(R.string.dialog_actualizacion_recomendada_cuerpo);
        positiveButton.setText(R.string.dialog_actualizacion_recomendada_actualizar);
        negativeButton.setText(R.string.dialog_actualizacion_recomendada_ahora_no);
        positiveButton.setOnClickListener(this::onUpdateClick);

        negativeButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.custom_dialog_separador_botones).setVisibility(View.VISIBLE);

        return rootView;
    }

    private void onUpdateClick(View v) {
        AppUtils.openStoreApp(getActivity(), AppUtils.getStringRes(R.string.market_package));
        dismiss();
    }
}
