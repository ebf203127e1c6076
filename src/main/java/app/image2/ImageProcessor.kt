package app.image2

import android.graphics.Bitmap
import app.document.DocumentResult

/**
 * Interface to process captured images
 */
interface ImageProcessor {
  /**
   * Callback for processImage: onProcess receives a DocumentResult, which may be null, and
   * onErrorProcess receives an error message.
   */
  interface ProcessListener {
    /**
     * Method to attend the OK response
     */
    fun onProcess(documentResult: DocumentResult?)

    /**
     * Method to attend the error response
     */
    fun onErrorProcess(message: String?)
  }

  fun processImage(
    data: Bitmap?,
    bracketMain: Int,
    bracketMainW: Int,
    bracketMainEnd: Int,
    bracketMainH: Int,
    widthBracket: Int,
    heightBracket: Int,
    distance: Float
  )

  fun stopProcess()
}
