/*
 * Acts as an input buffer for a six-digit code, fed by the pinpad through the InputBuffer methods
 * appendChar, remove, clear and length. Each typed digit is kept in codigo and shown as a bullet
 * in the next of six digit boxes. The box at the next free position gets the selected background.
 * appendChar ignores input once six digits are held. Two prefix characters are displayed
 * separately and are not part of the code.
 */
package com.bm.android.customviews.firmaotp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.resourceids.CommonDrawableRes;
import app.resourceids.CommonIdRes;
import app.resourceids.ResourceIds;

import pinpad.InputBuffer;

public class DigitosFirmaView extends LinearLayout implements InputBuffer {
    /**
     * The digits typed so far; the boxes show only bullets.
     */
    private String codigo;

    private final TextView[] digitViews = new TextView[6];

    private TextView firstHint;
    private TextView secondHint;

    /**
     * Index of the next free box, from 0 to 6; it always equals codigo.length().
     */
    private int digitCount;

    /**
     * Hidden once six digits are typed; checkComplete shows it again whenever the code is short.
     */
    private View nextButton;

    public DigitosFirmaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codigo = "";
        initViews(context);
    }

    private void initViews(Context context) {
        View view = inflate(context, ResourceIds.digitosFirma, this);
        firstHint = view.findViewById(CommonIdRes.digitsFirstPrefix);
        secondHint = view.findViewById(CommonIdRes.digitsSecondPrefix);
        digitViews[0] = view.findViewById(CommonIdRes.digit1);
        digitViews[1] = view.findViewById(CommonIdRes.digit2);
        digitViews[2] = view.findViewById(CommonIdRes.digit3);
        digitViews[3] = view.findViewById(CommonIdRes.digit4);
        digitViews[4] = view.findViewById(CommonIdRes.digit5);
        digitViews[5] = view.findViewById(CommonIdRes.digit6);

        updateDigitBackgrounds(0);
        nextButton = view.findViewById(CommonIdRes.digitsNextButton);
    }

    /**
     * Resets all six boxes, then highlights the one at indice; at indice 6 (code full), no box is
     * highlighted.
     */
    private void updateDigitBackgrounds(int indice) {
        for(int i = 0; i < digitViews.length; i++) {
            digitViews[i].setBackground(ContextCompat.getDrawable(getContext(), CommonDrawableRes.digitBackground));
        }
        if(indice < digitViews.length) {
            digitViews[indice].setBackground(ContextCompat.getDrawable(getContext(), CommonDrawableRes.digitBackgroundSelected));
        }
    }

    @Override
    public void appendChar(char c) {
        // Characters beyond six are dropped silently. Example: after 5 digits, the sixth fills box
        // 5, digitCount becomes 6, no box is highlighted, and the next button is hidden.
        if (digitCount < 6) {
            digitViews[digitCount].setText("•");
            codigo += c;
            digitCount++;
            updateDigitBackgrounds(digitCount);
            if (codigo.length() == 6) {
                nextButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void clear() {
        digitCount = 0;
        for (int i = 0; i < digitViews.length; i++) {
            digitViews[i].setText("");
            codigo = "";
        }
        updateDigitBackgrounds(0);
    }

    /**
     * Feeds each character through appendChar, so only enough characters to reach six in total,
     * counting digits already typed, are kept.
     */
    public void typeDigits(String digitos) {
        for (int i = 0; i < digitos.length(); i++) {
            appendChar(digitos.charAt(i));
        }
    }

    public void setPrefixChars(char caracter1, char caracter2) {
        firstHint.setText(String.valueOf(caracter1));
        secondHint.setText(String.valueOf(caracter2));
    }

    /**
     * Besides returning the answer, updates the next button: hidden when the code is complete,
     * visible otherwise.
     */
    public boolean checkComplete() {
        if (codigo.length() == 6) {
            nextButton.setVisibility(GONE);
            return true;
        } else {
            nextButton.setVisibility(VISIBLE);
            return false;
        }
    }

    public String getCodigo() {
        return codigo;
    }

    @Override
    public int length() {
        return digitCount;
    }

    /**
     * Drops the last digit. With 3 digits, digitCount becomes 2, box 2 is emptied, codigo keeps
     * its first two characters, and box 2 is highlighted again. Does nothing when the buffer is
     * empty.
     */
    @Override
    public void remove() {
        if (digitCount > 0) {
            digitCount--;
            digitViews[digitCount].setText("");
            codigo = codigo.substring(0, digitCount);
            updateDigitBackgrounds(digitCount);
        }
    }
}
