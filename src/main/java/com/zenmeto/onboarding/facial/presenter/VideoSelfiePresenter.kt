/*
 * Drives the video selfie step. It keeps camera and capture flags that the activity and face
 * tracking read and set, reacts to recording, peer-connection and verification callbacks, and
 * moves the onboarding router forward or into an error. On a successful verification it either
 * hands the stored bitmap to the router after a delay, or disconnects and uploads the session's
 * large image as a Base64 JPEG through the DobSaas client. The upload callbacks then update
 * progress and notify the workflow listener, and one second later they route onward and close the
 * activity. Most failure callbacks follow one sequence: report a StepError, call
 * sendFinishProcessBAMEvent, then finish the activity.
 */
package com.zenmeto.onboarding.facial.presenter

import android.graphics.Bitmap
import android.graphics.YuvImage
import android.os.Handler
import android.util.Base64
import android.util.Log
import app.events.FlowEvent
import app.events.ScreenId
import app.selfie.FacialCaptureStep
import app.steps.ObStep
import app.steps.StepError
import app.steps.StepResult
import app.verification.DobSaasClient
import app.verification.OnboardingApi
import app.verification.UploadFileListener
import com.zenmeto.onboarding.OnboardingConfig
import com.zenmeto.onboarding.OnboardingConfig.Environment2 as Environment
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.BitmapUtils
import com.zenmeto.onboarding.commons.entity.ErrorCode
import com.zenmeto.onboarding.facial.view.GraphicOverlay
import com.zenmeto.onboarding.facial.view.VideoSelfieActivity
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer.SpeechMessage
import db.OnboardingException
import app.router.ObRouter
import onboarding.ErrorCode as UploadErrorCode
import tracking.FaceTrackingCallback
import videocall.WebRtcSession

/**
 * interactWithSaas chooses which success branch onVerificationSuccess and onUploadFileFinish take.
 */
