package app.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import app.cnae.OnboardingUtils;

/**
 * Clase abstracta para presentar la pantalla de espera mediante el uso del dialogo por defecto.
 */
public abstract class BaseDialogActivity extends AppCompatActivity {
    /**
     * Null until createDialog runs and again after onDestroy, so every use checks for null first.
     */
    protected Dialog dialog;
    /**
     * Records the requested state even when the dialog could not be shown. onPause dismisses the
     * dialog without clearing this flag.
     */
    protected boolean dialogShown;

    /**
     * Procedimiento para cargar el contenido de la pantalla.
     */
    public abstract void loadContent();

    /**
     * Cadena a presentar como titulo de la pantalla.
     * @return titulo de la pantalla.
     */
    public abstract String getScreenTitle();

    /**
     * Cerrar el dialog la ventana en caso de cancelacion.
     * @param dialog Objeto que guarda el estado de la ventana.
     */
    private void dismissOnCancel(DialogInterface dialog) {
        //Cerrar en caso de cencelar
        getSupportFragmentManager().popBackStackImmediate();
        // Puts back the non-cancelable state set in createDialog once the back stack has been
        // popped.
        this.dialog.setCancelable(false);
    }

    /**
     * Indicar que el dialogo no debe de estar visible.
     */
    public void hideDialog() {
        dialogShown = false;
        if (this.dialog != null)
            this.dialog.dismiss();
    }

    /**
     * Mostrar mensaje indicado por recurso.
     * @param messageId Identificador del mensaje a presentar
     */
    public void showToastRes(@StringRes int messageId) {
        Toast.makeText(this, getString(messageId), Toast.LENGTH_LONG).show();
    }

    /**
     * Mostrar mensaje.
     * @param message Mensaje a presentar
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before dropping the reference keeps a showing window from outliving the
        // destroyed activity.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // dismiss can throw if the window is already detached. The exception is ignored so pausing
        // still completes.
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            //Nada por hacer
        }
    }

    /**
     * Crear el dialogo.
     */
    protected void createDialog() {
        // Each call replaces the previous dialog without dismissing it.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.waitDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog also pops the fragment back stack.
        dialog.setOnCancelListener((dialogInterface)-> dismissOnCancel(dialogInterface));
    }

    /**
     * Mostrar el dialogo en la pantalla
     */
    public void showDialog() {
        dialogShown = true;
        // Skipped while the activity is finishing or the dialog is already showing, but
        // dialogShown is still set to true.
        if (dialog != null && !isFinishing() && !dialog.isShowing()) {
            try {
                // Resizing still runs if show() threw.
                dialog.show();
            } catch (Exception e) {
                //nada
            }
            //Ajustar ancho y alto
            OnboardingUtils.resizeDialog(dialog, this);
        }
    }
}
