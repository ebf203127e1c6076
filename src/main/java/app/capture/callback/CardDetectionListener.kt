/*
 * Receives what card detection reports: the detected bitmap or an error text, edge updates as
 * DetectionInfo, UI message and success-state changes, vibration, and notices for the first frame
 * and for processing.
 */
package app.capture.callback

import android.graphics.Bitmap
import com.zenmeto.onboarding.capturer.entity.detector.DetectionInfo

interface CardDetectionListener {

    fun onCardDetected(bitmap: Bitmap?)
    fun setUiToDetectionSuccess()
    fun vibrate()
    fun onCardDetectedError(errorMessage: String?)
    fun setUiInteractiveMessages(msg: Int)
    fun onEdgeUpdate(detectionInfo: DetectionInfo?)
    fun onFirstFrame(param: Int)
    fun processingImage()

}
