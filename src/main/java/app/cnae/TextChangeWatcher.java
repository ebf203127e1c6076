package app.cnae;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * TextWatcher que entrega el texto completo del campo cada vez que cambia.
 */
public abstract class TextChangeWatcher implements TextWatcher {

    private final TextView view;

    public TextChangeWatcher(TextView view) {
        this.view = view;
    }

    public abstract void onTextChanged(TextView view, String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChanged(view, s != null ? s.toString() : null);
    }
}
