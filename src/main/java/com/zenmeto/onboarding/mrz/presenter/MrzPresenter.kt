/*
 * Drives the MRZ capture step: it runs the camera preview, feeds each frame to an MRZ image
 * processor, and uploads the first accepted reading before routing to the next step. The init
 * block creates the preview controller, speech synthesizer, processor and router, with this
 * presenter as listener for all of them. Activity lifecycle callbacks connect or release the
 * camera and restart or cancel a per-second countdown timer. A frame result must be a passport or
 * ID card that matches the configured MRZ type; it is then parsed, stored in the session,
 * Base64-encoded and uploaded, and the upload callbacks report the step result to the workflow
 * listener and close the activity.
 */
package com.zenmeto.onboarding.mrz.presenter

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.util.Base64
import android.util.DisplayMetrics
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import app.verification.OnboardingApi
import app.verification.DobSaasClient as OnboardingApiClient
import app.verification.UploadFileListener
import onboarding.ErrorCode as UploadErrorCode
import com.zenmeto.onboarding.OnboardingConfig
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.ErrorCode
import com.zenmeto.onboarding.mrz.view.CameraPreviewController
import com.zenmeto.onboarding.mrz.view.OverlayMRZCapturerView
import com.zenmeto.onboarding.mrz.view.CameraPreview as TextureCameraPreview
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer
import com.zenmeto.pruebaocr.interactors.MrzImageProcessor
import com.zenmeto.pruebaocr.view.MrzReaderActivity
import app.document.DocumentResult
import app.document.DocumentResult.DocumentType
import app.events.FlowEvent
import app.events.ScreenId
import app.image2.ImageProcessor
import mrz.MrzParser
import mrz.MrzType
import app.router.ObRouter
import app.scan.ScanCallback
import app.scan.ViewCallback
import app.steps.ObStep
import app.steps.StepError
import app.flow.CountdownTimer
import java.util.Timer

