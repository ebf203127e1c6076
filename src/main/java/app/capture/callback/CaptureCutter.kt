/*
 * Contract for cropping a possibly null bitmap to a rectangle at an orientation, with a nested
 * listener that receives the cropped bitmap or an error text.
 */
package app.capture.callback

import android.graphics.Bitmap

interface CaptureCutter {

    fun cutCapture(bitmap: Bitmap?, x: Int, y: Int, width: Int, height: Int, orientation: Int)

    interface ImageProcessListener {
        fun onProccessImageFinish(bitmap: Bitmap)

        fun onProcessImageError(errorMessage: String)
    }
}
