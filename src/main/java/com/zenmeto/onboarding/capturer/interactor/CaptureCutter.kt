/*
 * Crops a camera capture to its detection area off the main thread and reports the result to a
 * listener. Each cutCapture call starts a new AsyncTask. In the background, doInBackground swaps
 * the capture dimensions for orientations other than 1, extracts the area, and then rotates it by
 * orientation code. On the main thread, onPostExecute passes a non-null bitmap to the success
 * callback or an error string to the error callback. The context is held through a WeakReference,
 * so the task alone does not keep it from being collected.
 */
package com.zenmeto.onboarding.capturer.interactor

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import app.capture.callback.CaptureCutter.ImageProcessListener
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.BitmapUtils
import detection.DetectionAreaExtractor
import resources.Strings
import java.lang.ref.WeakReference

class CaptureCutter
    (private val context: Context, private val listener: ImageProcessListener) :
    app.capture.callback.CaptureCutter {

    override fun cutCapture(
        image: Bitmap?, deviceOrientation: Int, previewWidth: Int, previewHeight: Int,
        captureWidth: Int, captureHeight: Int
    ) {
        CutCaptureTask(
            context, listener, image, deviceOrientation, previewWidth, previewHeight, captureWidth,
            captureHeight
        )
            .execute()
    }

    private class CutCaptureTask(context: Context, private val listener: ImageProcessListener, private val bitmap: Bitmap?, private val orientation: Int, private val previewWidth: Int, private val previewHeight: Int, private var captureWidth: Int, private var captureHeight: Int) :
        AsyncTask<Void?, Bitmap?, Bitmap?>() {
        private val context: WeakReference<Context>

        override fun doInBackground(vararg voids: Void?): Bitmap? {
            var output: Bitmap? = null
            try {
                // Width and height are swapped unless the orientation is 1
                if (orientation != 1) {
                    // For example, orientation 3 with a 1080x1920 capture passes 1920x1080 to the
                    // extractor.
                    val aux = captureWidth
                    captureWidth = captureHeight
                    captureHeight = aux
                }

                output = DetectionAreaExtractor.extractDetectionArea(
                    context.get()!!, bitmap, previewWidth, previewHeight,
                    captureWidth, captureHeight
                )
                // Codes 0 and 1, and any unknown value, keep the crop as it is; codes 2, 3 and 4
                // rotate it by 180, -90 and 90 degrees.
                when (orientation) {
                    0 -> {}
                    1 -> {}
                    2 -> output = BitmapUtils.rotateBitmap(
                        output, 180f
                    )

                    3 -> output = BitmapUtils.rotateBitmap(
                        output, -90f
                    )

                    4 -> output = BitmapUtils.rotateBitmap(
                        output, 90f
                    )

                    else -> {}
                }
            } catch (e: Exception) {
                // Any exception from extraction or rotation is logged here and becomes a null
                // result, which onPostExecute then reports as an error.
                OnboardingSession.dobLog!!.error(
                    TAG,
                    "onPictureTaken(): $e"
                )
                output = null
            }
            return output
        }

        /**
         * Runs on the main thread with the value returned by doInBackground.
         */
        override fun onPostExecute(bm: Bitmap?) {
            if (bm != null) {
                listener.onProccessImageFinish(bm)
            } else {
                listener.onProcessImageError(
                    context.get()!!.getString(Strings.inetum_error_processing_image)
                )
            }
        }

        init {
            this.context = WeakReference(context)
        }
    }

    companion object {
        val TAG: String = CaptureCutter::class.java.simpleName
    }
}
