/*
 * Shows a digit code as bullets, and other components can edit it only through appendChar, clear
 * and remove, because the view takes no focus, keys or cursor movement of its own. When text is
 * inserted, the text size grows to 1.7 times the size measured the first time this happens. A
 * change that inserts no characters, as clear() makes, puts the original size back.
 */
package com.bm.android.customviews.password;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import pinpad.InputBuffer;

/**
 * A text view that displays numbers as bullets, and that can also be cleared, appended to or have one characters removed.
 * There are no keyboard functions involved, so it relies on the pinpad keyboard to provide the intended numbers.
 */
public class PasswordEditText extends AppCompatEditText implements InputBuffer {

    //---------------------------------------------------------------------------------------------
    //---------------------------------------STATE VALUES-------------------------------------------
    //---------------------------------------------------------------------------------------------
    private boolean enlarged;
    /**
     * Read once, the first time text appears, while enlarged is still false, so a size that is
     * already enlarged is never multiplied again.
     */
    private float originalTextSize;
    private float enlargedTextSize;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        // With no focus, no key listener and no movement method, neither a keyboard nor the cursor
        // can change the text; every edit comes from the InputBuffer methods.
        setFocusable(false);
        setKeyListener(null);
        setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setTransformationMethod(new DigitMaskTransformation());
        setMovementMethod(null);
        setSaveEnabled(true);
    }

    @Override
    public void appendChar(char character) {
        if (getText() != null) {
            // Appending one character reaches onTextChanged with lengthAfter 1, which applies the
            // enlarged size.
            getText().append(character);
        }
    }

    @Override
    public void clear() {
        if (getText() != null) {
            getText().clear();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // lengthAfter counts the characters inserted by this change, not the total length.
        if (lengthAfter == 0) {
            if (enlarged) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        } else {
            if (!enlarged) {
                enlarged = true;
                originalTextSize = getTextSize();
                // For example, an original size of 20 px gives an enlarged size of 34 px.
                enlargedTextSize = (float) (originalTextSize * 1.7);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, enlargedTextSize);
        }
    }

    @Override
    public void remove() {
        if (getText() != null) {
            // The kept length is the trimmed length minus one, applied to the untrimmed text:
            // "123" becomes "12".
            String fixedText = getText().toString().trim();
            if (getText().length() != 0) {
                // setText replaces the whole text, so onTextChanged sees the new full length;
                // going from "1" to "" gives 0 and restores the original size.
                setText(getText().toString().substring(0, fixedText.length() - 1));
            }
        }
    }

}
