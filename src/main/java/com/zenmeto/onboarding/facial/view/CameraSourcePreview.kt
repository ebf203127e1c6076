package com.zenmeto.onboarding.facial.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import java.io.IOException

/**
 * Front camera preview of the selfie screen feeding the face detector
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    private val surfaceView: SurfaceView = SurfaceView(context)
    private var startRequested = false
    private var surfaceAvailable = false
    private var cameraSource: CameraSource? = null
    private var overlay: GraphicOverlay? = null

    init {
        surfaceView.holder.addCallback(SurfaceCallback())
        addView(surfaceView)
    }

    /**
     * Builds the front camera source that sends its frames to [detector]
     */
    fun createCameraSource(detector: Detector<*>?) {
        cameraSource = CameraSource.Builder(context, detector)
            .setFacing(CameraSource.CAMERA_FACING_FRONT)
            .setRequestedPreviewSize(640, 480)
            .setRequestedFps(30.0f)
            .setAutoFocusEnabled(true)
            .build()
    }

    @Throws(IOException::class)
    fun start(overlay: GraphicOverlay) {
        this.overlay = overlay
        if (cameraSource != null) {
            startRequested = true
            startIfReady()
        }
    }

    fun stop() {
        cameraSource?.stop()
    }

    fun release() {
        cameraSource?.release()
        cameraSource = null
    }

    @SuppressLint("MissingPermission")
    @Throws(IOException::class)
    private fun startIfReady() {
        val source = cameraSource ?: return
        if (startRequested && surfaceAvailable) {
            source.start(surfaceView.holder)
            overlay?.let {
                val size = source.previewSize
                val min = Math.min(size.width, size.height)
                val max = Math.max(size.width, size.height)
                if (isPortraitMode()) {
                    it.setCameraInfo(1, 1, min, max, source.cameraFacing)
                } else {
                    it.setCameraInfo(1, 1, max, min, source.cameraFacing)
                }
                it.clear()
            }
            startRequested = false
        }
    }

    private inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(surface: SurfaceHolder) {
            surfaceAvailable = true
            try {
                startIfReady()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        override fun surfaceDestroyed(surface: SurfaceHolder) {
            surfaceAvailable = false
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var previewWidth = 320
        var previewHeight = 240
        cameraSource?.previewSize?.let {
            previewWidth = it.width
            previewHeight = it.height
        }
        if (isPortraitMode()) {
            val tmp = previewWidth
            previewWidth = previewHeight
            previewHeight = tmp
        }
        val viewWidth = right - left
        val viewHeight = bottom - top
        // Fill the view keeping the preview aspect ratio
        val widthRatio = viewWidth.toFloat() / previewWidth
        val heightRatio = viewHeight.toFloat() / previewHeight
        val scale = Math.max(widthRatio, heightRatio)
        val childWidth = (previewWidth * scale).toInt()
        val childHeight = (previewHeight * scale).toInt()
        val offsetX = (viewWidth - childWidth) / 2
        val offsetY = (viewHeight - childHeight) / 2
        for (i in 0 until childCount) {
            getChildAt(i).layout(offsetX, offsetY, offsetX + childWidth, offsetY + childHeight)
        }
        try {
            startIfReady()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun isPortraitMode(): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}
