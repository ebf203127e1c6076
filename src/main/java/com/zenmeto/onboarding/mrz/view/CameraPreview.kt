/*
 * Shows a camera2 preview in a TextureView and passes the latest rendered frame, with the display
 * rotation in degrees, to a listener every 500 ms. Construction starts the polling thread and sets
 * a surface listener. When the surface becomes available, or connectCamera finds it already
 * available, openCamera sizes the view and opens the first camera. onOpened then builds a session
 * that writes to the preview surface and to a JPEG ImageReader. cameraDevice,
 * captureRequestBuilder, cameraCaptureSession, captureCallback and backgroundHandler are shared by
 * that setup and the flash toggles.
 */
package com.zenmeto.onboarding.mrz.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat

/**
 * Implements CameraPreviewController; the listener receives preview frames, connection results and
 * flash changes.
 */
class CameraPreview(private val displayMetrics: DisplayMetrics,
                    private val context: Context,
                    private val textureView: TextureView,
                    val cameraPreviewListener: com.zenmeto.onboarding.mrz.view.CameraPreviewController.CameraPreviewListener): com.zenmeto.onboarding.mrz.view.CameraPreviewController{
    val cameraManager: CameraManager
    val isFlashAvailable: Boolean
    /**
     * The thread's handler receives callbacks for the repeating request; other camera2 calls here
     * pass a null handler.
     */
    var backgroundHandlerThread: HandlerThread? = null
    var backgroundHandler: Handler? = null
    /**
     * Assigned in openCamera only when the stream configuration map exists; createCameraPreview
     * reads it, so it must be set first.
     */
    lateinit var imageDimensions: Size
    /**
     * Taken from the view's size in the surface callbacks and used as the ImageReader size.
     */
    private var surfaceTextureWidth = 0
    private var surfaceTextureHeigth = 0
    var cameraId: String? = null
    var cameraDevice: CameraDevice? = null
    var captureRequestBuilder: CaptureRequest.Builder? = null
    var cameraCaptureSession: CameraCaptureSession? = null
    var captureCallback: CameraCaptureSession.CaptureCallback? = null
    private var pollingThread: Thread? = null
    private lateinit var pollingTask: Runnable

    /**
     * Maps Surface.ROTATION_* to degrees, e.g. ROTATION_270 gives 270f and ROTATION_0 gives 0f; it
     * runs on the polling thread on every tick.
     */
    private fun calculateRotation(): Float {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90f
            Surface.ROTATION_180 -> 180f
            Surface.ROTATION_270 -> 270f
            else -> 0f
        }
    }

    /**
     * Creates a new HandlerThread on each call; the handler stays null if no looper is returned.
     */
    private fun startBackgroundThread() {
        backgroundHandlerThread = HandlerThread("Camera Background")
        backgroundHandlerThread!!.start()
        val looper: Looper? = backgroundHandlerThread?.looper
        backgroundHandler = if (looper != null) Handler(looper) else null
    }

    /**
     * quitSafely lets already queued messages run, and join waits for the thread to end; both
     * fields keep their old values.
     */
    private fun stopBackgroundThread() {
        backgroundHandlerThread?.quitSafely()
        backgroundHandlerThread?.join()
    }

    /**
     * Written on the UI thread by onSurfaceTextureUpdated and read by the polling thread; null
     * until the first frame is drawn.
     */
    var actualImage: Bitmap? = null


    companion object {
        val TAG: String = CameraPreview::class.java.canonicalName
    }


    /**
     * pollingTask must be assigned before startPolling runs, because reading an unset lateinit
     * property throws.
     */
    init {
        cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        isFlashAvailable = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        // Envía periódicamente el último frame de la vista previa al listener
        pollingTask = object : Runnable {
            override fun run() {
                // Sends a frame at once and then every 500 ms. An interrupt during sleep returns
                // through the catch, and an interrupt at any other point ends the loop at the next
                // check. The callback runs on the polling thread.
                while (!Thread.currentThread().isInterrupted) {
                    cameraPreviewListener.onUpdatePreview(actualImage, calculateRotation())
                    try {
                        Thread.sleep(500)
                    } catch (e: InterruptedException) {
                        return
                    }


                }
            }
        }
        // Frames, which may be null, flow from construction onward; connectCamera then skips
        // starting a second thread because pollingThread is set.
        startPolling()
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Uses the view's current size, not the size arguments.
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture , i: Int, i1: Int) {
                Log.i("CAMERA_PREVIEW", "onSurfaceTextureAvailable")
                surfaceTextureWidth = textureView.width
                surfaceTextureHeigth = textureView.height
                openCamera()
            }

            // Returning false leaves the SurfaceTexture for the caller to release, so TextureView
            // does not release it.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture ): Boolean {
                Log.i("CAMERA_PREVIEW", "onSurfaceTextureDestroyed")
                return false
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture , i: Int, i1: Int) {
                surfaceTextureWidth = textureView.width
                surfaceTextureHeigth = textureView.height
                Log.i("CAMERA_PREVIEW", "onSurfaceTextureSizeChanged")
            }

            // Copies the view into a new Bitmap at view size on every drawn frame.
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture ) {
                actualImage = textureView.getBitmap(textureView.width, textureView.height)
            }

        }
    }

    /**
     * Needs cameraDevice and imageDimensions to be set. If the view has no SurfaceTexture, nothing
     * is built and the listener gets no callback.
     */
    private fun createCameraPreview() {
        val surfaceTexture = textureView.surfaceTexture
        val imageReader = ImageReader.newInstance(surfaceTextureWidth, surfaceTextureHeigth, ImageFormat.JPEG, 2)

        var outputSurfaces: MutableList<Surface>? = null
        if (surfaceTexture != null) {
            // Sets the preview buffer to the camera output size chosen in openCamera.
            surfaceTexture.setDefaultBufferSize(imageDimensions.width, imageDimensions.height)
            val surface = Surface(surfaceTexture)
            val imageReaderSurface = imageReader.surface
            outputSurfaces = ArrayList(2)
            outputSurfaces.add(imageReaderSurface)
            outputSurfaces.add(surface)
            // Drains the reader after each capture so its two image slots stay free for the
            // repeating request.
            captureCallback = ImageReaderCallback (imageReader)
            captureRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            captureRequestBuilder?.addTarget(surface)
            captureRequestBuilder?.addTarget(imageReaderSurface)
            // The session must list both surfaces because the request targets both.
            cameraDevice?.createCaptureSession(outputSurfaces, object : CameraCaptureSession.StateCallback() {
                override fun onConfigureFailed(session: CameraCaptureSession) {
                    Toast.makeText(context, "Error configure sesión", Toast.LENGTH_LONG).show()
                    cameraPreviewListener.onCameraConnectError("Error configure sesión")
                }

                override fun onConfigured(session: CameraCaptureSession) {
                    // onDisconnected or onError may have cleared the device before the session
                    // finished configuring.
                    if (cameraDevice == null) {
                        cameraPreviewListener.onCameraConnectError("Necesario inicializar la cámara")
                        return
                    }
                    this@CameraPreview.cameraCaptureSession = session
                    // These settings stay on the shared builder, so the flash requests built later
                    // keep them.
                    captureRequestBuilder?.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
                    captureRequestBuilder?.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                    val captureRequest = captureRequestBuilder?.build()
                    if(captureRequest != null){
                        this@CameraPreview.cameraCaptureSession?.setRepeatingRequest(captureRequest, captureCallback, backgroundHandler)
                    }
                    cameraPreviewListener.onCameraConnectOk()
                }
            }, null)
        }
    }

    /**
     *Abre la primera cámara disponible para la reproducción del stream y la captura de imágenes
     */
    @SuppressLint("MissingPermission")
    private fun openCamera() {
        // Uses the first id the system lists; an empty list throws here.
        cameraId = cameraManager.cameraIdList[0]
        val characteristics = cameraManager.getCameraCharacteristics(cameraId!!)
        val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        if (map != null) {
            // Takes whichever SurfaceTexture output size the map lists first.
            val widthHeight = map.getOutputSizes(SurfaceTexture::class.java)
            imageDimensions = widthHeight[0]
        }
        // The view is resized before the device opens, and even if permission is missing.
        setAspectRatioTextureView(imageDimensions.width, imageDimensions.height)
        // Without CAMERA permission the device is not opened and the listener hears nothing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraManager.openCamera(cameraId!!, deviceCallback, null)
        }
    }

    /**
     * Each read returns a new callback object; openCamera reads it once per call.
     */
    private val deviceCallback: CameraDevice.StateCallback
        get() = object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {
                this@CameraPreview.cameraDevice = camera
                createCameraPreview()
            }

            // A disconnect clears both device and session, while onError clears only the device.
            override fun onDisconnected(camera: CameraDevice) {
                cameraDevice?.close()
                this@CameraPreview.cameraDevice = null
                this@CameraPreview.cameraCaptureSession = null
            }

            override fun onError(camera: CameraDevice, i: Int) {
                cameraDevice?.close()
                this@CameraPreview.cameraDevice = null
            }
        }

    /**
     * The math is integer, with multiplication first. A 1920x1080 size on a screen 1080 px wide
     * gives 1080 x 1920*1080/1080 = 1080x1920. A portrait 1080x1920 size on a 1080x2340 screen
     * gives 2340*1920/1080 = 4160 px high. A zero divisor throws ArithmeticException.
     */
    private fun setAspectRatioTextureView(ResolutionWidth: Int, ResolutionHeight: Int) {
        if (ResolutionWidth > ResolutionHeight) {
            val newWidth: Int = displayMetrics.widthPixels
            val newHeight: Int = ResolutionWidth * displayMetrics.widthPixels / ResolutionHeight
            updateTextureViewSize(newWidth, newHeight)

        } else {
            val newWidth: Int = displayMetrics.widthPixels
            val newHeight: Int = displayMetrics.heightPixels * ResolutionHeight / ResolutionWidth
            updateTextureViewSize(newWidth, newHeight)
        }
    }

    /**
     * Replaces the layout params with FrameLayout params, which a FrameLayout parent can use
     * directly.
     */
    private fun updateTextureViewSize(viewWidth: Int, viewHeight: Int) {
        textureView.layoutParams = FrameLayout.LayoutParams(viewWidth, viewHeight)
    }


    private fun startPolling() {
        val t = Thread(pollingTask)
        t.start()
        pollingThread = t
    }

    override fun connect(){
        connectCamera()
    }

    /**
     * Iniciar conexión de la vista previa de la cámara en ese mismo momento.
     */
    fun connectCamera() {
        // pollingThread is null only after releaseCamera, so a reconnect starts a fresh polling
        // thread.
        if (pollingThread == null) {
            startPolling()
        }
        startBackgroundThread()
        // If the surface is not ready yet, onSurfaceTextureAvailable opens the camera later.
        if (textureView.isAvailable) {
            openCamera()
        }
    }

    override fun release() {
        releaseCamera()
    }

    /**
     * Liberar los elementos de la vista previa de la cámara
     */
    fun releaseCamera() {
        // Polling stops first, then the background thread, then the device closes. Clearing
        // pollingThread lets connectCamera restart polling.
        pollingThread?.interrupt()
        pollingThread = null
        stopBackgroundThread()
        cameraDevice?.close()

    }

    /**
     * Activar/Desactivar flash
     */
    override fun turnFlashLigthOn() {
        // Sets torch mode on the shared builder and replaces the repeating request. The listener
        // is told whenever a request could be built, which needs createCameraPreview to have run.
        if (isFlashAvailable) {
            captureRequestBuilder?.set(CaptureRequest.FLASH_MODE, CameraCharacteristics.FLASH_MODE_TORCH)
            val captureRequest = captureRequestBuilder?.build()
            if (captureRequest != null) {
                cameraCaptureSession?.setRepeatingRequest(captureRequest, captureCallback, backgroundHandler)
                cameraPreviewListener.onFlashLigthOn()
            }
        }
    }

    override fun turnFlashLigthOff() {
        if (isFlashAvailable) {
            // Mirrors turnFlashLigthOn with FLASH_MODE_OFF.
            captureRequestBuilder?.set(CaptureRequest.FLASH_MODE, CameraCharacteristics.FLASH_MODE_OFF)
            val captureRequest = captureRequestBuilder?.build()
            if (captureRequest != null) {
                cameraCaptureSession?.setRepeatingRequest(captureRequest, captureCallback, backgroundHandler)
                cameraPreviewListener.onFlashLigthOff()
            }
        }
    }
}
