/*
 * Reacts to text edits by clearing the owning login fragment's password error and marking the
 * password as focused once the text is not empty.
 */
package app.login;

import android.text.Editable;
import android.text.TextWatcher;

class LoginTextWatcher implements TextWatcher {

    final BaseLoginFragment owner;

    LoginTextWatcher(BaseLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Deleting down to empty text does nothing, so the error and focus state stay as they
        // were.
        if (s.length() >= 1) {
            if (this.owner.errorCampoClave) {
                this.owner.clearPasswordError();
            }
            this.owner.setPasswordFocused(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
