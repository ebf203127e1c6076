/*
 * Animates a view's height. Mode 0 grows the view from 0 to a target height and then sets it to
 * WRAP_CONTENT. Any other mode shrinks the view from the target height and then hides it with
 * GONE. The constructor takes the current height as the target, sets the starting layout height
 * and makes the view visible.
 */
package app.session;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Clase que hereda de la clase Animation para poder realizar
 * una expansión o contracción de un layout en vertical, en
 * función del mode que se elija (expand o collapse).
 */
public class ViewHeightAnimation extends Animation {
    private final View view;
    private final ViewGroup.LayoutParams layoutParams;
    private final int mode;
    private int height ;

    public ViewHeightAnimation(View view, int duration, int mode) {
        super.setDuration(duration);
        this.view = view;
        // Before layout, getHeight returns 0, so mode 0 would grow to nothing unless setHeight
        // sets the target first.
        this.height = view.getHeight();
        this.layoutParams = view.getLayoutParams();
        this.mode = mode;
        if (mode == 0) {
            layoutParams.height = 0;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        view.setVisibility(View.VISIBLE);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        if (interpolatedTime < 1) {
            if (mode == 0) {
                layoutParams.height = (int) ((double) height * interpolatedTime);
            } else {
                // For example, a height of 200 at interpolatedTime 0.25 gives 150.
                layoutParams.height = (int) (height * (1.0 - interpolatedTime));
            }
            view.requestLayout();
        } else {
            if (mode == 0) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            } else {
                view.setVisibility(View.GONE);
            }

        }
    }
}
