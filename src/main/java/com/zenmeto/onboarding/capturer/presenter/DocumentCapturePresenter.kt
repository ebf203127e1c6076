/*
 * Runs one document capture step: it takes the scanner's detection callbacks, shows a countdown,
 * and either passes the captured image straight to the router or uploads it and routes on the
 * server's answer. A detected bitmap is stored in imageCaptured. When interactWithSaas is 0 the
 * step ends at once. Otherwise the view shows a fragment, and a later sendEvidence call encodes
 * the image, sets typeStep and starts an upload. The upload callbacks then read typeStep and
 * imageCaptured to report status and route. The countdown starts with startTimer, ticks once a
 * second into the view, and is stopped on pause or when image processing begins.
 */
package com.zenmeto.onboarding.capturer.presenter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Vibrator
import android.util.Base64
import app.capture.callback.CardDetectionListener
import document.DocumentStep.DocCaptureParcel
import document.DocumentStep.EvidenceType
import document.DocumentStep.ImageResult
import com.zenmeto.onboarding.OnboardingConfig
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.capturer.entity.detector.DetectionInfo
import com.zenmeto.onboarding.capturer.view.custom.DocumentScanner
import com.zenmeto.onboarding.commons.entity.BitmapUtils
import com.zenmeto.onboarding.commons.entity.CaptureStage
import com.zenmeto.onboarding.commons.entity.ErrorCode
import com.zenmeto.onboarding.commons.entity.StepStatus
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer.SpeechMessage
import contract.DocumentPresenter
import contract.DocumentView
import onboarding.ErrorCode as ServiceError
import app.events.FlowEvent
import app.events.ScreenId
import app.flow.CountdownTimer
import java.util.Timer
import kotlin.properties.Delegates
import app.steps.ObStep.StepType
import app.steps.StepError
import util.HdCardImageWriter
import util.VibrationPattern
import app.verification.OnboardingApi
import app.verification.OnboardingApi.FileType
import app.verification.UploadAndCheckFileListener
import app.verification.UploadFileListener
import app.workflow.WorkflowCallback.StepEvent
import app.router.ObRouter
import app.verification.DobSaasClient

/**
 * Acts as the scanner's detection listener, as the listener for both upload calls and as the
 * countdown's tick listener, so all these callbacks land on one instance and share its state.
 */