class MrzPresenter(
        private val viewListener: ViewCallback.FlashCallback,
        private val activity: MrzReaderActivity,
        private val displayMetrics: DisplayMetrics,
        private val context: Context,
        private val textureView: TextureView,
        private val framePreview: FrameLayout,
        private val captureZone: OverlayMRZCapturerView,
        private val view: ViewCallback
) : ScanCallback, CameraPreviewController.CameraPreviewListener,
        ImageProcessor.ProcessListener, UploadFileListener, CountdownTimer.TickListener {

    private enum class FlashState {
        ON,
        OFF
    }

    /**
     * Request code checked in onRequestPermisionResult to recognise the camera and storage
     * permission request.
     */
    private val PERMISSIONS_CAMERA_STORAGE = 19120
    private var flashLigthState = FlashState.OFF
    val cameraPreview: CameraPreviewController
    private val speechSynthesizer: SpeechSynthesizer
    private val processImageInteractor: ImageProcessor
    private val obRouter: ObRouter
    /**
     * Replaced by a new Timer on every start, because a cancelled java.util.Timer cannot schedule
     * further tasks.
     */
    private var detectionTimer: Timer
    var mrz: MrzParser? = null
    /**
     * Type of the last uploaded document; a frame of the same type is ignored afterwards, so a
     * second PASSPORT reading never triggers another upload.
     */
    var lastDocumentoDetectado: DocumentType = DocumentType.OTHER

    init {
        this.textureView.visibility = View.VISIBLE
        this.cameraPreview = TextureCameraPreview(displayMetrics, context, textureView, this)
        this.speechSynthesizer = SpeechSynthesizer(context)
        this.processImageInteractor = MrzImageProcessor(this)
        this.obRouter = ObRouter()
        this.detectionTimer = Timer()
    }

    /**
     * Hands the parsed MRZ to the router as the MRZ step result and closes the capture screen.
     */
    private fun goFoward() {
        obRouter.next(null, true, ObStep.StepType.MRZ, mrz)
        activity.finish()
    }

    /**
     * Start timer for capture step
     */
    private fun startTimer() {
        detectionTimer = Timer()
        val countdownTimer = CountdownTimer(OnboardingConfig.stepMaxTimeout.toLong(), this)
        // Runs the countdown immediately and then every 1000 ms, with stepMaxTimeout as its limit.
        detectionTimer.schedule(countdownTimer, 0, 1000)
    }

    /**
     * Stop timer for capture step
     */
    private fun stopTimer() {
        detectionTimer.cancel()
    }

    private fun uploadMRZ(mrz: MrzParser) {
        this.mrz = mrz
        activity.showProgress(null)

        // Convert MRZ to B64
        val mrzJsonJobject = mrz.toJSON()
        // The MRZ JSON is sent as Base64 of its default-charset bytes; NO_WRAP keeps the encoded
        // string on one line.
        val evidenceMRZBase64 = Base64.encodeToString(mrzJsonJobject.toString().toByteArray(), Base64.NO_WRAP)

        // Maps the SDK environment to the API client's environment, and any unlisted value uses
        // DES; the upload result comes back through onUploadFileFinish or onUploadFileError on
        // this presenter.
        val serverEnv = when (OnboardingConfig.environment) {
            OnboardingConfig.Environment2.DES -> OnboardingApi.ServerEnvironment.DES
            OnboardingConfig.Environment2.PRO -> OnboardingApi.ServerEnvironment.PRO
            OnboardingConfig.Environment2.API -> OnboardingApi.ServerEnvironment.API
            OnboardingConfig.Environment2.DEMO -> OnboardingApi.ServerEnvironment.DEMO
            OnboardingConfig.Environment2.PRE -> OnboardingApi.ServerEnvironment.PRE
            else -> OnboardingApi.ServerEnvironment.DES
        }

        // Set api client
        OnboardingApiClient.init(serverEnv, OnboardingConfig.bearer).uploadFile(this, OnboardingApi.FileType.TYPE_FILE_DATA_MRZ, evidenceMRZBase64, OnboardingSession.userId, OnboardingSession.tokenAuth)
    }

    /**
     * Turns a processing error code into a step error for the router and then closes the view.
     */
    override fun finished(error: ErrorCode) {
        obRouter.error(StepError(error.value()))
        view.finishView()
    }

    // <editor-fold desc="Activity override">
    override fun onActivityCreate() {
        // Analytics screen id depends on the configured MRZ type: TD1 counts as ID card capture,
        // anything else as passport capture.
        OnboardingSession.obBAM?.start(
            if (OnboardingConfig.mrzType == MrzType.TD1) ScreenId.MRZ_ID_CAPTURE else ScreenId.MRZ_PASSPORT_CAPTURE
        )
    }

    override fun onResumeActivity() {
        // Camera and countdown are started on every resume and stopped on every pause, so the
        // timeout only runs while the screen is in front.
        cameraPreview.connect()
        startTimer()
    }

    override fun onPauseActivity() {
        cameraPreview.release()
        stopTimer()
    }

    override fun onDestroyActivity() {
        speechSynthesizer.release()
    }
    // </editor-fold>

    override fun getGuideFrame(widthCamera: Int, heightCamera: Int, aspectRatioGuide: Float): Rect {
        // Guide rectangle keeps a 3% margin on the constraining side. Portrait 1000x2000 at ratio
        // 1.5 gives width 940, height 626.67 and bounds (30, 686, 970, 1313).
        var bounds = Rect()
        val orientation = activity.resources.configuration.orientation

        // Landscape 1920x1080 at ratio 1.5 gives top padding 32.4, height 1015.2 and width 1522.8,
        // which fits, so it is centred at (198, 32, 1721, 1047).
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape
            val topPadding = heightCamera * 0.03f

            val frameHeight = heightCamera - topPadding * 2
            var frameWidth = frameHeight * aspectRatioGuide

            // When the height-based width is too wide the frame is fitted to the width instead.
            // For 1000x1080 at ratio 1.5 the width becomes 940 and the height 626.67, centred
            // vertically at (30, 226, 970, 853).
            if (frameWidth > widthCamera) {
                val newSidesPadding = widthCamera * 0.03f
                frameWidth = widthCamera - newSidesPadding * 2
                val newHeight = frameWidth / aspectRatioGuide
                val newTopPadding = (heightCamera - newHeight) / 2

                bounds.left = newSidesPadding.toInt()
                bounds.top = newTopPadding.toInt()
                bounds.right = (newSidesPadding + frameWidth).toInt()
                bounds.bottom = (newTopPadding + newHeight).toInt()

            } else {
                val leftInset = (widthCamera - frameWidth) / 2

                bounds.left = leftInset.toInt()
                bounds.top = topPadding.toInt()
                bounds.right = (leftInset + frameWidth).toInt()
                bounds.bottom = (topPadding + frameHeight).toInt()
            }

        } else {
            // Portrait
            val sidesPadding = widthCamera * 0.03f

            val frameWidth = widthCamera - sidesPadding * 2
            val frameHeight = frameWidth / aspectRatioGuide
            val topPadding = (heightCamera - frameHeight) / 2

            bounds.left = sidesPadding.toInt()
            bounds.top = topPadding.toInt()
            bounds.right = (sidesPadding + frameWidth).toInt()
            bounds.bottom = (topPadding + frameHeight).toInt()

        }

        return bounds
    }

    // <editor-fold desc="ScanCallback override">
    override fun onExpired() {
        // Running out of time ends the step with MRZ_SCAN_TIMEOUT and closes the screen without
        // uploading.
        obRouter.error(StepError(ErrorCode.MRZ_SCAN_TIMEOUT.value()))
        activity.finish()
    }

    override fun onRequestPermisionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Any result for this request code ends the step with the permissions error, whatever
        // grantResults contains; other codes are forwarded to the activity.
        if (requestCode == PERMISSIONS_CAMERA_STORAGE) {
            OnboardingSession.obBAM?.addEvent(FlowEvent.REJECT_PERMISSIONS, "El usuario ha rechazado los permisos de cámara")
            ObRouter().error(StepError(ErrorCode.PERMISSIONS_CAMERA_STORAGE.value()))
            activity.finish()
        } else {
            activity.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
        }
    }
    // </editor-fold>

    // <editor-fold desc="FlashListener override">
    override fun onFlashLigthOn() {
        flashLigthState = FlashState.ON
        viewListener.onFlashButtonEnabled()
    }

    override fun onFlashLigthOff() {
        flashLigthState = FlashState.OFF
        viewListener.onFlashButtonDisabled()
    }

    override fun flashButtonClick() {
        // The click toggles by the state recorded in the flash callbacks, so the state changes
        // only when the preview reports the flash actually switched.
        if (flashLigthState == FlashState.OFF) cameraPreview.turnFlashLigthOn()
        else cameraPreview.turnFlashLigthOff()
    }
    // </editor-fold>

    // <editor-fold desc="CameraPreviewController.CameraPreviewListener override">
    override fun onCameraConnectError(message: String) {
        Toast.makeText(context, "Error al conectar la cámara", Toast.LENGTH_SHORT).show()
    }

    override fun onCameraConnectOk() {
        if (OnboardingConfig.mrzType == MrzType.TD1) {
            // The spoken hint is delayed 3000 ms after the camera connects, and it is spoken only
            // for TD1 or TD3.
            Handler().postDelayed({ speechSynthesizer.speech(SpeechSynthesizer.SpeechMessage.MRZ_ID) }, 3000)
        } else if (OnboardingConfig.mrzType == MrzType.TD3) {
            Handler().postDelayed({ speechSynthesizer.speech(SpeechSynthesizer.SpeechMessage.MRZ_PASSPORT) }, 3000)
        }
    }

    override fun onErrorProcess(error: String?) {
        Toast.makeText(context, "Error al procesar la imagen", Toast.LENGTH_SHORT).show()
    }
    // </editor-fold>

    // <editor-fold desc="ImageProcessor.ProcessListener override">
    override fun onProcess(documentResult: DocumentResult?) {
        // A null result is dropped. Otherwise the document must be a passport or ID card, differ
        // from the last uploaded type, carry MRZ lines, and match the configured type (passport as
        // TD3, ID card as TD1) before anything is uploaded.
        documentResult ?: return
        // Check supported documents
        if (documentResult.documentType == DocumentType.PASSPORT ||
                documentResult.documentType == DocumentType.ID_CARD) {

            // Avoid upload twice the same document
            if (documentResult.documentType != lastDocumentoDetectado &&
                    documentResult.documentType != DocumentType.OTHER) {

                // Set mrz type
                val mrzType: MrzType = if (documentResult.documentType == DocumentType.PASSPORT)
                        MrzType.TD3 else MrzType.TD1

                // Check mrz type
                val mrzLines: Array<String>? = documentResult.mrzLines
                if (mrzLines != null && mrzType == OnboardingConfig.mrzType) {
                    // Processing and the camera are stopped before the upload so that no further
                    // frames arrive while it runs.
                    processImageInteractor.stopProcess()
                    cameraPreview.release()

                    val mrz = MrzParser(mrzLines, mrzType)
                    OnboardingSession.mrzData = mrz

                    // Recorded before uploading, so later frames of the same document are filtered
                    // out even while the upload is still in progress.
                    lastDocumentoDetectado = documentResult.documentType
                    uploadMRZ(mrz)
                }
            }
        }
    }

    override fun onUpdatePreview(bitmap: Bitmap?, aspectRatio: Float) {
        // Locking on the presenter keeps frames from being handed to the processor concurrently.
        synchronized(this) {
            if (bitmap != null) {
                // Crop rectangle comes from the overlay guide: left and top as given, width as
                // right minus left, height as bottom minus top, all truncated to Int.
                processImageInteractor.processImage(
                        bitmap,
                        textureView.width,
                        textureView.height,
                        captureZone.cardGuidePositions.left.toInt(),
                        captureZone.cardGuidePositions.top.toInt(),
                        captureZone.cardGuidePositions.right.toInt() - captureZone.cardGuidePositions.left.toInt(),
                        captureZone.cardGuidePositions.bottom.toInt() - captureZone.cardGuidePositions.top.toInt(),
                        aspectRatio
                )
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="onUploadFileError">
    override fun onUploadFileError(errorCode: UploadErrorCode) {
        // A failed upload is reported as SEND_EVIDENCES_FATAL_ERROR, whatever code the client
        // returned, and the workflow listener gets a failed MRZ step with no data.
        activity.dismissProgress()
        obRouter.error(StepError(ErrorCode.SEND_EVIDENCES_FATAL_ERROR.value()))
        OnboardingSession.workflowListener?.onStepFinish(false, ObStep.StepType.MRZ, null)
        activity.finish()
    }
    // </editor-fold>

    // <editor-fold desc="onUploadFileFinish">
    override fun onUploadFileFinish(jsonResponse: String) {
        // The workflow listener hears about success before routing, and receives the same MRZ
        // object that goFoward passes to the router.
        activity.dismissProgress()
        OnboardingSession.workflowListener?.onStepFinish(true, ObStep.StepType.MRZ, mrz)
        goFoward()
    }
    // </editor-fold>

    override fun updateProgressUploadFile(progress: Int) {}

    override fun onResetProgressUploadFile() {}

    override fun onTick(millisUntilFinished: Long) {}

}
