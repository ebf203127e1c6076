package detection

import android.content.Context
import android.graphics.Bitmap

/**
 * Crops from a full-size capture the area of the document guide shown on the preview
 */
object DetectionAreaExtractor {

    // ID-1 card proportion and the share of the preview width the guide takes
    private const val GUIDE_ASPECT = 85.6f / 53.98f
    private const val GUIDE_WIDTH_SHARE = 0.9f

    fun extractDetectionArea(
        context: Context, bitmap: Bitmap?, previewWidth: Int, previewHeight: Int,
        captureWidth: Int, captureHeight: Int
    ): Bitmap {
        val source = bitmap ?: throw IllegalArgumentException("No image to process")
        // Guide on the preview, centred
        val guideWidth = previewWidth * GUIDE_WIDTH_SHARE
        val guideHeight = Math.min(guideWidth / GUIDE_ASPECT, previewHeight.toFloat())
        val left = (previewWidth - guideWidth) / 2
        val top = (previewHeight - guideHeight) / 2
        // Same area on the capture
        val scaleX = captureWidth.toFloat() / previewWidth
        val scaleY = captureHeight.toFloat() / previewHeight
        val x = (left * scaleX).toInt().coerceIn(0, source.width - 1)
        val y = (top * scaleY).toInt().coerceIn(0, source.height - 1)
        val width = (guideWidth * scaleX).toInt().coerceAtMost(source.width - x)
        val height = (guideHeight * scaleY).toInt().coerceAtMost(source.height - y)
        return Bitmap.createBitmap(source, x, y, width, height)
    }
}
