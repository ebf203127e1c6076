package app.dialog2;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.base.IntegerIds;
import app.base.LayoutIds;
import app.base.ResourceIds;

/**
 * Fragmento de diálogo genérico parametrizable.
 *
 * <p>Soporta las siguientes personalizaciones en tiempo de ejecución:</p>
 * <ul>
 *   <li>Textos del título, mensaje y botones (por recurso o por texto directo
 *       vía {@link #params}).</li>
 *   <li>Cancelabilidad por toque fuera del diálogo (vía {@link #params}).</li>
 *   <li>Visibilidad del botón de cancelación / divisor: {@link #showButtons()}.</li>
 * </ul>
 *
 */
public class    BaseDialogFragment extends DialogFragment {

    // -------------------------------------------------------------------------
    // Vistas internas
    // -------------------------------------------------------------------------

    /** Vista raíz inflada por {@link #onCreateView}. */
    protected View contentView;
    /** Diálogo subyacente (si la ventana existe). */
    protected Dialog dialog;
    /** Botón de acción primaria (confirmar / aceptar). */
    protected Button positiveButton;
    /** Botón de acción secundaria (cancelar / cerrar). */
    protected Button negativeButton;
    /** Etiqueta de título del diálogo. */
    protected TextView titleView;
    /** Etiqueta de mensaje del diálogo. */
    protected TextView messageView;
    /** Elemento visual separador entre los botones. */
    private View divider;

    // -------------------------------------------------------------------------
    // Parámetros de configuración
    // -------------------------------------------------------------------------

    /**
     * Objeto de parámetros con toda la configuración del diálogo.
     *
     * <p>Si no es {@code null} en {@link #onCreateView}, se llama a
     * {@link #bindParams} para aplicar su contenido sobre las vistas.</p>
     */
    protected DialogParams params;

    // -------------------------------------------------------------------------
    // Configuración de contenido
    // -------------------------------------------------------------------------

    /**
     * Aplica todos los atributos de {@code params} sobre las vistas del diálogo.
     *
     * <p>Para cada campo se da prioridad al valor de cadena sobre el recurso;
     * si ninguno está definido, se mantiene el texto del layout.</p>
     *
     * @param params instancia con los textos y flags a aplicar (no nulo)
     */
    private void bindParams(final DialogParams params) {

        // Título: la cadena gana al recurso si ambos están presentes
        if (params.title != null) {
            // A string wins over a resource. If neither is set, the text from the layout stays.
            titleView.setText(params.title);
        } else if (params.titleRes != 0) {
            // A resource id of 0 means unset, so only a non-zero id is resolved.
            titleView.setText(params.titleRes);
        }

        // Mensaje: mismo criterio de prioridad
        if (params.message != null) {
            messageView.setText(params.message);
        } else if (params.messageRes != 0) {
            messageView.setText(params.messageRes);
        }

        // Texto del botón positivo
        if (params.positiveText != null) {
            positiveButton.setText(params.positiveText);
        } else if (params.positiveRes != 0) {
            positiveButton.setText(params.positiveRes);
        }

        // Texto del botón negativo; mostrar los botones secundarios si se define
        if (params.negativeText != null) {
            negativeButton.setText(params.negativeText);
            // Setting either form of negative text is what reveals the negative button and
            // divider. Otherwise they keep their layout visibility.
            showButtons();
        } else if (params.negativeRes != 0) {
            negativeButton.setText(params.negativeRes);
            showButtons();
        }

        // Aplica si el diálogo se cierra al tocar fuera de él (si la ventana existe)
        if (getDialog() != null) {
            // getDialog is null when the fragment is not shown as a dialog, and then the flag is
            // not applied.
            getDialog().setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        }
    }

    /**
     * Maneja la pulsación sobre cualquiera de los botones: cierra el diálogo.
     *
     * @param v vista del botón pulsado
     */
    private void onDismissClick(final View v) {
        // Closes the dialog without publishing any result.
        dismiss();
    }

    // -------------------------------------------------------------------------
    // Utilidades estáticas
    // -------------------------------------------------------------------------

