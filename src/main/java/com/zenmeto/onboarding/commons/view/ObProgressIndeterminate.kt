/*
 * Spinner that recolors its indeterminate drawable, using the primary color by default. setColor
 * expects a layer list whose progress layer is a RotateDrawable wrapping a GradientDrawable, and
 * gives that gradient colors running from transparent to the chosen color.
 */
package com.zenmeto.onboarding.commons.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.util.AttributeSet
import android.widget.ProgressBar
import app.resources2.ColorResources
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.ResourceHelper

class ObProgressIndeterminate : ProgressBar {

    companion object {
        private val TAG = ObProgressIndeterminate::class.java.simpleName
    }

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    // Initialization method
    // -----------------------------
    private fun init() {
        setColor(ColorResources.colorPrimary, false)
    }

    // Set color to the progress draw
    // -----------------------------
    fun setColor(color: Int, isAttribute: Boolean) {
        // These casts run outside the try, so a drawable with another structure throws
        // ClassCastException to the caller.
        val background = indeterminateDrawable as LayerDrawable
        val rotateDrawable = background.findDrawableByLayerId(android.R.id.progress) as RotateDrawable
        val progressDrawable = rotateDrawable.drawable as GradientDrawable
        try {
            progressDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
            // With stops transparent, transparent, color from top to bottom, the color fades in
            // over the lower half. isAttribute chooses between resolving a theme attribute and
            // reading a color resource.
            progressDrawable.setColors(intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, if (isAttribute) ResourceHelper.getColorAttribute(context, color) else resources.getColor(color)))
        } catch (e: IndexOutOfBoundsException) {
            // Index errors are logged through the session logger, which must already be set.
            OnboardingSession.dobLog!!.error(TAG, e.toString())
        }
    }
}
