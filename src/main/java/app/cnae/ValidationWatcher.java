package app.cnae;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Quita la marca de error de un campo del formulario en cuanto el usuario lo modifica.
 */
public class ValidationWatcher implements TextWatcher {

    private final TextInputEditText input;
    private final TextView inputError;

    public ValidationWatcher(TextInputEditText input, TextView inputError) {
        this.input = input;
        this.inputError = inputError;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        OnboardingUtils.updateInputState(input.getContext(), input, inputError, null);
    }
}
