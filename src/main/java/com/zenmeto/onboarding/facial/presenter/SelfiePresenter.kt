/*
 * Drives a selfie capture screen. It connects a FrameFaceDetector to the camera preview through a
 * face-tracker factory, keeps the latest detected frame as a rotated bitmap, uploads a chosen
 * bitmap as Base64 JPEG, and sends the outcome to ObRouter and the session's workflow listener. UI
 * updates from callbacks are posted with runOnUiThread. startCamera must run before stopCamera,
 * getFrame or isStart, because those dereference the detector with !!. releaseCamera nulls the
 * detector, so a later startCamera builds a fresh one.
 */
package com.zenmeto.onboarding.facial.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.Handler
import android.util.Base64
import android.view.View
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.face.Face
import app.events.ScreenId
import app.selfie.FacialCaptureStep.FacialData
import app.selfie.FacialCaptureStep.ImageRowItem
import app.steps.ObStep.StepType
import app.steps.StepError
import app.steps.StepResult
import app.verification.DobSaasClient
import app.verification.OnboardingApi.FileType
import app.verification.OnboardingApi.ServerEnvironment
import app.verification.UploadFileListener
import onboarding.ErrorCode as UploadErrorCode
import com.zenmeto.onboarding.OnboardingConfig
import com.zenmeto.onboarding.OnboardingConfig.Environment2 as Environment
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.BitmapUtils
import com.zenmeto.onboarding.commons.entity.ErrorCode
import com.zenmeto.onboarding.commons.entity.StatusListener
import com.zenmeto.onboarding.commons.entity.StepStatus
import com.zenmeto.onboarding.facial.interactor.FaceTrackerFactory
import com.zenmeto.onboarding.facial.view.CameraSourcePreview
import com.zenmeto.onboarding.facial.view.FaceDetectionListener
import com.zenmeto.onboarding.facial.view.GraphicOverlay
import com.zenmeto.onboarding.facial.view.SelfieActivity
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer.SpeechMessage
import tracking.FaceTrackingCallback
import face.DetectionState
import face.FrameFaceDetector
import logging.Logger
import app.router.ObRouter
import java.io.ByteArrayOutputStream
import java.io.IOException

