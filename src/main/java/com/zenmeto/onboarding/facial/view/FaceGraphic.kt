/*
 * Tracks one detected face, draws an oval over it on the overlay, and grades the face's pose, size
 * and placement against a fixed target rectangle derived from the overlay size. updateFace stores
 * the face, requests a redraw, maps the face into view coordinates, then checks head rotation,
 * face width against the target width, and intersection-over-union with the target, returning a
 * DetectionStatus. draw later reads the same stored face. Once a check passes the overlap
 * threshold, isCheckFase stays true, so every later status keeps isIouCorrect set.
 */
package com.zenmeto.onboarding.facial.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.DisplayMetrics
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.face.Face
import com.zenmeto.onboarding.OnboardingSession
import face.DetectionState
import face.DetectionStatus

/**
 * Graphic that draws an oval around the detected face within an associated graphic overlay view
 * and checks whether the face is placed correctly inside the detection area.
 */
class FaceGraphic constructor(
    overlay: GraphicOverlay,
    imageWidth: Int
) : GraphicOverlay.Graphic(overlay) {

    companion object {
        private const val TAG = "GraphicOverlayKotlin.Graphic"

        private const val FACE_POSITION_RADIUS = 10.0f
        /**
         * Stroke width in pixels of the oval drawn around the face.
         */
        private const val BOX_STROKE_WIDTH = 12.0f

        private val COLOR_GREEN = Color.parseColor("#2CDE73")
        private val COLOR_BLUE = Color.parseColor("#02a7a0")
    }

    /**
     * Volatile so that a face written by updateFace is visible to draw when the two run on
     * different threads; null means draw paints nothing.
     */
    @Volatile private var mFace: Face? = null
    /**
     * Fraction of the target rectangle's height and width a face must reach for isFaceEnoughBig.
     */
    private val minFaceHeightFactor = .15
    private val minFaceWidthFactor = .15
    private var faceId: Int = 0
    private var scaleFactor: Float = 2f
    private var quality: Int = 0

    private var color: Int = COLOR_GREEN
    private val mFacePositionPaint: Paint
    private var mIdPaint: Paint? = null
    private val mBoxPaint: Paint
    private var rectFace: RectF? = null
    private var showOverlay = true

    /**
     * Fixed at construction from the overlay's size at that moment; every target rectangle is
     * derived from it, so a later resize of the overlay is not reflected.
     */
    private val screenRect: RectF

    // Fase de chequeo positivo
    var isCheckFase = false

    init {
        val selectedColor = COLOR_GREEN

        mFacePositionPaint = Paint()
        mFacePositionPaint.color = selectedColor

        mBoxPaint = Paint()
        mBoxPaint.color = selectedColor
        mBoxPaint.style = Paint.Style.STROKE
        mBoxPaint.strokeWidth = BOX_STROKE_WIDTH

        screenRect = RectF(0f, 0f, overlay.width.toFloat(), overlay.height.toFloat())

        OnboardingSession.dobLog!!.debug(TAG, "color = $color width = $imageWidth")
        val resources = overlay.context.resources
        val metrics = resources.displayMetrics
        // Scale chosen by screen density: 32 for low, 16 for medium or high, 8 for any other
        // density.
        when (metrics.densityDpi) {
            DisplayMetrics.DENSITY_LOW -> {
                scaleFactor = 32.0f
            }

            DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_HIGH -> {
                scaleFactor = 16.0f
            }

            else -> {
                scaleFactor = 8.0f
            }
        }
    }

    /**
     * Scans all detections linearly by width times height; on equal areas the later face wins
     * because of >=, and no detections gives null.
     */
    private fun getBiggestFace(results: Detector.Detections<Face>): Face? {
        var biggestFace: Face? = null

        val count = results.detectedItems.size()
        var i = 0
        while (i < count) {
            val face = results.detectedItems[i]

            // Compare areas
            if (biggestFace == null || face.height * face.width >= biggestFace.height * biggestFace.width) {
                biggestFace = face
            }
            i++
        }

        return biggestFace
    }

    /**
     * Target area: top at 1/7 of the height, bottom at 2/3, width equal to that height divided by
     * 1.25, centred horizontally. For a 1080x1920 overlay: top 274.29, bottom 1280, height
     * 1005.71, width 804.57, left 137.71, right 942.29.
     */
    private fun getScaleDetectionRect(): RectF {
        val heightScreen = screenRect.height()
        val widthScreen = screenRect.width()

        val top = heightScreen / 7
        val bottom = heightScreen - heightScreen / 3
        val left = (widthScreen - ((bottom - top) / 1.25).toFloat()) / 2
        val right = widthScreen - left

        return RectF(left, top, right, bottom)
    }

    /**
     * Centre and half-width come from the overlay's translate and scale helpers; the height is
     * forced to 1.25 times the width, the same ratio as the target, so the face's own height does
     * not affect the rectangle.
     */
    private fun getScaleRectFace(face: Face): RectF {
        val centerX = translateX(face.position.x + face.width / 2)
        val centerY = translateY(face.position.y + face.height / 2)
        val offsetFaceWidth = scaleX(face.width / 2.0f)
        val personRight = centerX - offsetFaceWidth
        val personLeft = centerX + offsetFaceWidth
        val offsetFaceHeight = (personLeft - personRight) * 1.25f / 2

        val rectF = RectF(personRight,
                centerY - offsetFaceHeight,
                personLeft,
                centerY + offsetFaceHeight)

        return rectF
    }

    /**
     * Treats edges as inclusive pixels, hence the +1 terms, and clamps disjoint overlaps to zero.
     * Example: (0,0,9,9) and (5,0,14,9) each cover 100, overlap 5x10=50, union 150, giving 0.333.
     */
    private fun intersectionOverUnion(rect1: RectF, rect2: RectF): Float {
        val intersectionLeft = Math.max(rect1.left, rect2.left)
        val intersectionTop = Math.max(rect1.top, rect2.top)
        val intersectionRight = Math.min(rect1.right, rect2.right)
        val intersectionBottom = Math.min(rect1.bottom, rect2.bottom)

        val intersectionArea = Math.max(0f, intersectionRight - intersectionLeft + 1) *
                Math.max(0f, intersectionBottom - intersectionTop + 1)
        val area1 = (rect1.right - rect1.left + 1) * (rect1.bottom - rect1.top + 1)
        val area2 = (rect2.right - rect2.left + 1) * (rect2.bottom - rect2.top + 1)
        val iou = intersectionArea / (area1 + area2 - intersectionArea)

        return iou
    }

    fun setId(id: Int) {
        faceId = id
    }

    fun setShowOverlay(showOverlay: Boolean) {
        this.showOverlay = showOverlay
    }

    /**
     * The colour only changes while the overlay is shown.
     */
    private fun setColor(color: Int) {
        if (showOverlay) {
            this.color = color
        }
    }

    /**
     * True when at least two faces pass isFaceEnoughBig; counting stops as soon as the second one
     * is found.
     */
    fun areFacesBig(detectionResults: Detector.Detections<Face>): Boolean {
        var countFacesBig = 0
        val count = detectionResults.detectedItems.size()
        for (i in 0 until count) {
            if (isFaceEnoughBig(detectionResults.detectedItems[i])) {
                countFacesBig++
            }

            if (countFacesBig > 1) {
                break
            }
        }

        return countFacesBig > 1
    }

    /**
     * A null face is never big enough. With the 1080x1920 example the face needs height at least
     * 150.86 and width at least 120.69.
     */
    fun isFaceEnoughBig(face: Face?): Boolean {
        val detectionRect = getScaleDetectionRect()

        return (face != null
                && face.height >= minFaceHeightFactor * detectionRect.height()
                && face.width >= minFaceWidthFactor * detectionRect.width())
    }

    /**
     * Checks run in a fixed order and the first failure returns: rotation, then too small, then
     * too large, then overlap. A null face clears the stored face and returns a default status.
     */
    fun updateFace(face: Face?, needBigThanHole: Boolean): DetectionStatus {
        val detectionStatus = DetectionStatus()
        mFace = face
        // The redraw is requested before any check, so the oval follows the face whatever the
        // outcome.
        postInvalidate()

        if (face == null) {
            return detectionStatus
        }

        rectFace = getScaleRectFace(face)
        val detectionRect = getScaleDetectionRect()
        val iou = intersectionOverUnion(detectionRect, rectFace!!)

        val headEulerAngleY = face.eulerY
        val headEulerAngleZ = face.eulerZ

        // Yaw or roll at or beyond 15 degrees either way counts as rotated.
        if (headEulerAngleY <= -15 ||
                headEulerAngleY >= 15 ||
                headEulerAngleZ <= -15 ||
                headEulerAngleZ >= 15) {
            detectionStatus.state = DetectionState.ROTATED
            return detectionStatus
        }

        // Accepted widths lie in (0.8, 1.0] of the target width; for a target of 804.57 that is
        // above 643.66 and up to 804.57.
        if (detectionRect.width() * .8f >= rectFace!!.width()) {
            detectionStatus.state = DetectionState.CLOSER
            return detectionStatus
        }

        if (detectionRect.width() < rectFace!!.width()) {
            detectionStatus.state = DetectionState.FURTHER
            return detectionStatus
        }

        // The required overlap is 0.07 when needBigThanHole is set and 0.7 otherwise; passing it
        // latches isCheckFase.
        val outOfRect = iou > if (needBigThanHole) .07 else .7
        if (outOfRect) {
            detectionStatus.state = DetectionState.DETECTED
            detectionStatus.isIouCorrect = true
            isCheckFase = true
        }
        // After the latch, isIouCorrect stays true even when the current overlap fails, but state
        // is then not set to DETECTED.
        if (isCheckFase) detectionStatus.isIouCorrect = true
        return detectionStatus
    }

    /**
     * The oval is built from absolute coordinates: left and right are the face edges multiplied by
     * 1.5 and 1.1, height is width times 0.7, and top and bottom are divided by 1.3 and 1.1, all
     * truncated to whole pixels. Example: centre 500, half-width 100, bottom 800 gives left 600,
     * right 660, half-height 42, top 583, bottom 765.
     */
    override fun draw(canvas: Canvas?) {
        mFace?.let { face ->
            val centerX = translateX(face.position.x + face.width / 2)
            val centerY = translateY(face.position.y + face.height)

            // Draws an oval around the face.
            val xOffset = scaleX(face.width / 2.0f)
            val left = (centerX - xOffset) * 1.5
            val right = (centerX + xOffset) * 1.1

            val heightElipse = ((right - left) * 1.75f / 2.5).toInt().toFloat()

            val rectF = RectF()
            rectF.top = ((centerY - heightElipse) / 1.3).toInt().toFloat()
            rectF.bottom = ((centerY + heightElipse) / 1.1).toInt().toFloat()
            rectF.left = left.toInt().toFloat()
            rectF.right = right.toInt().toFloat()

            canvas!!.drawOval(rectF, mBoxPaint)
        }
    }
}
