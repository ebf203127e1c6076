package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import app.base.LayoutIds;
import app.base.ResourceIds;

/**
 * Diálogo informativo modal que <b>no se cierra</b> tocando fuera de él.
 *
 * <p>El usuario debe pulsar el botón principal para cerrar el diálogo. No
 * expone ningún callback de resultado.</p>
 */
public class NonCancelableDialogFragment extends DialogFragment {

    // -------------------------------------------------------------------------
    // Ciclo de vida del fragmento
    // -------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds nothing to the superclass behaviour.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getDialog is used below without a null check, so this fragment must be shown as a
        // dialog.
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflar el layout específico para este diálogo
        final View view = inflater.inflate(LayoutIds.nonCancelableDialog, container, false);

        // El diálogo no tiene título propio
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Bloquear el cierre tocando fuera de los límites del diálogo
        getDialog().setCanceledOnTouchOutside(false);

        // Botón principal: simplemente cierra el diálogo sin devolver ningún resultado
        view.findViewById(ResourceIds.buttonPositive)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Touching outside is blocked, but cancelable keeps its default, so back
                        // press can still close the dialog.
                        dismiss();
                    }

                });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reutiliza la misma lógica de ancho que el resto de diálogos del proyecto
        BaseDialogFragment.applyDialogWidth(getDialog(), getResources());
    }
}