class SelfiePresenter(
    facialDataObject: FacialData,
    private val activity: SelfieActivity,
    private val cameraSourcePreview: CameraSourcePreview?,
    private val graphicOverlay: GraphicOverlay
) : FacialView, FaceDetectionListener, FaceTrackingCallback, UploadFileListener {

    private val obStepType: StepType
    private val speechSynthesizer: SpeechSynthesizer
    private val obStatusChanged: StatusListener = OnboardingSession.obStatusChanged
    private val dobLog: Logger? = OnboardingSession.dobLog
    private val obRouter: ObRouter = ObRouter()
    var bitmapCaptured: Bitmap? = null
    var face: Face? = null
    private var faceDetector: FrameFaceDetector? = null
    var graphicFaceTrackerFactorySelfieDetector: FaceTrackerFactory? = null
    /**
     * This presenter never changes the flag itself; it is only set from outside through
     * setReadyToCapture and read through isReadyToCapture.
     */
    private var readyToCapture: Boolean = false
    var isCaptureValidImage: Boolean = false
    /**
     * Set to true only inside the delayed upload-success block; once it is true, onUploadFileError
     * ignores later errors.
     */
    var isGoodPhoto: Boolean = false
    private val facialDataObject: FacialData
    /**
     * Set by stopCamera and cleared by releaseCamera or a resume, it tells startCamera to restart
     * the existing detector instead of building one.
     */
    private var cameraSourcePreviewStopped: Boolean = false

    init {
        this.facialDataObject = facialDataObject
        // The lookup is forced with !!, so a stepTypeValue that maps to no StepType throws here,
        // during construction.
        this.obStepType = StepType.getFromValue(facialDataObject.stepTypeValue)!!
        this.speechSynthesizer = SpeechSynthesizer(activity)
    }

    /**
     * Builds the detector and the automatic tracker factory (last argument false) and hides the
     * overlay. The result is whether the detector reports itself operational; when it does not,
     * dobLog is forced, so a session without a logger throws.
     */
    private fun setUpFaceDetector(): Boolean {
        val context = cameraSourcePreview!!.context
        faceDetector = FrameFaceDetector(context)
        graphicFaceTrackerFactorySelfieDetector = FaceTrackerFactory(graphicOverlay, this, this, false)
        graphicOverlay.setVisibility(View.GONE)
        faceDetector!!.setProcessor(MultiProcessor.Builder(graphicFaceTrackerFactorySelfieDetector!!).build())

        return if (faceDetector != null && faceDetector!!.isOperational()) {
            true
        } else {
            val dobLog = OnboardingSession.dobLog
            dobLog!!.error(TAG, "Face detector dependencies are not yet available.")
            false
        }

    }

    override fun error(code: Int, message: String?) {
        obRouter.error(StepError(code, message))
    }

    /**
     * An interrupted scan is reported as FACE_SCAN_INTERRUPTED before the view closes.
     */
    override fun finished() {
        obRouter.error(StepError(ErrorCode.FACE_SCAN_INTERRUPTED.value()))
        activity.finishView()
    }

    /**
     * The index is ignored, and the detector's most recent YUV frame is returned; this throws if
     * no detector or no frame exists yet.
     */
    override fun getFrame(index: Int): YuvImage {
        return faceDetector!!.lastYuvImage!!
    }

    override fun isReadyToCapture(): Boolean {
        return readyToCapture
    }

    fun setReadyToCapture(readyToCapture: Boolean) {
        this.readyToCapture = readyToCapture
    }

    /**
     * Switches to the manual tracker factory (last argument true), reusing the current detector if
     * there is one, and reattaches the processor without checking isOperational.
     */
    fun isSelfieManual() {
        graphicFaceTrackerFactorySelfieDetector = FaceTrackerFactory(graphicOverlay, this, this, true)
        if (faceDetector == null) {
            val context = cameraSourcePreview!!.context
            faceDetector = FrameFaceDetector(context)
        }
        faceDetector!!.setProcessor(MultiProcessor.Builder(graphicFaceTrackerFactorySelfieDetector!!).build())
    }

    override fun isStart(): Boolean {
        return faceDetector!!.isStart
    }

    override fun next(result: StepResult) {
        obRouter.next(result, true, StepType.SELFIE, bitmapCaptured)
    }

    override fun onDestroy() {
        releaseCamera()
        speechSynthesizer.release()
    }

    override fun onDetection(state: DetectionState?) {
        activity.runOnUiThread(Runnable { activity.onDetection(state!!) })
    }

    override fun onResetProgressUploadFile() {
        activity.runOnUiThread { activity.resetProgressUploadFile() }
    }

    /**
     * Compresses the whole frame to JPEG at quality 100, decodes it back and rotates it by -90
     * degrees, so a 640x480 frame becomes a 480x640 bitmap. The result is kept both in the session
     * and in bitmapCaptured for next and stopSelfieVideo.
     */
    override fun onSuccessFaceDetection(image: YuvImage?) {
        val outputStream = ByteArrayOutputStream()
        image!!.compressToJpeg(Rect(0, 0, image.width, image.height), 100, outputStream)
        val imageBytes = outputStream.toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        val rotateBitmap = BitmapUtils.rotateBitmap(bitmap, -90f)
        OnboardingSession.largeData = rotateBitmap
        bitmapCaptured = rotateBitmap
    }

    override fun onSuccessFaceDetectionManual(face: Face?) {
        this.face = face
    }

    /**
     * The error is handled only while no upload has been confirmed. It logs the message, marks the
     * step ERROR_UPLOAD_FILE, routes SEND_FACE_ERROR, notifies the workflow with false and closes
     * the activity.
     */
    override fun onUploadFileError(errorCode: UploadErrorCode) {
        if (!isGoodPhoto) {
            val baseContext = activity.baseContext
            val message = errorCode.getMessageFromOfErrorCode(baseContext)
            dobLog!!.error(TAG, message)
            obStatusChanged.onStatusChanged(StepStatus(obStepType, StepStatus.StepState.ERROR_UPLOAD_FILE))
            error(com.zenmeto.onboarding.commons.entity.ErrorCode.SEND_FACE_ERROR.value(), null)
            val workflowListener = OnboardingSession.workflowListener
            workflowListener?.onStepFinish(false, StepType.SELFIE, null)
            activity.finish()
        }
    }

    override fun onUploadFileFinish(jsonResponse: String) {
        val obBAM = OnboardingSession.obBAM
        obBAM!!.finish(ScreenId.FACE_CAPTURE)
        obStatusChanged.onStatusChanged(StepStatus(obStepType, StepStatus.StepState.UPLOADED))

        activity.runOnUiThread { activity.bottomModeCheck() }

        // Handler() binds to the calling thread's looper. The workflow listener below is notified
        // before this 1000 ms block routes the ImageRowItem and closes the screen.
        Handler().postDelayed({
            isGoodPhoto = true
            next(ImageRowItem(bitmapCaptured!!))
            activity.finish()
        }, 1000)
        val workflowListener = OnboardingSession.workflowListener
        workflowListener?.onStepFinish(true, StepType.SELFIE, bitmapCaptured)
    }

    /**
     * Clearing the stopped flag makes the next startCamera build a new detector instead of
     * resuming a released one.
     */
    fun releaseCamera() {
        if (cameraSourcePreview != null) {
            cameraSourcePreview.release()
        }

        if (faceDetector != null) {
            faceDetector!!.release()
            faceDetector = null
        }
        cameraSourcePreviewStopped = false
    }

    /**
     * The JPEG bytes go into the session before the upload. Any exception is only logged, so no
     * listener callback reports that failure.
     */
    override fun sendEvidence(bitmap: Bitmap) {
        bitmapCaptured = bitmap
        val bytes = BitmapUtils.bitmapToJPEGByteArray(bitmap, 100)
        OnboardingSession.facialScanResult = bytes

        val fileType = FileType.TYPE_FILE_SELFIE
        try {
            val fileInBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
            // Upload server follows the configured environment, defaulting to DES
            val serverEnvironment: ServerEnvironment?
            when (OnboardingConfig.environment) {
                Environment.PRO -> serverEnvironment = ServerEnvironment.PRO
                Environment.PRE -> serverEnvironment = ServerEnvironment.PRE
                Environment.API -> serverEnvironment = ServerEnvironment.API
                Environment.DEMO -> serverEnvironment = ServerEnvironment.DEMO
                else -> serverEnvironment = ServerEnvironment.DES
            }
            // Forced with !!, so an init that returns null ends in the catch block and is only
            // logged.
            val dobSaasClient = DobSaasClient.init(serverEnvironment, OnboardingConfig.bearer)
            dobSaasClient!!.uploadFile(
                this,
                fileType,
                fileInBase64,
                OnboardingSession.userId,
                OnboardingSession.tokenAuth
            )
        } catch (e: Exception) {
            dobLog!!.error(TAG, e.toString())
        }

    }

    override fun speechVoice(speechStep: SpeechMessage) {
        // Speech starts 1000 ms later on the calling thread's looper.
        Handler().postDelayed({ speechSynthesizer.speech(speechStep) }, 1000)

    }

    /**
     * Returns true on a resume. On first setup it returns true only if the detector is operational
     * and no IOException occurs. It returns false when a running detector already exists, so
     * calling it twice without stopCamera gives true, then false.
     */
    fun startCamera(): Boolean {
        // A stopped detector is resumed; otherwise one is only set up when none exists yet
        if (cameraSourcePreviewStopped) {
            cameraSourcePreviewStopped = false
            faceDetector!!.start()
            return true
        }
        if (faceDetector == null) {
            val isSetUp = setUpFaceDetector()
            if (isSetUp) {
                try {
                    cameraSourcePreview!!.createCameraSource(faceDetector)
                    cameraSourcePreview.start(graphicOverlay)
                    graphicOverlay.setVisibility(View.GONE)
                    faceDetector!!.start()
                } catch (e: IOException) {
                    e.printStackTrace()
                    return false
                }

            }
            return isSetUp
        }
        return false
    }

    /**
     * The detector is kept, only stopped, so a later startCamera can resume it.
     */
    fun stopCamera() {
        cameraSourcePreviewStopped = true
        faceDetector!!.stop()
    }

    /**
     * The bitmap passed to the activity is whatever onSuccessFaceDetection last stored, and it is
     * null if no frame was captured.
     */
    fun stopSelfieVideo() {
        isCaptureValidImage = true
        releaseCamera()
        activity.runOnUiThread { activity.onSuccessFaceDetection(bitmapCaptured) }
    }

    override fun updateProgressUploadFile(percentage: Int) {
        activity.runOnUiThread { activity.updateProgressUploadFile(percentage) }
    }

    companion object {
        private val TAG = SelfiePresenter::class.java!!.getName()
    }
}
