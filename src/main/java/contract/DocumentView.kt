package contract

import android.graphics.Bitmap
import com.zenmeto.onboarding.capturer.entity.detector.DetectionInfo
import com.zenmeto.onboarding.commons.entity.CaptureStage

/**
 * Document capture screen, as the presenter drives it
 */
interface DocumentView {

    fun showCameraButtonInstructions()

    fun fragmentActive(bmResult: Bitmap)

    fun onUploadFinish()

    fun setUiToDetectionSuccess()

    fun finishView()

    fun onEdgeUpdate(detectionInfo: DetectionInfo?)

    fun onTick(timeLeft: Long)

    fun changeBottomBarFragmentMode(bottomBarMode: CaptureStage)

    fun getBottomBarFragmentMode(): CaptureStage

    fun onFirstFrame(orientation: Int)

    fun onCardDetected(detectedBitmap: Bitmap)
}
