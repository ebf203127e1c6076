package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseDialogActivity;
import app.base.StringIds;

/**
 * Diálogo de confirmación con textos fijos tomados de los recursos.
 *
 * <p>Muestra título, mensaje, un botón de confirmación que delega en la
 * actividad host y un botón secundario que cierra el diálogo.</p>
 */
public class ConfirmDialogFragment extends BaseDialogFragment {

    /**
     * Maneja la pulsación sobre el botón de confirmación: pide a la actividad
     * host que cargue su contenido.
     *
     * @param v vista pulsada (no usada)
     */
    private void onDismissClick(final View v) {

        ((BaseDialogActivity) requireActivity()).loadContent();

    }

    // -------------------------------------------------------------------------
    // Ciclo de vida de la vista
    // -------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // super binds the views and sets the dismiss listener on both buttons. Only the positive
        // listener is replaced below, so the negative button still just dismisses.
        super.onCreateView(inflater, container, savedInstanceState);

        // Permitir cerrar el diálogo tocando fuera de él
        dialog.setCanceledOnTouchOutside(true);

        // Inicializar textos del diálogo
        titleView.setText(getResources().getString(StringIds.confirmDialogTitle));
        messageView.setText(getResources().getString(StringIds.confirmDialogMessage));
        // setText with a resource id resolves the string itself.
        positiveButton.setText(StringIds.confirmDialogPositive);
        negativeButton.setText(StringIds.confirmDialogNegative);

        // Configurar listener del botón de confirmación
        positiveButton.setOnClickListener(this::onDismissClick);

        // Mostrar el botón secundario y el separador
        showButtons();

        return contentView;
    }
}
