/*
 * Reports how image processing ended: with the resulting bitmap, or with an error message string.
 */
package app.capture.callback

import android.graphics.Bitmap

interface ProcessImageCallback {

    fun onProccessImageFinish(bitmap: Bitmap)

    fun onProccessImageError(errorMessage: String)

}
