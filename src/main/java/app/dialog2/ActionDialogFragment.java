package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.StringIds;

/**
 * Diálogo modal de confirmación o reintento de acción.
 *
 * <p>Muestra un título, un mensaje descriptivo y uno o dos botones:</p>
 * <ul>
 *   <li>Botón <em>positivo</em>: confirma o reintenta la operación. El texto
 *       por defecto depende de si el diálogo es reintentable o no.</li>
 *   <li>Botón <em>negativo</em> (sólo visible en modo reintentable): cancelar
 *       el reintento y cerrar.</li>
 * </ul>
 *
 * <p>El diálogo comunica la decisión del usuario mediante
 * {@code setFragmentResult} con la clave {@code "request_dialog_result"}.</p>
 *
 * <p>El código y el flag reintentable se persisten en el {@link Bundle} de
 * estado; los textos se restauran desde los parámetros heredados de
 * {@link BaseDialogFragment}.</p>
 *
 */
public class ActionDialogFragment extends BaseDialogFragment {

    /** Título del diálogo. */
    private String title;

    /** Mensaje descriptivo del diálogo. */
    private String message;

    /** Texto del botón de acción primaria. */
    private String positiveText;

    /** Texto del botón de acción secundaria. */
    private String negativeText;

    /**
     * Indica si el diálogo está en modo reintentable.
     * Determina qué textos por defecto se usan y si se muestra el botón negativo.
     */
    private boolean retryable;

    /**
     * Código identificador de la llamada originaria. Se devuelve en el
     * {@link Bundle} de resultado para que el receptor pueda identificar
     * qué operación generó el diálogo.
     */
    private String resultCode;

    // -------------------------------------------------------------------------
    // Interacción del usuario
    // -------------------------------------------------------------------------

    /**
     * Maneja la pulsación sobre el botón positivo (reintentar / aceptar).
     *
     * @param v vista del botón pulsado
     */
    private void onDismissClick(final View v) {
        // This private method is separate from the base class's private onDismissClick. It takes
        // effect only because onCreateView registers it on the positive button after super has set
        // the base listener.
        sendPositiveResult();
    }

    /**
     * Maneja la pulsación sobre el botón negativo: cancela el reintento.
     *
     * @param v vista del botón pulsado
     */
    private void onNegativeClick(final View v) {
        sendNegativeResult();
    }

    // -------------------------------------------------------------------------
    // Factorías de instancia
    // -------------------------------------------------------------------------

    /**
     * Crea un diálogo informativo simple (con únicamente botón positivo).
     *
     * @param title        título del diálogo
     * @param message      mensaje explicativo
     * @param positiveText texto del botón de acción
     * @param resultCode   código que se devolverá en el {@link Bundle} de resultado
     * @return instancia configurada de {@code ActionDialogFragment}
     */
    public static ActionDialogFragment newInstance(
            String title, String message, String positiveText, String resultCode) {

        // A new instance never has params set, so this always creates a DialogParams. The texts
        // are also written there because, after recreation, onCreateView reads them back from
        // params rather than from the fields.
        final ActionDialogFragment instance = new ActionDialogFragment();
        instance.retryable = false;
        instance.resultCode = resultCode;
        if (instance.params == null) {
            instance.params = new DialogParams();
        }
        instance.params.title = title;
        instance.params.message = message;
        instance.params.positiveText = positiveText;
        // The fields drive the first display. params matter for the base bindParams call and for
        // restoring after recreation.
        instance.setTitle(title);
        instance.setMessage(message);
        instance.setPositiveText(positiveText);
        // Back press and other cancel paths are disabled, so only a button closes the dialog, and
        // both buttons publish a result.
        instance.setCancelable(false);

        return instance;
    }

    /**
     * Crea un diálogo de reintento con dos opciones (reintentar y cancelar).
     *
     * @param title        título del diálogo de reintento
     * @param message      mensaje de error descriptivo
     * @param positiveText texto del botón de reintento
     * @param negativeText texto del botón de cancelación
     * @param resultCode   código que identifica la operación
     * @return instancia configurada de {@code ActionDialogFragment} en modo reintentable
     */
    public static ActionDialogFragment newInstanceWithNegative(
            String title, String message,
            String positiveText, String negativeText,
            String resultCode) {

        final ActionDialogFragment instance = new ActionDialogFragment();
        // Retry mode makes onCreateView show the negative button and choose retry wording for
        // missing texts.
        instance.retryable = true;
        instance.resultCode = resultCode;
        if (instance.params == null) {
            instance.params = new DialogParams();
        }
        instance.params.title = title;
        instance.params.message = message;
        instance.params.positiveText = positiveText;
        // A non-null negativeText here also makes the base bindParams reveal the negative button
        // and divider.
        instance.params.negativeText = negativeText;
        instance.setTitle(title);
        instance.setMessage(message);
        instance.setPositiveText(positiveText);
        instance.setNegativeText(negativeText);
        instance.setCancelable(false);

        return instance;
    }