class DocumentCapturePresenter(
    val view: DocumentView,
    val context: Context,
    val docCaptureObject: DocCaptureParcel,
    val listener: DocumentPresenter.DocumentIODelegate
) : CardDetectionListener, DocumentPresenter, UploadAndCheckFileListener,
        UploadFileListener, CountdownTimer.TickListener {

    companion object {
        val TAG = DocumentCapturePresenter::class.java.simpleName
    }
    private val logTag = "DocumentIOActivityPresenterImp"

    /**
     * Read only when documentScanner is first built, so it must be set before the first access to
     * docummentScanner; later changes do not reach an existing scanner.
     */
    override var frameOrientation: Int = 0

    /**
     * Built on the first upload with the bearer current at that time. PRO, PRE, API and DEMO map
     * to the server environment of the same name, and any other environment falls back to DES.
     */
    private val dobackend: OnboardingApi by lazy {
        DobSaasClient.init(
            when (OnboardingConfig.environment) {
                OnboardingConfig.Environment2.PRO -> OnboardingApi.ServerEnvironment.PRO
                OnboardingConfig.Environment2.PRE -> OnboardingApi.ServerEnvironment.PRE
                OnboardingConfig.Environment2.API -> OnboardingApi.ServerEnvironment.API
                OnboardingConfig.Environment2.DEMO -> OnboardingApi.ServerEnvironment.DEMO
                else -> OnboardingApi.ServerEnvironment.DES
            }, OnboardingConfig.bearer)
    }
    private val obRouter: ObRouter = ObRouter()
    /**
     * Passes this presenter as the scanner's listener, so detections come back through
     * onCardDetected and onCardDetectedError.
     */
    private val documentScanner: DocumentScanner by lazy { DocumentScanner(context, this, frameOrientation, docCaptureObject.evidenceType) }

    override val docummentScanner: DocumentScanner
        get() = documentScanner

    private var scanSide: Int by Delegates.notNull()

    private var detectionTimer: Timer? = null

    private val speechSynthesizer: SpeechSynthesizer = SpeechSynthesizer(context)

    /**
     * Set by onCardDetected, then read by sendEvidence and by the delayed routing after a
     * successful upload.
     */
    private var imageCaptured: Bitmap? = null

    private var totalSizeEvidence: Double = 0.0

    /**
     * Latch that makes finished(error) report and close the view at most once.
     */
    private var finish: Boolean = false

    /**
     * Stays null until sendEvidence picks the step from the evidence code. The upload callbacks
     * send front or back events only for ID_FRONT and ID_BACK.
     */
    var typeStep: StepType? = null

    /**
     * Starts at 2 and is replaced only through setUiInteractiveMessages.
     */
    override var interactiveMessageType: Int = 2

    /**
     * Set true by processingImage. After that, onExpired ignores the timeout.
     */
    override var capturedImage: Boolean = false



    /**
     * Reports the given error once and closes the view
     */
    override fun finished(error: ErrorCode) {
        if (!finish) {
            finish = true
            obRouter.error(StepError(error.value()))
            view.finishView()
        }
    }

    /**
     *
     * Reports that the scanning was interrupted and closes the view
     */
    override fun finished() {
        // Unlike the overload above, this one neither checks nor sets finish, so it reports the
        // interruption every time it is called.
        obRouter.error(StepError(ErrorCode.DOC_SCAN_INTERRUPTED.value()))
        view.finishView()
    }

    /**
     * Function called when to create this activity
     */
    override fun onCrateActivity() {
        OnboardingSession.dobLog?.debug(logTag, "onCreate()")
        // Activate the screen analytics
        when (EvidenceType.EvidenceTypeFromInt(docCaptureObject.evidenceType)) {
            EvidenceType.DOCUMENT_FRONT ->
                OnboardingSession.obBAM!!.start(ScreenId.OBVERSE_CAPTURE)
            EvidenceType.PASSPORT ->
                OnboardingSession.obBAM!!.start(ScreenId.PASSPORT_CAPTURE)
            EvidenceType.DOCUMENT_BACK ->
                OnboardingSession.obBAM!!.start(ScreenId.REVERSE_CAPTURE)
            EvidenceType.CERTIFICATE ->
                OnboardingSession.obBAM!!.start(ScreenId.CERTIFICATE_CAPTURE)
        }
    }

    /**
     * Function called when to finish this activity
     */
    override fun onDestroyActivity() {
        speechSynthesizer.release()

    }

    /**
     * Sends the event information
     * @param event event type
     * @param metadata event info
     */
    override fun sendBAMEvent(event: FlowEvent, metadata: String?) {
        // Null and empty metadata are treated the same: the event is recorded without metadata.
        if (metadata.isNullOrEmpty()) {
            OnboardingSession.obBAM?.addEvent(event)
        } else {
            OnboardingSession.obBAM?.addEvent(event, metadata)
        }
    }


    /**
     * Function called when to start this activity
     */
    override fun onStartActivity() {
        OnboardingSession.obStatusChanged.onStatusChanged(StepStatus(StepType.getFromValue(docCaptureObject.stepTypeValue), StepStatus.StepState.START))
    }


/**
     * Function called when to pause this activity
     */
    override fun onPauseActivity() {
        OnboardingSession.dobLog!!.info(logTag, "onPause()")
        // Pausing cancels the countdown, and nothing here restarts it. A new startTimer call is
        // needed, because a cancelled Timer cannot be scheduled again.
        stopTimer()
    }

    /**
     * Performs the previous actions to end a scan process
     */
    override fun onFinishActivity() {

        when (EvidenceType.EvidenceTypeFromInt(docCaptureObject.evidenceType)) {
            EvidenceType.DOCUMENT_FRONT ->
                OnboardingSession.obBAM!!.finish(ScreenId.OBVERSE_CAPTURE)
            EvidenceType.PASSPORT ->
                OnboardingSession.obBAM!!.finish(ScreenId.PASSPORT_CAPTURE)
            EvidenceType.DOCUMENT_BACK ->
                OnboardingSession.obBAM!!.finish(ScreenId.REVERSE_CAPTURE)
            EvidenceType.CERTIFICATE ->
                OnboardingSession.obBAM!!.finish(ScreenId.CERTIFICATE_CAPTURE)
        }

        // Reports END for the same step that onStartActivity reported as START. The speech engine
        // is then released, as onDestroyActivity also does.
        OnboardingSession.obStatusChanged.onStatusChanged(StepStatus(StepType.getFromValue(docCaptureObject.stepTypeValue), StepStatus.StepState.END))
        // Release the speech engine
        speechSynthesizer.release()
    }

    /**
     * Updates the instructions of what part of the IO must be captured
     * @param stringID side to be captured
     */
    override fun onFirstFrame(stringID: Int) {
        OnboardingSession.dobLog!!.debug(logTag, "onFirstFrame($stringID)")
        view.onFirstFrame(stringID)
    }


    /**
     * Forwards the remaining time to the view
     * @param timeLeft pending time
     */
    override fun onTick(timeLeft: Long) {
        view.onTick(timeLeft)
    }

    override fun onCardDetected(bitmap: Bitmap?) {
        // Stored before the null check, so a null result also clears any earlier capture.
        imageCaptured = bitmap

        val intent = Intent()
        HdCardImageWriter.writeCapturedHDCardImage(intent, bitmap)

        // A null bitmap takes the detection-error path, which reports DOC_DETECTED_ERROR_RESULT
        // and closes the view.
        if (imageCaptured == null) {
            onCardDetectedError("Could not find result bitmap")
        } else {
            val result = bitmap
            if (result != null) {
                OnboardingSession.dobLog?.debug(logTag, "onCardDetected()")
                view.onCardDetected(result)
                // With interactWithSaas equal to 0 the image is routed without any upload and the
                // view closes. With any other value the view gets the image, and the upload waits
                // for sendEvidence.
                if (docCaptureObject.interactWithSaas.toInt() == 0) {
                    obRouter.next(ImageResult(result, EvidenceType.EvidenceTypeFromInt(docCaptureObject.evidenceType)),
                            true,
                            StepType.getFromValue(docCaptureObject.stepTypeValue),
                            imageCaptured)
                    view.finishView()
                } else {
                    view.fragmentActive(result)
                }
            }
        }
    }

    override fun onCardDetectedError(error: String?) {
        // The message is ignored: every detection error is reported with the same code.
        obRouter.error(StepError(ErrorCode.DOC_DETECTED_ERROR_RESULT.value()))
        view.finishView()
    }

    override fun onExpired() {
        // Does nothing once an image is being processed. In PHOTO mode the timeout is only logged
        // as an analytics event; in any other mode the view shows the camera-button instructions.
        if (!capturedImage) {
            if (view.getBottomBarFragmentMode() == CaptureStage.PHOTO) {
                OnboardingSession.obBAM!!.addEvent(FlowEvent.TIMEOUT)
            } else {
                view.showCameraButtonInstructions()
            }
        }
    }

    override fun vibrate() {
        try {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // A repeat index of -1 makes Android play the pattern once.
            vibrator.vibrate(VibrationPattern.VIBRATE_PATTERN, -1)
        } catch (e: Exception) {
            // A failure to vibrate is logged and not passed on, so capture goes on without
            // haptics.
            OnboardingSession.dobLog?.warning(logTag, "Exception while attempting to vibrate: $e")
        }
    }

    override fun speech(voiceStep: SpeechMessage) {
        speechSynthesizer.speech(voiceStep)
    }

    /**
     * Both upload variants report progress through the same delegate, and both reset callbacks
     * send 0.
     */
    override fun updateProgressUploadAndCheckFile(currentProgress: Int) {
        listener.onUpdateProgress(currentProgress)
    }

    override fun updateProgressUploadFile(currentProgress: Int) {
        listener.onUpdateProgress(currentProgress)
    }

    override fun onResetProgressUploadAndCheckFile() {
        listener.onUpdateProgress(0)
    }

    /**
     * Upload-and-check results are handled exactly like plain upload results.
     */
    override fun onUploadAndCheckFileFinish(jsonResponse: String) {
        onUploadFileFinish(jsonResponse)
    }

    override fun onUploadAndCheckFileError(errorCode: ServiceError) {
        onUploadFileError(errorCode)
    }

    override fun onResetProgressUploadFile() {
        listener.onUpdateProgress(0)
    }

    override fun onUploadFileFinish(jsonResponse: String) {
        if (typeStep != null) when (typeStep) {
            StepType.ID_FRONT -> {
                OnboardingSession.OBEventsDelegateListener?.currentEvent(StepEvent.ON_FRONT_CAPTURE_SENT)

            }
            StepType.ID_BACK -> {
                OnboardingSession.OBEventsDelegateListener?.currentEvent(StepEvent.ON_BACK_CAPTURE_SENT)
            }
            else -> Unit
        }
        view.onUploadFinish()
        // Reports UPLOADED for the step type from the parcel, not for typeStep.
        OnboardingSession.obStatusChanged.onStatusChanged(StepStatus(StepType.getFromValue(docCaptureObject.stepTypeValue), StepStatus.StepState.UPLOADED))
        // Routing and closing the view wait 1000 ms. Handler() binds to the calling thread's
        // Looper, so this callback has to arrive on a thread that has one.
        Handler().postDelayed({
            obRouter.next(ImageResult(imageCaptured, EvidenceType.EvidenceTypeFromInt(docCaptureObject.evidenceType)),
                    true,
                    StepType.getFromValue(docCaptureObject.stepTypeValue),
                    imageCaptured)
            view.finishView()
        }, 1000)

        // Runs straight away, so the workflow listener hears of success about a second before the
        // router moves on.
        OnboardingSession.workflowListener?.onStepFinish(true, typeStep, imageCaptured)

    }

    override fun onUploadFileError(errorCode: ServiceError) {


        if (typeStep != null) when (typeStep) {
            StepType.ID_FRONT -> {
                OnboardingSession.OBEventsDelegateListener?.currentEvent(StepEvent.ON_FRONT_CAPTURE_ERROR)

            }
            StepType.ID_BACK -> {
                OnboardingSession.OBEventsDelegateListener?.currentEvent(StepEvent.ON_BACK_CAPTURE_ERROR)
            }
            else -> Unit
        }

        OnboardingSession.obStatusChanged.onStatusChanged(StepStatus(StepType.getFromValue(docCaptureObject.stepTypeValue), StepStatus.StepState.ERROR_UPLOAD_FILE))

        // Codes -12 to -20 are document check failures when checking is enabled
        if (OnboardingConfig.uploadAndCheck && (errorCode.code == -12 || errorCode.code == -13
                        || errorCode.code == -14
                        || errorCode.code == -15
                        || errorCode.code == -16
                        || errorCode.code == -17
                        || errorCode.code == -18
                        || errorCode.code == -19
                        || errorCode.code == -20)) {
            obRouter.error(StepError(ErrorCode.CHECK_DOC_ERROR.value()))
        } else if (errorCode.code == -22) {
            obRouter.error(StepError(ErrorCode.YOUNGER_USER.value()))

        } else {
            obRouter.error(StepError(ErrorCode.SEND_DOC_ERROR.value()))
        }
        // The workflow listener gets the raw service error as the payload of a failed step.
        OnboardingSession.workflowListener?.onStepFinish(false, typeStep, errorCode)
        view.finishView()
    }

    override fun sendEvidence() {
        val evidenceType = docCaptureObject.evidenceType
        // JPEG at quality 100. A null imageCaptured gives a null array here.
        val imageToSend = imageCaptured?.let { BitmapUtils.bitmapToJPEGByteArray(it, 100) }
        val imageSize = imageToSend?.size?.toDouble()
        // The !! throws if no image was captured, so sendEvidence must only follow a non-null
        // onCardDetected.
        totalSizeEvidence = imageSize!!
        val encoded: String
        val fileType: FileType

        // The evidence code picks the session slot, file type and step: 500 front, 600 back, 800
        // passport, 850 certificate.
        when (evidenceType) {
            500 -> {
                // The front and back branches send their SENT event here, before the upload, and
                // onUploadFileFinish sends it again on success.
                OnboardingSession.OBEventsDelegateListener?.currentEvent(StepEvent.ON_FRONT_CAPTURE_SENT)
                OnboardingSession.scanFront = imageToSend
                fileType = FileType.TYPE_FILE_FRONT
                encoded = Base64.encodeToString(OnboardingSession.scanFront, Base64.NO_WRAP)
                typeStep = StepType.ID_FRONT
            }
            600 -> {
                OnboardingSession.OBEventsDelegateListener?.currentEvent(StepEvent.ON_BACK_CAPTURE_SENT)
                OnboardingSession.scanBack = imageToSend
                fileType = FileType.TYPE_FILE_BACK
                encoded = Base64.encodeToString(OnboardingSession.scanBack, Base64.NO_WRAP)
                typeStep = StepType.ID_BACK
            }
            800 -> {
                OnboardingSession.scanPassport = imageToSend
                fileType = FileType.TYPE_FILE_PASSPORT
                encoded = Base64.encodeToString(OnboardingSession.scanPassport, Base64.NO_WRAP)
                typeStep = StepType.PASSPORT
            }
            850 -> {
                // The certificate is stored in the same scanPassport slot as a passport, replacing
                // whatever was there.
                OnboardingSession.scanPassport = imageToSend
                fileType = FileType.TYPE_CERTIFICATE
                encoded = Base64.encodeToString(OnboardingSession.scanPassport, Base64.NO_WRAP)
                typeStep = StepType.CERTIFICATE
            }
            else -> {
                // An unknown evidence code goes to the detection-error path and returns, so no
                // upload starts and typeStep is left unchanged.
                onCardDetectedError("Could not find preset scanSide")
                return
            }
        }
        // Only the upload-and-check call also sends the session identifiers. Both calls report
        // back to this presenter.
        if (OnboardingConfig.uploadAndCheck) {
            dobackend.uploadAndCheckFile(this, fileType, encoded, OnboardingSession.identifiers, OnboardingSession.userId, OnboardingSession.tokenAuth)
        } else {
            dobackend.uploadFile(this, fileType, encoded, OnboardingSession.userId, OnboardingSession.tokenAuth)
        }
    }

    override fun startTimer() {
        // The countdown length comes from stepMaxTimeout. It is run at once and then every 1000
        // ms, and each run can forward the remaining time to the view through onTick.
        val countdownTimer = CountdownTimer(
            OnboardingConfig.stepMaxTimeout.toLong(),
            this)
        // Each call makes a new Timer and overwrites detectionTimer, so stopTimer cancels only the
        // most recent one.
        detectionTimer = Timer().apply { schedule(countdownTimer, 0, 1000) }
    }

    override fun stopTimer() {
        // Safe to call before startTimer because of the null check. A cancelled Timer cannot be
        // reused.
        detectionTimer?.cancel()
    }

    override fun setUiInteractiveMessages(messageType: Int) {
        interactiveMessageType = messageType
    }

    override fun setUiToDetectionSuccess() {
        view.setUiToDetectionSuccess()
    }


    override fun onEdgeUpdate(documentDetectionInfo: DetectionInfo?) {
        view.onEdgeUpdate(documentDetectionInfo)
    }

    override fun processingImage() {
        // Marking the capture first makes a timeout that fires later a no-op in onExpired.
        // Stopping the timer also halts the ticks.
        capturedImage = true
        stopTimer()
        // Only evidence code 600 (back) shows the back processing stage. Every other code shows
        // the front stage, including passport and certificate.
        if (docCaptureObject.evidenceType == 600) {
            view.changeBottomBarFragmentMode(CaptureStage.PROCESSING_BACK)
        } else {
            view.changeBottomBarFragmentMode(CaptureStage.PROCESSING_FRONT)
        }
    }


}
