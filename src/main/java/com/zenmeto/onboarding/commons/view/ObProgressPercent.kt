/*
 * Progress bar that, when it is built, paints the progress layer of its drawable a solid primary
 * color. It expects a layer list whose progress layer is a RotateDrawable wrapping a
 * GradientDrawable, and the casts run outside the try, so a drawable with another structure throws
 * ClassCastException.
 */
package com.zenmeto.onboarding.commons.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.util.AttributeSet
import android.widget.ProgressBar
import app.resources2.ColorResources
import com.zenmeto.onboarding.OnboardingSession

class ObProgressPercent : ProgressBar {

    companion object {
        private val TAG = ObProgressPercent::class.java.simpleName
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
        val background = progressDrawable as LayerDrawable
        val rotateDrawable = background.findDrawableByLayerId(android.R.id.progress) as RotateDrawable
        val progressDrawable = rotateDrawable.drawable as GradientDrawable
        try {
            // Null-pointer and index errors from coloring are only logged and leave the previous
            // color in place, and logging needs the session logger to be set.
            progressDrawable.setColor(resources.getColor(ColorResources.colorPrimary))
        } catch (e: NullPointerException) {
            OnboardingSession.dobLog!!.error(TAG, e.toString())
        } catch (e: IndexOutOfBoundsException) {
            OnboardingSession.dobLog!!.error(TAG, e.toString())
        }
    }
}