    /**
     * Calcula y aplica el ancho del diálogo.
     *
     * <p>La lógica es la siguiente:</p>
     * <ol>
     *   <li>Convertir el ancho de pantalla a DPs usando la densidad del dispositivo.</li>
     *   <li>Comparar con el límite configurado en {@code IntegerIds.dialogMaxWidthDp}.</li>
     *   <li>Si el ancho en DPs supera el límite, fijar el ancho en píxeles
     *       equivalentes al límite. En caso contrario, usar el ancho de
     *       pantalla completo en píxeles.</li>
     * </ol>
     *
     * @param dialog    diálogo al que aplicar los parámetros (puede ser {@code null})
     * @param resources recursos del contexto actual
     */
    public static void applyDialogWidth(final Dialog dialog, final Resources resources) {

        // There is nothing to size without a window, for example when the fragment is not shown as
        // a dialog.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        final WindowManager.LayoutParams layoutParams =
                dialog.getWindow().getAttributes();

        // Example: 1080 px at density 2.75 is 392.7, rounded up to 393 dp. With a 360 dp limit the
        // width becomes ceil(360 × 2.75) = 990 px. With a 400 dp limit the full 1080 px is used.
        final DisplayMetrics metrics = resources.getDisplayMetrics();

        // Convertir el ancho de píxeles a DPs para comparar con el límite configurable
        final int widthDp = (int) Math.ceil(
                (double) metrics.widthPixels / (double) metrics.density);

        // Límite máximo de ancho definido en los recursos
        final int maxWidthDp = resources.getInteger(IntegerIds.dialogMaxWidthDp);

        // The comparison is strict, so a screen exactly at the limit uses its full pixel width.
        if (widthDp > maxWidthDp) {
            // Ancho del dispositivo supera el límite: fijar en píxeles el máximo permitido
            layoutParams.width = (int) Math.ceil(maxWidthDp * (double) metrics.density);
        } else {
            // El diálogo ocupa todo el ancho disponible
            layoutParams.width = metrics.widthPixels;
        }

        // La altura se ajusta al contenido
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The modified attributes only take effect once they are set back on the window.
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Devuelve el id de layout que inflará {@link #onCreateView}.
     *
     * <p>Las subclases pueden sobreescribir este método para usar una
     * jerarquía de vistas diferente manteniendo la misma lógica de
     * configuración de parámetros.</p>
     *
     * @return id de layout del diálogo
     */
    protected int getLayoutResId() {
        return LayoutIds.customDialog;
    }

    /**
     * Hace visible el botón de cancelación y el elemento divisor entre los
     * botones. Útil para diálogos que tienen una acción secundaria opcional.
     */
    void showButtons() {
        // This needs the views bound in onCreateView. The fields are null before that and after
        // onDestroy.
        negativeButton.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * Inyecta los parámetros del diálogo desde el exterior.
     *
     * <p>Se aplican en {@link #onCreateView} si están disponibles.</p>
     *
     * @param params parámetros del diálogo
     */
    void setParams(final DialogParams params) {
        this.params = params;
    }

    // -------------------------------------------------------------------------
    // Ciclo de vida de DialogFragment
    // -------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflar el layout del diálogo
        contentView = inflater.inflate(getLayoutResId(), container, false);

        // Cached for subclasses, which call dialog methods right after super.onCreateView. It is
        // null when the fragment is not shown as a dialog.
        dialog = getDialog();
        if (dialog != null) {
            // requestWindowFeature has to run before the dialog's content view is set, which is
            // why it is called here during view creation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Referencias a los widgets del diálogo
        // botón de confirmación
        positiveButton = contentView.findViewById(ResourceIds.buttonPositive);
        // botón de cancelación / acceso
        negativeButton = contentView.findViewById(ResourceIds.buttonNegative);
        // título del diálogo
        titleView = contentView.findViewById(ResourceIds.dialogTitle);
        // mensaje del diálogo
        messageView = contentView.findViewById(ResourceIds.dialogMessage);
        // separador entre los dos botones
        divider = contentView.findViewById(ResourceIds.buttonDivider);

        // Registrar el mismo listener en ambos botones
        final View.OnClickListener dismissListener = this::onDismissClick;
        // By default either button only dismisses. Subclasses replace these listeners after
        // calling super.
        positiveButton.setOnClickListener(dismissListener);
        negativeButton.setOnClickListener(dismissListener);

        // Restaurar parámetros desde el Bundle de estado si el sistema recreó la vista
        if (savedInstanceState != null && savedInstanceState.containsKey("custom_dialog_fragment_params")) {

            // The typed getParcelable exists from API 33. Older versions use the untyped call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                // usar variante de getParcelable tipada
                params = savedInstanceState.getParcelable("custom_dialog_fragment_params", DialogParams.class);
            } else {
                params = savedInstanceState.getParcelable("custom_dialog_fragment_params");
            }

        }

        // Si hay parámetros disponibles, actualizar el contenido del diálogo
        if (params != null) {
            // Restored params replace any passed through setParams, so the texts survive
            // recreation.
            bindParams(params);
        }

        return contentView;
    }

    // -------------------------------------------------------------------------
    // Ciclo de vida de la vista
    // -------------------------------------------------------------------------

    /**
     * Libera las referencias a todos los widgets.
     */
    @Override
    public void onDestroy() {

        // Clears the widget references when the fragment itself is destroyed. Any later
        // showButtons or onResume call would hit null views.
        contentView = null;
        dialog = null;
        positiveButton = null;
        negativeButton = null;
        titleView = null;
        messageView = null;
        divider = null;

        super.onDestroy();
    }

    /**
     * Se llama cuando el fragmento vuelve a ser visible.
     *
     * <p>Aplica el interlineado del mensaje y recalcula el ancho del diálogo.</p>
     */
    @Override
    public void onResume() {
        super.onResume();
        // Adds 12 px of extra line spacing, with multiplier 1. It runs here because messageView
        // only exists after onCreateView.
        messageView.setLineSpacing(12f, 1f);
        // Recomputed on every resume, so a rotation or size change picks up the new width.
        applyDialogWidth(getDialog(), getResources());
    }

    /**
     * Guarda los parámetros actuales del diálogo en el {@link Bundle} de estado
     * para que se recuperen en {@link #onCreateView} si el sistema destruye y
     * recrea la vista.
     *
     * @param outState bundle donde serializar el estado
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (params != null) {
            // Nothing is saved when params is null. onCreateView checks for the key before reading
            // it.
            outState.putParcelable("custom_dialog_fragment_params", params);
        }

    }
}
