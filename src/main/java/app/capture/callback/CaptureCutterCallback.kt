/*
 * Same cropping contract as CaptureCutter, but the bitmap must not be null and the angle is named
 * rotation.
 */
package app.capture.callback

import android.graphics.Bitmap

interface CaptureCutterCallback {

    fun cutCapture(bitmap: Bitmap, x: Int, y: Int, width: Int, height: Int, rotation: Int)

}
