package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;

import app.base.LayoutIds;
import app.base.ResourceIds;
import app.base.StringIds;
import app.cnae.OnboardingUtils;
import app.cnae.TextChangeWatcher;

/**
 * Diálogo que le pide al usuario un nuevo número de teléfono.
 *
 * <p>La validación se ejecuta al escribir y al confirmar:</p>
 * <ol>
 *   <li>Si el campo está vacío o el número no es válido, se muestra un
 *       mensaje de error en el {@code TextView} correspondiente.</li>
 *   <li>Si el número es válido, se devuelve mediante
 *       {@code setFragmentResult} usando la clave
 *       {@code "result_nuevo_numero"}.</li>
 * </ol>
 *
 * <p>La clave del resultado se lee del argumento {@code "request_key"}.</p>
 *
 */
public class PhoneChangeDialogFragment extends DialogFragment {

    private static final String TAG = PhoneChangeDialogFragment.class.getSimpleName();

    // -------------------------------------------------------------------------
    // Vistas y datos internos
    // -------------------------------------------------------------------------

    /** Campo de texto con el nuevo número de teléfono. */
    TextInputEditText phoneInput;

    /** Etiqueta de error mostrada bajo el campo de entrada. */
    TextView errorView;

    /** Clave con la que se publica el resultado del diálogo. */
    private String requestKey;

    // -------------------------------------------------------------------------
    // Interacción del usuario
    // -------------------------------------------------------------------------

    /**
     * Valida el número de teléfono y, si es correcto, devuelve el resultado
     * al fragmento padre mediante {@code setFragmentResult}.
     *
     * <p>Pasos:</p>
     * <ol>
     *   <li>Extrae el texto del campo (admite {@code null} y cadenas vacías).</li>
     *   <li>Llama a {@link #validatePhone} para verificar el formato.</li>
     *   <li>Si es válido, empaqueta el número en un {@link Bundle}
     *       ({@code "result_nuevo_numero"}) y lo publica.</li>
     *   <li>Cierra el diálogo.</li>
     * </ol>
     */
    private void submitPhone() {

        // A null here means there is no view or editable. validatePhone treats it the same as
        // empty text.
        String phoneNumber = null;

        if (phoneInput != null && phoneInput.getText() != null) {
            phoneNumber = phoneInput.getText().toString();
        }

        // validatePhone also updates the error UI, so an invalid submit leaves the dialog open and
        // shows a message.
        if (validatePhone(phoneNumber)) {
            new StringBuilder().append("Solicitud de modificación confirmada al número: ").append(phoneNumber);

            // Empaquetar el número en el Bundle de resultado
            final Bundle result = new Bundle();
            result.putString("result_nuevo_numero", phoneNumber);

            // Publicar el resultado bajo requestKey
            getParentFragmentManager().setFragmentResult(requestKey, result);

            // Cerrar el diálogo
            dismiss();
        }
    }

    private void onConfirmClick(View v) {

        submitPhone();
    }

    /**
     * Closes the dialog without publishing a result.
     */
    private void onCancelClick(View v) {
        dismiss();
    }

    // -------------------------------------------------------------------------
    // Validación
    // -------------------------------------------------------------------------

    /**
     * Muestra un mensaje de error bajo el campo de entrada.
     *
     * @param message texto de error a mostrar
     */
    private void showError(String message) {
        // OnboardingUtils handles both the error text and the input styling. A null message clears
        // the error state.
        OnboardingUtils.updateInputState(getContext(), phoneInput, errorView, message);
    }

    /**
     * Limpia el estado de error (borde del campo y texto del {@code TextView}).
     */
    private void clearError() {

        OnboardingUtils.updateInputState(getContext(), phoneInput, errorView, null);

    }

    /**
     * Comprueba que el número no esté vacío y tenga un formato válido,
     * mostrando o limpiando el error según el caso.
     *
     * @param phoneNumber número introducido (puede ser {@code null})
     * @return {@code true} si el número es válido
     */
    private boolean validatePhone(String phoneNumber) {
        // Empty input is checked first, so isValidPhone never sees null or an empty string. Empty
        // and invalid input get different messages.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            if (OnboardingUtils.isValidPhone(phoneNumber)) {
                clearError();
                return true;
            }
            showError(getString(StringIds.invalidPhoneError));
            return false;
        }
        showError(getString(StringIds.emptyPhoneError));
        return false;
    }

    // -------------------------------------------------------------------------
    // Ciclo de vida del fragmento
    // -------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recuperar la clave con la que se publicará el resultado
        if (getArguments() != null && getArguments().containsKey("request_key")) {
            // If the argument is absent, requestKey stays null.
            requestKey = getArguments().getString("request_key");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(LayoutIds.phoneChangeDialog, container, false);

        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Enlazar vistas
        phoneInput = view.findViewById(ResourceIds.phoneInput);
        errorView = view.findViewById(ResourceIds.phoneError);

        // Back press cannot close the dialog. Only a valid confirm or the cancel button closes it.
        setCancelable(false);

        // Limpiar el error en cuanto el usuario escribe un número válido
        phoneInput.addTextChangedListener(new TextChangeWatcher(phoneInput) {

            @Override
            public void onTextChanged(TextView view, String text) {

                // Typing only ever clears the error and never sets one. Errors appear only on
                // submit.
                if (text != null && !text.isEmpty() && OnboardingUtils.isValidPhone(text)) {
                    clearError();
                }
            }

        });

        // Botón de confirmar
        ((Button) view.findViewById(ResourceIds.buttonPositive)).setText(getString(StringIds.confirm));
        view.findViewById(ResourceIds.buttonPositive).setOnClickListener(this::onConfirmClick);

        // Botón de cancelación
        view.findViewById(ResourceIds.buttonNegative).setOnClickListener(this::onCancelClick);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        BaseDialogFragment.applyDialogWidth(getDialog(), getResources());
    }
}
