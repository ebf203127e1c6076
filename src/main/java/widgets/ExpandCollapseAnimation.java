/*
 * Animates a view's height: mode 0 grows it from 0 to startHeight, then releases it to
 * WRAP_CONTENT; any other mode shrinks it from startHeight to 0, then sets GONE. The constructor
 * already edits the layout params and makes the view visible, so create it right before starting.
 */
package widgets;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation extends android.view.animation.Animation {

    private final View view;
    private final int mode;
    private final ViewGroup.LayoutParams layoutParams;
    private int startHeight;

    public ExpandCollapseAnimation(View view, int duration, int mode) {
        //animation duration
        super.setDuration(duration);
        //view to animate
        this.view = view;
        // Captured from the current height; setStartHeight replaces it and must be called before
        // the animation runs.
        this.startHeight = view.getHeight();
        //layout params
        layoutParams = view.getLayoutParams();
        //motion
        this.mode = mode;
        //expand mode: start height of the view will be 0
        if (mode == 0) {
            layoutParams.height = 0;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        view.setVisibility(View.VISIBLE);
    }

    public void setStartHeight(int startHeight) {
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        if (interpolatedTime < 1f) {
            if (mode == 0) {
                // Height scales linearly: with startHeight 200 at time 0.25, expand gives 50 and
                // collapse 150.
                layoutParams.height = (int) ((double) startHeight * interpolatedTime);
            } else {
                //el alto del view va disminuyendo
                layoutParams.height = (int) (startHeight * (1.0 - interpolatedTime));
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
