/*
 * Reads the machine-readable zone of passports and ID cards from camera frames on a background
 * thread. processImage stores at most one pending frame with its crop rectangle and rotation. The
 * thread started in init takes that frame, rotates and crops it, and hands it to ML Kit text
 * recognition. Recognized text goes to MrzParser, and the listener hears only of passport or ID
 * card results or of recognition failures. The loop keeps polling until stopProcess sets
 * passportOrDniDetected.
 */
package com.zenmeto.pruebaocr.interactors

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import app.document.DocumentResult.DocumentType
import java.util.concurrent.CopyOnWriteArrayList
import sb.MrzParser
import app.image2.ImageProcessor

class MrzImageProcessor(val listener: ImageProcessor.ProcessListener) : ImageProcessor,
    Runnable {
    /**
     * With a limit of one, frames that arrive while one is pending are discarded rather than
     * queued.
     */
    val MAX_BITMAPS = 1

    /**
     * These geometry fields are written by processImage along with an accepted frame and read by
     * bitmapCrop on the worker thread.
     */
    var imageHeight: Int = 0
    var imageWidth: Int = 0
    var cropWidth: Int = 0
    var cropHeight: Int = 0
    var cropX: Int = 0
    var cropY: Int = 0
    var rotation: Float = 0.toFloat()
    var working = false
    /**
     * Volatile so the worker loop sees a stop request made from another thread.
     */
    @Volatile var passportOrDniDetected = false

    private var originalBitmaps = CopyOnWriteArrayList<Bitmap?>()

    val textRecognition: TextRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)

    init {
        originalBitmaps = CopyOnWriteArrayList()
        // run detector thread
        Thread(this).start()
    }

    /**
     * Rotation is applied first, so the crop rectangle is in the rotated image's coordinates. For
     * example, a 1920x1080 frame rotated by 90 becomes 1080x1920, and a crop at x 0, y 600 with
     * width 1080 and height 700 fits because 600+700 <= 1920. If the rectangle overruns the
     * rotated bounds, the whole rotated bitmap is returned uncropped.
     */
    private fun bitmapCrop(bitmap: Bitmap): Bitmap {

        val wCropped = cropWidth
        val hCropped = cropHeight
        val xCropped = cropX
        val yCropped = cropY

        val matrix = Matrix()
        matrix.postRotate(rotation)

        // rotates the original image
        var bmOut =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

        // checks cropped rectangle not exceed original rectangle bounds
        if (hCropped + yCropped <= bmOut.height && wCropped + xCropped <= bmOut.width) {
            // creates bitmap from crop rectangle
            bmOut = Bitmap.createBitmap(bmOut, xCropped, yCropped, wCropped, hCropped)
        }
        return bmOut
    }

    private fun parserPassport(it2: String) {
        // Empty text is ignored, and so is any text arriving after stopProcess. Recognition is
        // asynchronous, so results can still come in after the loop has ended.
        if (it2.isNotEmpty() && !passportOrDniDetected) {
            Log.i("scanning", "text length: ${it2.length}")
            val mrzResult = MrzParser.parser(it2)
            Log.i("result preview: ", mrzResult.documentType.toString())
            if (mrzResult.documentType == DocumentType.PASSPORT || mrzResult.documentType == DocumentType.ID_CARD) {
                listener.onProcess(mrzResult)
            }
        }
    }

    override fun processImage(
        originalImage: Bitmap?,
        imageWidth: Int,
        imageHeight: Int,
        cropX: Int,
        cropY: Int,
        cropWidth: Int,
        cropHeight: Int,
        rotation: Float
    ) {
        // If a frame is already waiting, the call does nothing, and its geometry parameters are
        // discarded too.
        if (originalBitmaps.size < MAX_BITMAPS) {
            originalBitmaps.add(originalImage)
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            this.cropWidth = cropWidth
            this.cropHeight = cropHeight
            this.cropX = cropX
            this.cropY = cropY
            this.rotation = rotation
        }
    }

    override fun run() {
        while (!passportOrDniDetected) {
            // checks existence of new frame to be processed
            if (originalBitmaps.size > 0) {
                working = true
                // checks not null reference of frame
                originalBitmaps[0]?.let {

                    // The bitmap is already rotated by bitmapCrop, so ML Kit is given a rotation
                    // of 0.
                    val image = InputImage.fromBitmap(bitmapCrop(it), 0)

                    // process returns at once, so the loop removes the frame and may start on the
                    // next one before this result arrives.
                    textRecognition.process(image)
                        .addOnSuccessListener(object : OnSuccessListener<Text>{
                            override fun onSuccess(visionText: Text) {
                                parserPassport(visionText.text)
                            }

                        })
                        .addOnFailureListener(object : OnFailureListener{
                            override fun onFailure(error: Exception) {
                                listener.onErrorProcess(error.toString())
                            }

                        })
                }
                // removes item from the list
                originalBitmaps.removeAt(0)
            }
        }
    }

    /**
     * Ends the worker loop after its current pass and makes parserPassport ignore any later
     * recognition results.
     */
    override fun stopProcess() {
        passportOrDniDetected = true
    }
}
