package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kutxabank.android.R;

import app.dialog.BaseDialogFragment;

/**
 * Aviso de que no se ha podido obtener la ubicación del dispositivo.
 */
public class LocationErrorDialog extends BaseDialogFragment {

    public LocationErrorDialog() {
        // Public
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        titleView.setText(R.string.dialog_error_ubicacion_titulo);
        bodyView.setText(R.string.dialog_error_ubicacion_cuerpo);

        return rootView;
    }
}