class VideoSelfiePresenter(
        private val activity: VideoSelfieActivity,
        private val interactWithSaas: Boolean,
        private val graphicOverlay: GraphicOverlay,
) : VideoCallPresenter, FaceTrackingCallback, UploadFileListener {

    /**
     * Preview size passed to the overlay in setUpFaceDetector, in portrait orientation with the
     * height larger than the width.
     */
    private val PREVIEW_WIDTH = 480
    private val PREVIEW_HEIGHT = 640

    /**
     * Set by stopCamera and cleared by releaseCamera and startCamera; isStart reports its
     * negation.
     */
    private var cameraPreviewStopped: Boolean = false

    private val dobLog = OnboardingSession.dobLog

    /**
     * Makes the body of onVerificationSuccess run at most once; finished() also sets it, after
     * which success callbacks do nothing.
     */
    var verificationSuccess: Boolean = false

    private var faceDetector: com.google.android.gms.vision.face.FaceDetector? = null

    private var finish: Boolean = false

    /**
     * Updated by the recording callbacks; disconnect uses it to choose between stopping recording
     * and notifying the activity directly.
     */
    private var recStarted = false
    /**
     * PRE, PRO, API and DEMO map by name, and any other environment falls back to DES; the bearer
     * is read once, when the presenter is built.
     */
    private val dobBackend = DobSaasClient.init(
            when(OnboardingConfig.environment){
                Environment.PRE -> OnboardingApi.ServerEnvironment.PRE
                Environment.PRO -> OnboardingApi.ServerEnvironment.PRO
                Environment.API -> OnboardingApi.ServerEnvironment.API
                Environment.DEMO -> OnboardingApi.ServerEnvironment.DEMO
                else -> OnboardingApi.ServerEnvironment.DES
            }, OnboardingConfig.bearer
    )
    private val obRouter: ObRouter = ObRouter()
    private var readyToCapture: Boolean = false
    private var captureValidImage = false
    /**
     * Set by sendEvidence; the SaaS branch of onUploadFileFinish force-unwraps it, so the upload
     * must have started through sendEvidence.
     */
    private var bitmapObtained: Bitmap? = null
    /**
     * Set before disconnect on the upload path, which makes processCompleted true so later channel
     * or peer-close callbacks skip their error handling.
     */
    var disconnectedByMe: Boolean = false
    private val speechSynthesizer: SpeechSynthesizer = SpeechSynthesizer(activity)

    init {
        // Reading roomId only checks that a room exists; if it throws, the step is reported as
        // failed. Property initializers run before this block, so finish is still false here and
        // the activity is always finished in that branch.
        try {
            WebRtcSession.roomId
        } catch (e: OnboardingException) {
            e.printStackTrace()
            Log.e("OnbTrace", " obrouter.erro 1")
            obRouter.error(StepError(ErrorCode.FACE_NOT_ID_OR_TOKEN_FOUND.value()))

            sendFinishProcessBAMEvent()
            if (!finish) {
                Log.e("OnbTrace", " init")
                activity.finish()
            }
        }
    }

    companion object {

        private val TAG = VideoSelfiePresenter::class.java.name
        private const val SEPBLAC_NEXT_ACTION_DELAY_TICKS = 3
    }

    private fun setUpFaceDetector(): Boolean {
        graphicOverlay.setCameraInfo(1, 1, PREVIEW_WIDTH, PREVIEW_HEIGHT, 1)
        graphicOverlay.clear()
        // Builds the detector once and reuses it on later calls; returns false after logging when
        // its dependencies are not operational.
        faceDetector = faceDetector ?: com.google.android.gms.vision.face.FaceDetector.Builder(activity).build()
        if (faceDetector != null && faceDetector!!.isOperational) {
            return true
        }
        OnboardingSession.dobLog!!.error(TAG, "Face detector dependencies are not yet available.")
        return false

    }

    override fun next() {
        Log.e("OnbTrace", " next() finish()")
        obRouter.next(null, true, ObStep.StepType.VIDEO_SELFIE, null)
    }

    override fun disconnect() {
        // Set before any teardown so getFinish already reports the step as ending.
        finish = true
        if (recStarted) {
            stopRec()
            releaseCamera()
        } else {
            this.activity.onDisconnect()
        }
    }

    override fun error(code: Int, message: String?) {
        Log.e("OnbTrace", " obrouter.erro 2")
        obRouter.error(StepError(code, message))
    }

    override fun finished() {
        // Also setting recStarted sends a later disconnect into the stop-and-release branch.
        verificationSuccess = true
        recStarted = true
        releaseCamera()
    }

    override fun getFinish(): Boolean {
        return finish
    }

    override fun getFrame(i: Int): YuvImage {
        TODO("Not yet implemented")
    }

    override fun isCaptureValidImage(): Boolean {
        return this.captureValidImage
    }

    override fun isProcessCompleted(): Boolean = processCompleted()

    override fun isReadyToCapture(): Boolean = this.readyToCapture

    override fun isStart(): Boolean = !cameraPreviewStopped

    override fun next(result: StepResult) {
        this.obRouter.next(result, true, ObStep.StepType.VIDEO_SELFIE, null)
    }

    override fun onChannelError(error: String?) {
        // Skipped once a valid image was captured or the upload path disconnected, so a channel
        // drop at that point does not fail the step.
        if (!processCompleted()) {
            OnboardingSession.obBAM!!.addEvent(FlowEvent.WEBRTC_ERROR, "Hubo un error en el canal de comunicación: $error")
            Log.e("OnbTrace", " obrouter.erro 7")
            obRouter.error(StepError(ErrorCode.FACE_CHANNEL_CONNECTION_ERROR.value()))
            sendFinishProcessBAMEvent()
            Log.e("OnbTrace", " onChannelError()")
            activity.finish()
        }
    }

    override fun onDestroy() {
        releaseCamera()
        speechSynthesizer.release()
    }

    override fun onPeerConnectionClosed() {
        dobLog!!.error(TAG, "onPeerConnectionClosed")
        // The BAM event is sent only for a close that arrives while recording and before
        // completion; the activity is detached and notified in every case.
        if (!processCompleted()) {
            if (recStarted) {
                sendFinishProcessBAMEvent()
            }
        }
        activity.unregisterListener()
        activity.onDisconnect()
    }

    override fun onResetProgressUploadFile() {
        this.activity.updatePercent(0)
    }

    override fun onStartRecError() {
        recStarted = false
        this.activity.dismissProgress()
        Log.e("OnbTrace", " obrouter.erro 4")
        obRouter.error(StepError(ErrorCode.FACE_CHANNEL_CONNECTION_ERROR.value()))
        sendFinishProcessBAMEvent()
        Log.e("OnbTrace", " onStartRecError()")
        activity.finish()
    }

    override fun onStartRecSuccess() {
        recStarted = true
        this.activity.onStartRec()
    }

    override fun onStopRecError() {
        // Reports the failure, releases the camera and tells the workflow listener the step failed
        // before closing the activity.
        recStarted = true
        this.activity.unregisterListener()
        Log.e("OnbTrace", " obrouter.erro 5")
        obRouter.error(StepError(ErrorCode.FACE_CHANNEL_CONNECTION_ERROR.value()))
        sendFinishProcessBAMEvent()
        releaseCamera()

        // Notify finish step
        OnboardingSession.workflowListener?.onStepFinish(false, ObStep.StepType.VIDEO_SELFIE, null)

        Log.e("OnbTrace", " onStopRecError()")
        activity.finish()
    }

    override fun onStopRecSuccess() {
        recStarted = false
    }

    override fun onUploadFileError(errorCode: UploadErrorCode) {
        // Logs the message for the upload error code, reports SEND_FACE_ERROR, and passes that
        // code to the workflow listener.
        dobLog!!.error(TAG, errorCode.getMessageFromOfErrorCode(activity))
        sendFinishProcessBAMEvent()
        error(ErrorCode.SEND_FACE_ERROR.value(), null)

        // Notify finish step
        OnboardingSession.workflowListener?.onStepFinish(false, ObStep.StepType.VIDEO_SELFIE, errorCode)

        Log.e("OnbTrace", " onUploadFileError()")
        activity.finish()
    }

    override fun onUploadFileFinish(jsonResponse: String) {

        // The check mode is set on the UI thread right away, while routing waits 1000 ms; the
        // workflow listener is notified at once, before that delayed routing runs.
        OnboardingSession.obBAM!!.finish(ScreenId.VIDEO_CAPTURE)

        activity.runOnUiThread {
            activity.setModeCheck()
        }

        // Handler() binds to the calling thread's Looper, so this callback has to arrive on a
        // thread that has one.
        Handler().postDelayed({

            // Without SaaS the router advances with no result; with SaaS it gets the uploaded
            // bitmap wrapped in an ImageRowItem.
            if (!interactWithSaas){
                obRouter.next(null, true, ObStep.StepType.VIDEO_SELFIE, null)
            } else {
                val faceItem = FacialCaptureStep.ImageRowItem(
                        bitmapObtained!!)
                next(faceItem)
            }

            Log.e("OnbTrace", " onUploadFileFinish()")
            activity.finish()

        }, 1000)

        // Notify finish step
        OnboardingSession.workflowListener?.onStepFinish(true, ObStep.StepType.VIDEO_SELFIE, null)
    }

    override fun onVerificationFailed() {
        dobLog!!.debug(TAG, "verificationFailed")
        this.activity.dismissProgress()
        Log.e("OnbTrace", " obrouter.erro 6")
        obRouter.error(StepError(ErrorCode.FACE_CHANNEL_CONNECTION_ERROR.value()))
        sendFinishProcessBAMEvent()
        Log.e("OnbTrace", " onVerificationFailed()")
        activity.finish()
    }

    override fun onVerificationSuccess() {

        if (!verificationSuccess) {
            verificationSuccess = true
            dobLog!!.debug(TAG, "verificationOk")
            this.activity.dismissProgress()
            this.activity.verificationSuccess()

            // Example: with interactWithSaas false and a stored bitmap, the bitmap is routed after
            // 3000 ms and the listener is notified now. With interactWithSaas true, or with no
            // bitmap yet, the presenter disconnects and uploads OnboardingSession.largeData, and
            // the upload callbacks finish the step.
            if (!interactWithSaas && bitmapObtained != null) {
                Handler().postDelayed({
                    val faceItem = FacialCaptureStep.ImageRowItem(
                            bitmapObtained!!)
                    next(faceItem)

                    Log.e("OnbTrace", " onVerificationSuccess()")
                    activity.finish()
                }, 3000)

                // Notify finish step (the upload's callbacks notify it otherwise)
                OnboardingSession.workflowListener?.onStepFinish(true, ObStep.StepType.VIDEO_SELFIE, null)
            }
            else{
                // Set before disconnect runs, so any channel or peer-close callback that arrives
                // afterward skips its error path.
                disconnectedByMe = true
                disconnect()
                sendEvidence(OnboardingSession.largeData!!)
            }

        }
    }

    override fun releaseCamera() {
        // Clears the stopped flag, so isStart returns true and the next startCamera goes through
        // setUpFaceDetector.
        cameraPreviewStopped = false
    }

    override fun sendEvidence(bitmap: Bitmap) {

        // Switches the activity to percent mode, since updateProgressUploadFile and
        // onResetProgressUploadFile report into it during the upload.
        this.activity.setModePercent()
        bitmapObtained = bitmap
        // The bitmap is compressed to JPEG at quality 100; the raw bytes are stored in the session
        // and the Base64 form, without line breaks, is uploaded as a selfie. Progress and the
        // outcome come back through this object's UploadFileListener callbacks.
        val bitmapByteArray = BitmapUtils.bitmapToJPEGByteArray(bitmap, 100)

        OnboardingSession.facialScanResult = bitmapByteArray
        val fileInBase64 = Base64.encodeToString(bitmapByteArray, Base64.NO_WRAP)
        dobBackend.uploadFile(this,
                OnboardingApi.FileType.TYPE_FILE_SELFIE,
                fileInBase64,
                OnboardingSession.userId,
                OnboardingSession.tokenAuth
        )

    }

    override fun sendFinishProcessBAMEvent() {
    }

    override fun setCaptureValidImage(validImage: Boolean) {
        this.captureValidImage = validImage
    }

    override fun setFinish(finish: Boolean) {
        this.finish = finish
    }

    override fun setReadyToCapture(readyToCapture: Boolean) {
        this.readyToCapture = readyToCapture
    }

    override fun speechVoice(voiceStep: SpeechMessage) {
        // The phrase is spoken 1000 ms later on the calling thread's Looper.
        Handler().postDelayed({
            speechSynthesizer.speech(voiceStep)
        }, 1000)
    }

    override fun startCamera(): Boolean {
        // A stopped preview resumes by clearing the flag and returning true; otherwise the
        // detector is set up and its readiness is returned.
        return if (cameraPreviewStopped) {
            cameraPreviewStopped = false
            true
        } else {
            setUpFaceDetector()
        }
    }

    override fun startRec() {

    }

    override fun stopCamera() {
        cameraPreviewStopped = true
    }

    override fun stopRec() {
        if (!recStarted) {
            this.onStopRecSuccess()
        }
    }

    override fun stopSelfieVideo() {
        // Marking the image valid makes processCompleted true, which suppresses the channel and
        // peer-close error paths.
        captureValidImage = true
        releaseCamera()
        this.activity.successFaceDetection()
    }

    override fun updateProgressUploadFile(percent: Int) {
        this.activity.updatePercent(percent)
    }

    override fun keepAlive() {
    }

    /**
     * Synchronized on this presenter. Returns true once the upload path has disconnected or a
     * valid image was captured.
     */
    @Synchronized
    private fun processCompleted(): Boolean {
        return disconnectedByMe || isCaptureValidImage()

    }
}