    // -------------------------------------------------------------------------
    // Helpers de resultado
    // -------------------------------------------------------------------------

    /**
     * Envía el resultado de "cancelar / no reintentar" y cierra el diálogo.
     *
     * <p>El {@link Bundle} usa el mismo esquema de claves que
     * {@link #sendPositiveResult}: {@code "key_dialog_codigo"}. La diferencia
     * es que {@code "key_boton_positivo"} vale {@code false}.</p>
     */
    private void sendNegativeResult() {
        final Bundle result = new Bundle();
        // Both outcomes use the same request key. Receivers tell them apart by key_dialog_codigo
        // and key_boton_positivo, and a null resultCode is stored as null.
        result.putString("key_dialog_codigo", resultCode);
        result.putBoolean("key_boton_positivo", false);

        // getParentFragmentManager throws once the fragment is detached, so the result is
        // published before dismiss.
        getParentFragmentManager().setFragmentResult("request_dialog_result", result);

        dismiss();
    }

    /**
     * Envía el resultado de "confirmar / reintentar" y cierra el diálogo.
     *
     * <p>El {@link Bundle} contiene:</p>
     * <ul>
     *   <li>{@code "key_dialog_codigo"}: código identificador de la llamada.</li>
     *   <li>{@code "key_boton_positivo"}: {@code true} para indicar que se pulsó
     *       el botón positivo (confirmar o reintentar).</li>
     * </ul>
     */
    private void sendPositiveResult() {
        final Bundle result = new Bundle();
        result.putString("key_dialog_codigo", resultCode);
        result.putBoolean("key_boton_positivo", true);

        getParentFragmentManager().setFragmentResult("request_dialog_result", result);

        dismiss();
    }

    // -------------------------------------------------------------------------
    // Setters de texto
    // -------------------------------------------------------------------------

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // -------------------------------------------------------------------------
    // Ciclo de vida de la vista
    // -------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // super inflates the layout, binds the widgets and applies params, including params
        // restored from state. The texts set below then overwrite what bindParams wrote.
        super.onCreateView(inflater, container, savedInstanceState);

        // No permitir cerrar el diálogo tocando fuera de él
        dialog.setCanceledOnTouchOutside(false);

        // Restaurar estado del Bundle si el sistema recreó la vista
        if (savedInstanceState != null) {
            // The base class has already restored params from its own state key. Only resultCode
            // and retryable are kept under this class's keys.
            if (params != null) {
                title = params.title;
                message = params.message;
                positiveText = params.positiveText;
                negativeText = params.negativeText;
            }

            // If a key is missing, getString returns null and getBoolean returns false, so the
            // dialog falls back to the non-retryable defaults.
            resultCode = savedInstanceState.getString("key_dialog_codigo");
            retryable = savedInstanceState.getBoolean("key_reintentable");
        }

        // Establecer textos del diálogo: si no hay cadena, se usa el recurso por defecto
        if (title != null) {
            titleView.setText(title);
        } else {
            // A null title falls back to the same resource in both modes.
            titleView.setText(getResources().getString(StringIds.actionDialogDefaultTitle));
        }

        if (message != null) {
            messageView.setText(message);
        } else if (retryable) {
            messageView.setText(getResources().getString(StringIds.retryMessage));
        } else {
            messageView.setText(getResources().getString(StringIds.actionDialogDefaultMessage));
        }

        if (positiveText != null) {
            positiveButton.setText(positiveText);
        } else if (retryable) {
            positiveButton.setText(getResources().getString(StringIds.retry));
        } else {
            positiveButton.setText(getResources().getString(StringIds.close));
        }

        if (negativeText != null) {
            negativeButton.setText(negativeText);
        } else {
            // The negative button gets a close label even in single-button mode, where it stays
            // hidden unless showButtons runs.
            negativeButton.setText(getResources().getString(StringIds.close));
        }

        // Listeners de los dos botones
        positiveButton.setOnClickListener(this::onDismissClick);
        // This replaces the base dismiss-only listener, so both buttons now publish a result
        // before closing.
        negativeButton.setOnClickListener(this::onNegativeClick);

        // En modo reintentable, revelar el botón negativo
        if (retryable) {
            // The base class reveals the button only when params carry a negative text. This call
            // covers retry dialogs without one.
            showButtons();
        }

        return contentView;
    }

    /**
     * Persiste el código de resultado y el flag reintentable en el {@link Bundle}
     * de estado para sobrevivir a cambios de configuración.
     *
     * @param outState bundle donde serializar el estado
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreateView. super saves params under its own
        // key.
        outState.putString("key_dialog_codigo", resultCode);
        outState.putBoolean("key_reintentable", retryable);
    }
}
