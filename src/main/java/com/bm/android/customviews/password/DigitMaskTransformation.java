/*
 * Masks digits for display: each of the ten digit characters is drawn as a bullet while the stored
 * text keeps the real digits, and any other character shows unchanged.
 */
package com.bm.android.customviews.password;

import android.text.method.ReplacementTransformationMethod;

class DigitMaskTransformation extends ReplacementTransformationMethod {

    //---------------------------------------------------------------------------------------------
    //-------------------------------------FINAL VALUES---------------------------------------------
    //---------------------------------------------------------------------------------------------
    private final char bullet = '\u2022';
    /**
     * Paired by index with bullets, so '5' at index 5 maps to the bullet at index 5.
     */
    private final char[] digits = new char[]{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
    /**
     * Must stay the same length as digits, since the two arrays are matched position by position.
     */
    private final char[] bullets = new char[]{ bullet, bullet, bullet, bullet, bullet, bullet, bullet, bullet, bullet, bullet };

    @Override
    protected char[] getOriginal() {
        return digits;
    }

    @Override
    protected char[] getReplacement() {
        return bullets;
    }

}
