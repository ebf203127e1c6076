package com.bm.android.onboarding.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kutxabank.android.R;

/**
 * Indicador de los pasos del asistente de alta: resalta el paso en curso.
 */
public class OBPasosView extends LinearLayout {

    private static final int STEPS = 5;

    public OBPasosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 1; i <= STEPS; i++) {
            TextView step = new TextView(context);
            step.setText(String.valueOf(i));
            step.setGravity(Gravity.CENTER);
            step.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            addView(step);
        }
        setPaso(0);
    }

    /** Marca como actual el paso indicado (1 a 5) y como completados los anteriores. */
    public void setPaso(int paso) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView step = (TextView) getChildAt(i);
            boolean current = i + 1 == paso;
            step.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
            step.setTextColor(ContextCompat.getColor(getContext(),
                    i + 1 <= paso ? R.color.ob_tinte_defecto : R.color.ob_borde_campo));
        }
    }
}
