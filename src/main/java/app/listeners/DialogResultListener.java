package app.listeners;

/**
 * Recibe la respuesta del usuario a un diálogo identificado por su código.
 */
public interface DialogResultListener {

    void onConfirmed(String dialogCode);

    void onDismissed(String dialogCode);
}
