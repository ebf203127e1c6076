package hardware

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera

/**
 * Checks the device can run the document capture
 */
object HardwareChecker {

    private const val MIN_PREVIEW_WIDTH = 640
    private const val MIN_PREVIEW_HEIGHT = 480

    /**
     * The back camera opens and gives a preview of at least 640x480
     */
    @Suppress("DEPRECATION")
    fun hardwareSupported(): Boolean {
        var camera: Camera? = null
        return try {
            camera = Camera.open() ?: return false
            camera.parameters.supportedPreviewSizes.any { it.width >= MIN_PREVIEW_WIDTH && it.height >= MIN_PREVIEW_HEIGHT }
        } catch (e: RuntimeException) {
            false
        } finally {
            camera?.release()
        }
    }

    fun deviceSupportsTorch(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
}
