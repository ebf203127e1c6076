package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bm.android.onboarding.OnboardingActivity;

import app.base.LayoutIds;
import app.base.ResourceIds;
import app.base.StringIds;

/**
 * Diálogo modal que informa de la finalización o cancelación del proceso.
 *
 * <p>A diferencia de otros diálogos del proyecto, este fragmento no usa
 * {@link BaseDialogFragment}: tiene su propio layout con dos botones fijos:</p>
 * <ul>
 *   <li>Uno llama a {@link OnboardingActivity#finishAsAborted()}.</li>
 *   <li>Otro pide a la actividad que cargue su contenido.</li>
 * </ul>
 *
 * <p>No devuelve ningún resultado al llamador.</p>
 *
 */
public class CanceledProcessDialogFragment extends DialogFragment {

    /**
     * Asks the host to finish as aborted. Any exception, including a failed cast or a detached
     * fragment, is caught and ignored, so the click then does nothing.
     */
    private void onRetryClick(View v) {

        try {
            ((OnboardingActivity) requireActivity()).finishAsAborted();
        } catch (Exception ignore) {
        }

    }

    /**
     * A host that is not an OnboardingActivity makes this throw ClassCastException. The dialog is
     * not dismissed here.
     */
    private void onCloseClick(final View v) {

        ((OnboardingActivity) requireActivity()).loadContent();

    }

    // -------------------------------------------------------------------------
    // Ciclo de vida de la vista
    // -------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflar el layout propio del diálogo
        final View view = inflater.inflate(LayoutIds.canceledProcessDialog, container, false);

        // El diálogo no tiene título propio
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Cuando el tag es "TAG_PROCESO_CANCELADO", mostrar un texto alternativo
        if (getTag() != null && getTag().equals("TAG_PROCESO_CANCELADO")) {
            // Only this exact tag, as passed when showing the dialog, changes the message. Any
            // other tag, or none, keeps the layout text.
            final TextView text = view.findViewById(ResourceIds.processStatusMessage);
            text.setText(StringIds.processCanceledMessage);
        }

        // Botón que da por abortado el proceso
        view.findViewById(ResourceIds.buttonAbort).setOnClickListener(this::onRetryClick);


        // Botón que pide a la actividad cargar su contenido
        view.findViewById(ResourceIds.buttonPositive).setOnClickListener(this::onCloseClick);

        // Back press cannot close the dialog, so the user must choose one of the two buttons.
        setCancelable(false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reutiliza la misma lógica de ancho que el resto de diálogos del proyecto
        BaseDialogFragment.applyDialogWidth(getDialog(), getResources());
    }
}
