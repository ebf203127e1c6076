package com.zenmeto.onboarding.facial.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.vision.CameraSource

/**
 * View drawn over the camera preview: renders the graphics of the detected faces, scaled from the
 * preview coordinates to the view coordinates (mirrored for the front camera)
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val lock = Any()
    private var previewWidth = 0
    private var widthScaleFactor = 1.0f
    private var previewHeight = 0
    private var heightScaleFactor = 1.0f
    private var facing = CameraSource.CAMERA_FACING_BACK
    private var widthScale = 1
    private var heightScale = 1
    private val graphics = HashSet<Graphic>()

    /**
     * One graphic of the overlay
     */
    abstract class Graphic(private val overlay: GraphicOverlay) {

        abstract fun draw(canvas: Canvas?)

        fun scaleX(horizontal: Float): Float = horizontal * overlay.widthScaleFactor

        fun scaleY(vertical: Float): Float = vertical * overlay.heightScaleFactor

        fun translateX(x: Float): Float =
            if (overlay.facing == CameraSource.CAMERA_FACING_FRONT) overlay.width - scaleX(x) else scaleX(x)

        fun translateY(y: Float): Float = scaleY(y)

        fun postInvalidate() {
            overlay.postInvalidate()
        }
    }

    fun clear() {
        synchronized(lock) { graphics.clear() }
        postInvalidate()
    }

    fun add(graphic: Graphic) {
        synchronized(lock) { graphics.add(graphic) }
        postInvalidate()
    }

    fun remove(graphic: Graphic) {
        synchronized(lock) { graphics.remove(graphic) }
        postInvalidate()
    }

    /**
     * Preview size (times the width/height scales) and camera facing the coordinates are given in
     */
    fun setCameraInfo(widthScale: Int, heightScale: Int, previewWidth: Int, previewHeight: Int, facing: Int) {
        synchronized(lock) {
            this.widthScale = widthScale
            this.heightScale = heightScale
            this.previewWidth = previewWidth
            this.previewHeight = previewHeight
            this.facing = facing
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            if (previewWidth != 0 && previewHeight != 0) {
                widthScaleFactor = width.toFloat() / (previewWidth * widthScale)
                heightScaleFactor = height.toFloat() / (previewHeight * heightScale)
            }
            for (graphic in graphics) {
                graphic.draw(canvas)
            }
        }
    }
}
