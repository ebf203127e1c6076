package util

import android.content.Intent
import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * Puts the captured document (JPEG) in the result intent of the capture
 */
object HdCardImageWriter {

    const val EXTRA_CAPTURED_CARD_IMAGE = "com.zenmeto.capture.capturedCardImage"
    private const val JPEG_QUALITY = 80

    fun writeCapturedHDCardImage(intent: Intent, bitmap: Bitmap?) {
        if (bitmap == null) return
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)
        intent.putExtra(EXTRA_CAPTURED_CARD_IMAGE, stream.toByteArray())
    }
}
