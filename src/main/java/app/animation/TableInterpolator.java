package app.animation;

import android.view.animation.Interpolator;

/**
 * Maps an input in [0, 1] onto a lookup table of evenly spaced samples, blending the two nearest
 * entries.
 */
abstract class TableInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    protected TableInterpolator(float[] values) {
        this.values = values;
        // Spacing between table entries in input units. Five entries give 0.25, so tables need at
        // least two entries.
        step = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f)
            return 1.0f;
        if (input <= 0f)
            return 0f;

        // Calculate index - We use min with length - 2 to avoid IndexOutOfBoundsException when
        // we lerp (linearly interpolate) in the return statement
        final int position = Math.min((int) (input * (values.length - 1)), values.length - 2);

        // Calculate values to account for small offsets as the lookup table has discrete values
        final float quantized = position * step;
        // With step 0.25, input 0.3 gives position 1, diff 0.05 and weight 0.2.
        final float diff = input - quantized;
        final float weight = diff / step;

        // Linearly interpolate between the table values
        return values[position] + weight * (values[position + 1] - values[position]);
    }
}
