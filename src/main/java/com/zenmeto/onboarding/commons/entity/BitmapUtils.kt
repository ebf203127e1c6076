package com.zenmeto.onboarding.commons.entity

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.hardware.Camera
import android.util.Base64
import androidx.exifinterface.media.ExifInterface
import com.zenmeto.onboarding.OnboardingSession
import jj2000.j2k.decoder.Decoder
import jj2000.j2k.util.ParameterList
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer

/**
 * Utilities for Bitmap edition and format conversion.
 */
class BitmapUtils {
    /**
     * All helpers sit in the companion object, so callers use them without creating an instance.
     * The only field is the constant TAG.
     */
    companion object {
        private val TAG = BitmapUtils::class.java.simpleName

        /**
         * Rotates and mirrors the image stored at the given path according to its
         * EXIF orientation and writes the result back to the same file.
         *
         * @param context Application context
         * @param path    Path
         * @param mirror  Flag to mirror
         * @return Bitmap
         * @throws IOException
         */
        @Throws(IOException::class)
        fun rotateIfNecessary(context: Context, path: String?, mirror: Boolean): Bitmap {
            var imageBitmap: Bitmap?
            val matrix: Matrix
            val exif: ExifInterface
            try {
                // A missing or unreadable file is logged and rethrown before anything is decoded,
                // so the file is left untouched in that case.
                exif = ExifInterface(path!!)
            } catch (e: IOException) {
                OnboardingSession.dobLog!!.error(TAG, "rotateIfNecessary()$e")
                throw e
            }

            // ORIENTATION_UNDEFINED is the fallback when the tag is absent. The portrait flag
            // below treats that case separately.
            val iorientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            var portrait = false
            OnboardingSession.dobLog!!.debug(TAG, "orientation: $iorientation")
            matrix = Matrix()
            val options = BitmapFactory.Options()
            // With a mutable source, createBitmap returns a new bitmap even for an identity
            // matrix. Recycling originalBitmap later therefore never frees the returned image.
            options.inMutable = true

            val originalBitmap = BitmapFactory.decodeFile(path, options)
            when (iorientation) {
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                    -> matrix.setScale(-1f, 1f)
                ExifInterface.ORIENTATION_ROTATE_180
                    -> matrix.postRotate(180f)
                // Each mirrored case is a turn followed by a horizontal flip: 180° for
                // FLIP_VERTICAL, 90° for TRANSPOSE and -90° for TRANSVERSE.
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    matrix.setRotate(180f)
                    matrix.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    matrix.setRotate(90f)
                    matrix.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_ROTATE_90
                    -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    matrix.setRotate(-90f)
                    matrix.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_ROTATE_270
                    -> matrix.postRotate(270f)
                // With no tag the matrix stays identity. The portrait flag makes the portrait step
                // below choose its direction from mirror.
                ExifInterface.ORIENTATION_UNDEFINED
                    -> portrait = true
                else -> {
                    // Do nothing. The original image is fine.
                }
            }
            imageBitmap = Bitmap.createBitmap(
                originalBitmap,
                0,
                0,
                originalBitmap.width,
                originalBitmap.height,
                matrix,
                true
            )
            val config = context.resources.configuration

            // In a portrait configuration, a landscape result is turned upright. setRotate resets
            // the matrix, so this second pass starts again from originalBitmap and replaces the
            // EXIF pass instead of adding to it. Example: a 1920x1080 untagged file with mirror
            // false becomes 1080x1920.
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (imageBitmap.width > imageBitmap.height) {
                    if (portrait) {
                        // Untagged images turn -90° when mirror is set and 90° otherwise. Tagged
                        // images always turn -90°.
                        if (mirror) {
                            matrix.setRotate(-90f)
                        } else {
                            matrix.setRotate(90f)
                        }
                    } else {
                        matrix.setRotate(-90f)
                    }

                    imageBitmap = Bitmap.createBitmap(
                        originalBitmap,
                        0,
                        0,
                        originalBitmap.width,
                        originalBitmap.height,
                        matrix,
                        true
                    )
                }
            }

            // Only the decoded source is freed. The returned bitmap stays usable by the caller.
            originalBitmap.recycle()
            // The file at path is overwritten with a quality-100 JPEG. Bitmap.compress writes no
            // EXIF tags, so a later call on the same file reads ORIENTATION_UNDEFINED.
            val out = FileOutputStream(File(path))
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.close()
            return imageBitmap
        }

