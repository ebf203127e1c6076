/*
 * Wraps a Play Services face detector built to track only the most prominent face, and forwards
 * each detection, status and focus call to it unchanged. Between start() and stop(), each frame
 * passed to detect() is also kept as an NV21 YuvImage in lastYuvImage. Callers read that image
 * after detection, and it keeps the last frame captured even after stop().
 */
package face

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.YuvImage
import android.util.SparseArray
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.face.Face
import com.google.android.gms.vision.face.FaceDetector

class FrameFaceDetector(context: Context) : Detector<Face>() {

    /**
     * All detection work is done by this delegate; this class adds only frame capture.
     */
    private val mDelegate: Detector<Face>
    var isStart = false
    private set
    var lastYuvImage: YuvImage? = null
    private set

    init {
        mDelegate =
            FaceDetector.Builder(context).setProminentFaceOnly(true).setTrackingEnabled(true).setClassificationType(1).setLandmarkType(
                1
            ).build()
    }


    override fun detect(frame: Frame): SparseArray<Face> {
        if (isStart) {
            // This backing array is shared with the frame rather than copied, and is paired with
            // the frame's metadata width and height.
            val data: ByteArray = frame.grayscaleImageData.array()
            // Keep the latest frame as an NV21 image while started
            lastYuvImage = YuvImage(
                data,
                ImageFormat.NV21,
                frame.metadata.width,
                frame.metadata.height,
                null
            )
        }

        // Detection runs on every frame whether or not capture is started.
        return mDelegate.detect(frame)
    }

    override fun isOperational(): Boolean {
        return mDelegate.isOperational()
    }

    override fun setFocus(i: Int): Boolean {
        return mDelegate.setFocus(i)
    }

    fun start() {
        isStart = true
    }

    fun stop() {
        isStart = false
    }
}