        /**
         * Resize an image keeping the aspect-ratio. The step inSampleSize is increased
         * in the recursive call while the resulting file is bigger than maxSizeKb.
         *
         * @param file         File of the image
         * @param inSampleSize Sample
         * @param quality      jpeg quality
         * @param maxSizeKb    Max size of file in kb
         * @throws IOException
         */
        @Throws(IOException::class)
        fun compressBitmap(file: File, inSampleSize: Int, quality: Int, maxSizeKb: Int) {
            val options = BitmapFactory.Options()
            // A value of n decodes about 1/n of each side. BitmapFactory rounds other values down
            // to a power of two, so 3 behaves like 2.
            options.inSampleSize = inSampleSize
            val fileInputStream = FileInputStream(file)
            val bitmap = BitmapFactory.decodeStream(fileInputStream, null, options)
            fileInputStream.close()
            // An undecodable file is left as it is, and the recursion ends here.
            if (bitmap == null) {
                return
            }

            // The file is rewritten in place, so each deeper pass decodes the already shrunk JPEG
            // and the sampling compounds from pass to pass.
            val fileOutputStream = FileOutputStream(file.getAbsolutePath())
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream)
            }
            fileOutputStream.close()

            // Integer division means up to 1023 extra bytes still pass. Example: with maxSizeKb
            // 200, a 205,823-byte file gives 200 and stops.
            if (file.length() / 1024 > maxSizeKb) {
                compressBitmap(file, inSampleSize + 1, quality, maxSizeKb)
            }

            // Each level frees its bitmap only after all deeper passes have returned.
            bitmap?.recycle()

        }

        /**
         * Decode picture frame data into a Bitmap.
         *
         * @param data       Picture data
         * @param parameters Camera parameters
         * @return Bitmap
         */
        fun pictureFrameDataToBitmap(data: ByteArray, parameters: Camera.Parameters?): Bitmap {
            return BitmapFactory.decodeByteArray(data, 0, data.size)
        }

        /**
         * Convert camera preview YUV data to a Bitmap.
         *
         * @param preview    Preview data
         * @param parameters Camera parameters
         * @return Bitmap
         */
        fun previewFrameYuvDataToBitmap(preview: ByteArray?, parameters: Camera.Parameters): Bitmap {
            // YuvImage accepts only NV21 and YUY2; any other previewFormat throws
            // IllegalArgumentException.
            val image = YuvImage(
                preview,
                parameters.previewFormat, parameters.previewSize.width,
                parameters.previewSize.height, null
            )

            val stream = ByteArrayOutputStream()
            // The crop rectangle covers the whole preview frame. The JPEG is then decoded again,
            // so the bitmap carries quality-100 JPEG loss.
            image.compressToJpeg(
                Rect(
                    0, 0, parameters.previewSize.width,
                    parameters.previewSize.height
                ), 100, stream
            )
            val bytes = stream.toByteArray()
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }

        /**
         * Convert a Bitmap to Base64
         *
         * @param srs Input bitmap
         * @return Base64 image
         */
        fun bitmapToBase64(srs: Bitmap?): String {
            // A null bitmap gives an empty string. NO_WRAP keeps the Base64 text on a single line.
            var b64String = ""
            if (srs != null) {
                val baos = ByteArrayOutputStream()
                srs.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                b64String = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
            }
            return b64String
        }

        /**
         * Convert camera preview data to a JPEG byte array.
         *
         * @param cameraData Preview data
         * @param parameters Camera parameters
         * @return JPEG byte array
         */
        fun previewFrameDataToJPEGByteArray(cameraData: ByteArray?, parameters: Camera.Parameters): ByteArray {
            val image = YuvImage(
                cameraData,
                parameters.previewFormat, parameters.previewSize.width,
                parameters.previewSize.height, null
            )

            val stream = ByteArrayOutputStream()

            image.compressToJpeg(
                Rect(
                    0, 0, parameters.previewSize.width,
                    parameters.previewSize.height
                ), 100, stream
            )

            return stream.toByteArray()
        }

        /**
         * Convert a Bitmap to a byte array.
         *
         * @param input Bitmap
         * @return Bitmap array
         */
        fun bitmapToByteArray(input: Bitmap): ByteArray {
            // These are raw pixels in the bitmap's own config, with no header or size. Example:
            // 100x100 ARGB_8888 gives 40,000 bytes, so the caller must keep width, height and
            // config.
            val buffer = ByteBuffer.allocate(input.byteCount)

            input.copyPixelsToBuffer(buffer)

            return buffer.array()
        }

        /**
         * Convert a byte array to Bitmap
         *
         * @param b Byte array
         * @return Bitmap
         */
        fun JPEGByteArrayToBitmap(b: ByteArray?): Bitmap? {
            return if (b != null) BitmapFactory.decodeByteArray(b, 0, b.size) else null
        }

        /**
         * Enconde a byte array to string using Base64.
         *
         * @param bits Byte array
         * @return String
         */
        fun encondeByteArrayToString(bits: ByteArray?): String {
            return Base64.encodeToString(bits, Base64.NO_WRAP)
        }

        /**
         * Convert a Bitmap to a JPEG byte array with the given quality.
         *
         * @param input   Bitmap
         * @param quality Quality [0-100]
         * @return Byte array
         */
        fun bitmapToJPEGByteArray(input: Bitmap, quality: Int): ByteArray {
            val streamBitmap = ByteArrayOutputStream()
            input.compress(Bitmap.CompressFormat.JPEG, quality, streamBitmap)
            return streamBitmap.toByteArray()
        }

        /**
         * Decode a JP2K/JPEG2000 image to a Bitmap.
         *
         * @param context     Application context.
         * @param mimeType    mimetype
         * @param inputStream inputstream of image to decode
         * @return result Bitmap image
         */
        @Throws(IOException::class)
        fun decodeImage(context: Context, mimeType: String, inputStream: InputStream): Bitmap? {
            // Only the two JPEG 2000 mime types, compared case-insensitively, go through the
            // file-based decoder. Everything else goes to BitmapFactory.
            if (mimeType.equals("image/jp2", ignoreCase = true) || mimeType.equals("image/jpeg2000", ignoreCase = true)) {
                val out: OutputStream?
                // writes all image bytes into a temp file into cache
                out = FileOutputStream(File(context.cacheDir, "temp.jp2"))
                // The buffer size comes from available(), or 24,576 bytes when it reports 0. The
                // loop copies until -1, so this size only changes the number of reads.
                val buf = ByteArray(if (inputStream.available() > 0) inputStream.available() else 8 * 3072)
                var len = inputStream.read(buf)
                while (len != -1) {
                    out.write(buf, 0, len)
                    len = inputStream.read(buf)
                }
                out.close()

                // JPEG 2000 decoding into a temp PPM file
                val info = Decoder.getAllParameters()
                val defaults = ParameterList()
                // Column 3 of each parameter row holds its default and column 0 its name. Rows
                // without a default are skipped.
                for (i in info.size - 1 downTo 0) {
                    if (info[i][3] != null) {
                        defaults.put(info[i][0], info[i][3]!!)
                    }
                }
                val props = ParameterList(defaults)
                // These options override the defaults: input is temp.jp2 and output is temp.ppm,
                // which is read back below.
                props.setProperty("rate", "3")
                props.setProperty("o", context.cacheDir.toString() + "/temp.ppm")
                props.setProperty("debug", "on")
                props.setProperty("i", context.cacheDir.toString() + "/temp.jp2")

                Decoder(props).run()

                //read the ppm
                BufferedInputStream(FileInputStream(File(context.cacheDir.toString() + "/temp.ppm"))).use { input ->
                if (input.read() != 'P'.toInt() || input.read() != '6'.toInt()) {
                    return null
                }
                input.read() // new line
                var curChar = input.read().toChar()
                var width = ""
                // width ends at the separating space
                while (curChar != ' ') {
                    width += curChar
                    curChar = input.read().toChar()
                }
                // The byte that ends the height is consumed by the loop, so the next three bytes
                // must spell 255.
                curChar = input.read().toChar()
                var heigth = ""
                while (curChar in '0'..'9') {
                    heigth += curChar
                    curChar = input.read().toChar()
                }
                if (input.read() != '2'.toInt() || input.read() != '5'.toInt() || input.read() != '5'.toInt()) {
                    return null
                }
                input.read() // new line

                // retrieving image
                val siz = width.toInt() * heigth.toInt()
                val pic = IntArray(siz)
                val pixel = IntArray(3)
                var count = 0
                var rgbCount = 0
                val rgb = ByteArray(3)

                var componentNumber: Int
                // read may return fewer than three bytes. count carries a partial pixel across
                // reads, and a pixel is stored only once all three components are in.
                componentNumber = input.read(rgb)
                while (componentNumber > 0) {
                    var index = 0
                    while (index < componentNumber) {
                        // Maps a signed byte to 0..255, so -1 becomes 255.
                        pixel[count] = if (rgb[index] >= 0) rgb[index].toInt() else rgb[index] + 256
                        count++
                        if (count == rgb.size) {
                            pic[rgbCount] = Color.rgb(pixel[0], pixel[1], pixel[2])
                            count = 0
                            rgbCount++
                        }
                        index++
                    }
                    componentNumber = input.read(rgb)
                }

                //binary bitmap
                return Bitmap.createBitmap(pic, width.toInt(), heigth.toInt(), Bitmap.Config.ARGB_8888)
                }
            } else
                if (mimeType.equals("image/jpeg", ignoreCase = true)) {
                    // Both branches decode identically. BitmapFactory returns null on data it
                    // cannot decode.
                    return BitmapFactory.decodeStream(inputStream)
                } else {
                    // other image formats
                    return BitmapFactory.decodeStream(inputStream)
                }
        }

        /**
         * Rotate a Bitmap
         *
         * @param source  Bitmap
         * @param degrees Degrees to rotate.
         * @return Bitmap rotated
         */
        fun rotateBitmap(source: Bitmap, degrees: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(degrees)
            // createBitmap shifts the rotated result back into view, so 90° turns a 100x50 bitmap
            // into 50x100.
            return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        }

        /**
         * Save a Bitmap in a file.
         *
         * @param bitmap Bitmap
         * @param file   String pathfile
         * @throws IOException
         */
        @Throws(IOException::class)
        fun bitmapToFile(bitmap: Bitmap, file: String?) {
            val f = File(file)
            var fout: OutputStream? = null
            fout = FileOutputStream(f)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
            fout.close()
            // The caller's bitmap is recycled after writing and must not be used afterwards.
            bitmap.recycle()

        }

        /**
         * Write an InputStream to a File.
         *
         * @param is   An inputStream.
         * @param file File
         */
        @Throws(IOException::class)
        fun writeBytesToFile(`is`: InputStream, file: File?) {
            // The input is copied in 2 KB chunks. The input stream is left open for the caller to
            // close.
            val ouput = ByteArray(2 * 1024)
            val fos = FileOutputStream(file)

            var read: Int = `is`.read(ouput)
            while (read > -1) {
                fos.write(ouput, 0, read)
                read = `is`.read(ouput)
            }
            fos.close()

        }

        /**
         * Obtain the status bar height in Pixels.
         *
         * @param context Application context
         * @return Status bar height.
         */
        fun getStatusBarHeight(context: Context): Int {
            val result: Int
            // Looks up the platform dimen by name; the result is 0 when the resource is not found.
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = context.resources.getDimensionPixelSize(resourceId)

            } else
                result = 0
            return result
        }

        /**
         * Convert pixels in dp.
         *
         * @param px      Pixels
         * @param context Application context
         * @return dp value.
         */
        fun convertPixelsToDp(px: Float, context: Context): Float {
            val resources = context.resources
            val metrics = resources.displayMetrics
            // At 480 dpi the divisor is 3, so 300 px becomes 100 dp.
            val dp = px / (metrics.densityDpi / 160f)
            return dp
        }

        /**
         * Converts dp in pixels
         * @param dp dp to convert in pixels
         * @param context Application context
         * @return pixels
         */
        fun convertDpToPixel(dp: Float, context: Context): Float {
            val resources = context.resources
            val metrics = resources.displayMetrics
            // This is the inverse of convertPixelsToDp: at 480 dpi, 100 dp becomes 300 px.
            val px = dp * (metrics.densityDpi / 160f)
            return px
        }

        /**
         * Read a file's content and convert it to base64.
         *
         * @param path File path.
         * @return String with the data encoded as base64.
         */
        fun getFileInStringByteBase64(path: String?): String? {
            try {
                val file = File(path)
                val inputStream = FileInputStream(file)
                val ous = ByteArrayOutputStream()
                val buf = ByteArray(1024)
                var len = inputStream.read(buf)
                while (len != -1) {
                    ous.write(buf, 0, len)
                    len = inputStream.read(buf)
                }

                // The whole file is held in memory, plus its Base64 text at about 4/3 of that
                // size. Any exception is logged and gives null.
                val stringfromByteWithBase64 =
                    Base64.encodeToString(ous.toByteArray(), Base64.NO_WRAP)

                inputStream.close()
                return stringfromByteWithBase64

            } catch (e: Exception) {
                OnboardingSession.dobLog!!.error(TAG, "getFileInStringByteBase64():$e")
            }

            return null
        }

        /**
         * Read a JPG file into a JPEG byte array.
         *
         * @param pathFile File path.
         * @return Byte array.
         */
        fun fileJPGToByteArray(pathFile: String?): ByteArray {
            // The image is decoded and re-encoded at quality 80, so the bytes differ from the
            // file's own.
            val b = BitmapFactory.decodeFile(pathFile)
            val baos = ByteArrayOutputStream()
            b.compress(Bitmap.CompressFormat.JPEG, 80, baos)
            val ba = baos.toByteArray()
            return ba
        }

        fun drawableToBitmap(drawable: Drawable): Bitmap {
            // A BitmapDrawable's own bitmap is returned rather than a copy.
            if (drawable is BitmapDrawable && drawable.bitmap != null) {
                return drawable.bitmap
            }

            var bitmap: Bitmap
            // Drawables without an intrinsic size are drawn into a 1x1 bitmap.
            if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) // Single color bitmap will be created of 1x1 pixel
            } else {
                bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
                )
            }

            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        fun isBitmapEmpty(myBitmap: Bitmap): Boolean {
            // sameAs compares size, config and pixels, so this is true only when every pixel
            // equals a fresh blank bitmap.
            val blank = Bitmap.createBitmap(myBitmap.width, myBitmap.height, myBitmap.config ?: Bitmap.Config.ARGB_8888)
            return myBitmap.sameAs(blank)
        }
    }
}
