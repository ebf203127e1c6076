/*
 * Runs the selfie capture screen of the onboarding flow: after the camera permission and Google
 * Play services checks, it starts the camera through SelfiePresenter and reacts to its face
 * detection states and to accelerometer tilt by switching snackbars, a centre toast, the oval
 * mask, the graphic overlay and spoken prompts. In automatic mode a DETECTED face with the device
 * level starts a three-step on-screen countdown. Manual mode is entered from the intent flag or
 * when the countdown timer expires, and there the bottom bar's camera button checks the tracked
 * face and grabs the current frame. Captured bitmaps go to onSuccessFaceDetection, which after
 * 3000 ms either passes the image to the presenter's next step or uploads it as evidence. Shared
 * Boolean flags decide which callbacks may still act. The lifecycle order matters: onResume
 * re-checks the permission and restarts the camera, and onStop and onDestroy cancel the timer.
 */
package com.zenmeto.onboarding.facial.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.OnboardingPreviewSettings
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.BitmapUtils
import com.zenmeto.onboarding.commons.entity.CaptureStage
import com.zenmeto.onboarding.commons.entity.ErrorCode
import com.zenmeto.onboarding.commons.entity.IconDescriptor
import com.zenmeto.onboarding.commons.entity.StepStatus
import com.zenmeto.onboarding.commons.entity.ViewController
import com.zenmeto.onboarding.commons.view.ObSnackbar
import com.zenmeto.onboarding.commons.view.fragments.BottomBarFragment
import com.zenmeto.onboarding.commons.view.fragments.HelpFragment
import com.zenmeto.onboarding.facial.presenter.SelfiePresenter
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer

import app.events.ButtonCode
import app.events.FlowEvent
import app.events.ScreenId
import face.DetectionState
import face.Direction
import app.workflow.WorkflowCallback.StepEvent
import res.AnimationResources
import res.ColorResources
import res.DrawableResources
import app.resources2.LayoutResources
import res.MaskColors
import app.resources2.ThemeStyles
import app.resources2.ViewIds
import app.selfie.FacialCaptureStep
import app.selfie.FacialCaptureStep.FacialData
import app.steps.ObStep
import ui.style.MessageColors
import ui.style.ThemeStyle
import app.model.DeviceTexts
import texts.InstructionTexts
import app.model.SnackbarTexts
import app.model.TitleTexts.TitleTextKeys
import app.flow.CountdownTimer

import java.io.ByteArrayOutputStream
import java.util.Timer
import java.util.concurrent.ExecutionException

/**
 * The help fragment's show and dismiss callbacks pause and resume the detection timer. The bottom
 * bar's camera button drives manual capture, and the countdown timer's ticks and expiry drive the
 * waiting state and the fallback to manual mode.
 */
class SelfieActivity : OnboardingActivity3(),
    View.OnClickListener,
    CountdownTimer.TickListener,
    HelpFragment.HelpListener,
    BottomBarFragment.OnCameraButtonClickListener {

    /**
     * Set in onCreate to the cache directory path followed by "/selfie.jpg".
     */
    var picPath: String? = null

    /**
     * True from preparePermissions until the permission flow resolves, so the loss of focus caused
     * by the permission dialog does not finish the activity in onWindowFocusChanged.
     */
    private var requestPermissions: Boolean = false

    private var stateSnackbar: ObSnackbar? = null
    private var viewUtils: ViewController? = null

    /**
     * Resolved from the facial data's stepTypeValue and sent with the START and END step status
     * events.
     */
    private var obStepType: ObStep.StepType? = null

    internal var facialDataObject: FacialData? = null

    private var helpFragment: HelpFragment? = null
    internal var bottomBarFragment: BottomBarFragment? = null

    private var iconHelpBarContent: FrameLayout? = null

    /**
     * Set before error exits and on the first handled focus loss, so onWindowFocusChanged does its
     * teardown at most once.
     */
    private var onPauseBackGround: Boolean = false

    /**
     * Set once a picture is captured, so a later loss of focus does not count as a flow
     * interruption.
     */
    private var alreadyFinish: Boolean = false

    /**
     * Set when the countdown starts; from then on onDetection and device direction changes no
     * longer change the UI.
     */
    internal var onPauseImage: Boolean = false
    /**
     * Starts at -1 so that the first timer tick always applies WAITING_FACE; each later tick skips
     * it while it is already the last action.
     */
    internal var lastAction: Int = -1

    private var sensorManager: SensorManager? = null
    private var accelerometerSensor: Sensor? = null
    private var accelerometerPresent: Boolean = false

    internal var maskCamera: OvalMaskCamera? = null

    /* toast center screen*/
    private var toastOverlay: View? = null
    private var toastOverlayText: TextView? = null

    internal var tvCountdown: TextView? = null

    /**
     * Only read in this file: when true, a DETECTED state does not start the countdown, and a loss
     * of focus is ignored.
     */
    internal var onExpiredTimeout = false

    /**
     * Once true, it sends every later detection state to isManualIsPhoto instead of the automatic
     * UI handling.
     */
    internal var isDetected: Boolean = false

    /**
     * Intent flag; when true, startCameraSource skips automatic detection and opens manual capture
     * directly.
     */
    private var isPreviewSelfie: Boolean = false
    /**
     * Gate for the camera button: set by isManualIsPhoto for DETECTED, MULTI_FACE and
     * NO_DETECTION, and cleared on ROTATED, CLOSER, FURTHER or when a press consumes it.
     */
    internal var isDetecterPhoto: Boolean = false

    private val obStatusChanged = OnboardingSession.obStatusChanged

    /**
     * True unless the facial data's byte flag is zero; it chooses between upload and direct
     * hand-off in onSuccessFaceDetection.
     */
    private var interactWithSaas: Boolean = false

    /**
     * Read from resources in setupView and used as the mask stroke colour in the FACE_OK state.
     */
    internal var greenSuccessColor: Int = 0

    /**
     * Looks up the snackbar view on each call, then sets its colour, text size in sp and icon, and
     * makes it indefinite. showSnackbar does nothing until this has run at least once.
     */
    private fun buildSnackbar(layoutColor: Int, icon: Int, textHeight: Float) {
        stateSnackbar = findViewById(ViewIds.ob_snackbar)
        stateSnackbar?.setLayoutColor(layoutColor)
        stateSnackbar?.setTextHeight(TypedValue.COMPLEX_UNIT_SP, textHeight)
        stateSnackbar?.setIcon(icon)
        stateSnackbar?.setIndefinite()
    }

    /**
     * Requests the camera permission and returns if it is missing. Otherwise, when startCamera
     * reports false, it tries to acquire Play services, reports FACE_CHANNEL_INTERRUPTED and
     * closes.
     */
    private fun createCameraSource() {

        if (!super.hasCameraPermission()) {
            super.requestCamera()
            return
        }

        // A null presenter or a null result skips the block, so only an explicit false leads to
        // the error exit.
        selfiePresenter?.startCamera()?.also {
            if (!it) {
                super.acquireGooglePlayServices()
                selfiePresenter?.error(
                    ErrorCode.FACE_CHANNEL_INTERRUPTED.value(),
                    null
                )
                finish()
            }
        }
    }

    private var obTimerTask: CountdownTimer? = null
    private var detectionTimer: Timer? = null
    private var faceState: DetectionState? = null
    /**
     * Last accepted device direction; onDetection only handles automatic states while it is RECT.
     */
    private var globalState: Direction? = null

    /**
     * Raw direction from the latest sensor reading, before debouncing.
     */
    private var deviceState: Direction? = null

    /**
     * Debounces device tilt, so a direction must repeat over several readings before
     * updateDeviceStateKotlin is called.
     */
    private val accelerometerListener: SensorEventListener = object : SensorEventListener {

        override fun onSensorChanged(event: SensorEvent) {
            // Z-axis acceleration in m/s², gravity included.
            val acceleration = event.values[2]

            // For example, 9.5 maps to UP, -6 maps to DOWN, and 2 maps to RECT.
            val newDirectionState: Direction = when {
                acceleration >= 4 -> Direction.UP
                acceleration <= -4 -> Direction.DOWN
                else -> Direction.RECT
            }

            // Counts consecutive readings with the same direction; any change resets the count to
            // zero.
            if (newDirectionState == deviceState) {
                changeStateTicks++
            } else {
                deviceState = newDirectionState
                changeStateTicks = 0
            }

            // A switch to DOWN resets the count to 0, and four more DOWN readings raise it to 4 >
            // 3, so a change takes five readings. An update is sent only when the new direction
            // differs from the accepted one.
            if (changeStateTicks > maxTicksToChangeState && globalState != deviceState
            ) {
                changeStateTicks = 0
                updateDeviceStateKotlin(deviceState)
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
            // do nothing
        }
    }

    private fun dismissSnackbar() {
        stateSnackbar?.hide()
    }

    companion object {
        /**
         * Created when the class is loaded and not used in this file.
         */
        var handlerStopService: Handler = Handler()
        const val FACIAL_DATA_OBJECT = "facial_data_object"

        const val IS_PREVIEW_SELFIE = "is_preview_selfie"

        private val TAG = SelfieActivity::class.java.simpleName
        private const val RC_HANDLE_GMS = 9001

        /**
         * Threshold for the debounce count; the count must exceed it.
         */
        private const val maxTicksToChangeState = 3

        /**
         * Kept in the companion, so the count is shared by all instances; it starts at 5, above
         * the threshold.
         */
        private var changeStateTicks = maxTicksToChangeState + 2

        /**
         * Action codes for evaluateAction and lastAction.
         */
        private const val WAITING_FACE = 1
        private const val FACE_OK = 2
    }

    /**
     * Synchronized because detection results can arrive off the UI thread; all view changes are
     * posted with runOnUiThread.
     */
    @Synchronized
    fun onDetection(state: DetectionState) {
        // Once a capture, countdown or manual mode is active, the device is tilted, or automatic
        // preview is off, and also for a repeat of the current state, only the manual camera
        // button gate is updated.
        if (imageCaptured || globalState != Direction.RECT || state == faceState || onPauseImage || isDetected || isDetecterPhoto || !OnboardingPreviewSettings.previewSelfie) {
            isManualIsPhoto(state)
            return
        }
        // Each branch changes the UI only when the state differs from faceState, so repeated
        // results do not rebuild the snackbar or repeat speech.
        runOnUiThread {
            when (state) {
                // A turned face hides the guide and the snackbar, shows the look-forward text in
                // the centre and speaks the rotate prompt.
                DetectionState.ROTATED -> if (faceState != DetectionState.ROTATED) {
                    startCountDown = false
                    selfiePresenter?.setReadyToCapture(false)
                    faceState = DetectionState.ROTATED
                    dismissGuide()
                    dismissSnackbar()
                    showCenterToast(facialDataObject?.stylesStringsData?.lookFowardText)
                    selfiePresenter?.speechVoice(SpeechSynthesizer.SpeechMessage.ROTATE_FACE)
                }
                // Distance problems show the guide and an info snackbar with the move-away or
                // come-closer text.
                DetectionState.FURTHER -> if (faceState != DetectionState.FURTHER) {
                    startCountDown = false
                    selfiePresenter?.setReadyToCapture(false)
                    faceState = DetectionState.FURTHER
                    showGuide()
                    buildSnackbar(
                        ContextCompat.getColor(this, ColorResources.buildSnackbar),
                        DrawableResources.ic_info,
                        20f
                    )
                    showSnackbar(facialDataObject?.stylesStringsData?.getAwayText)
                    dismissCenterToast()
                }
                DetectionState.CLOSER -> if (faceState != DetectionState.CLOSER) {
                    startCountDown = false
                    selfiePresenter?.setReadyToCapture(false)
                    faceState = DetectionState.CLOSER
                    showGuide()
                    buildSnackbar(
                        ContextCompat.getColor(this, ColorResources.buildSnackbar),
                        DrawableResources.ic_info,
                        20f
                    )
                    showSnackbar(facialDataObject?.stylesStringsData?.comeCloserText)
                    dismissCenterToast()
                }
                // Several faces show a red alert snackbar instead of the info style.
                DetectionState.MULTI_FACE -> if (faceState != DetectionState.MULTI_FACE) {
                    startCountDown = false
                    selfiePresenter?.setReadyToCapture(false)
                    faceState = DetectionState.MULTI_FACE
                    showGuide()
                    buildSnackbar(resources.getColor(ColorResources.red_fail), android.R.drawable.ic_dialog_alert, 20f)
                    showSnackbar(SnackbarTexts.onlyOneFace.text)
                    dismissCenterToast()
                }
                // Marks the face as detected and ready before the timeout check, so after expiry
                // it is still flagged but no countdown starts.
                DetectionState.DETECTED -> if (faceState != DetectionState.DETECTED) {
                    isDetected = true
                    selfiePresenter?.setReadyToCapture(true)
                    if (!onExpiredTimeout) {
                        faceState = DetectionState.DETECTED
                        dismissSnackbar()
                        dismissGuide()
                        dismissCenterToast()
                        startCountDown()
                    }
                }
                // No face only clears readiness and records the state; the guide and messages stay
                // as they were.
                DetectionState.NO_DETECTION -> if (faceState != DetectionState.NO_DETECTION) {
                    startCountDown = false
                    selfiePresenter?.setReadyToCapture(false)
                    faceState = DetectionState.NO_DETECTION
                }
                else -> {
                }
            }
        }
    }

    /**
     * Loop condition for the countdown thread; direction and detection changes set it to false to
     * stop a running countdown.
     */
    private var startCountDown = true
    /**
     * Manual-mode gate: well-framed or neutral states enable the camera button, while ROTATED,
     * CLOSER and FURTHER disable it.
     */
    private fun isManualIsPhoto(state: DetectionState) {
        runOnUiThread {
            when (state) {
                DetectionState.ROTATED, DetectionState.CLOSER, DetectionState.FURTHER -> {
                    isDetecterPhoto = false
                    selfiePresenter?.setReadyToCapture(false)
                }
                DetectionState.DETECTED, DetectionState.MULTI_FACE, DetectionState.NO_DETECTION -> {
                    isDetecterPhoto = true
                    selfiePresenter?.setReadyToCapture(true)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Any earlier timer is cancelled first, because a cancelled java.util.Timer cannot schedule
     * again. The CountdownTimer gets 30 and this activity as its listener, and runs immediately
     * and then every 1000 ms.
     */
    private fun startDetectionTimers() {
        detectionTimer?.cancel()
        detectionTimer = Timer()

        obTimerTask = CountdownTimer(30, this)

        detectionTimer?.schedule(obTimerTask, 0, 1000)
    }

    internal var selfiePresenter: SelfiePresenter? = null
    private var imageCaptured: Boolean = false

    /**
     * Reports the END step status and closes the FACE_CAPTURE screen before the activity finishes,
     * so every exit path sends both events.
     */
    override fun finish() {
        obStatusChanged.onStatusChanged(StepStatus(obStepType, StepStatus.StepState.END))
        OnboardingSession.obBAM?.finish(ScreenId.FACE_CAPTURE)
        super.finish()
    }

    /**
     * Close the activity
     */
    fun finishView() {
        finish()
    }

    /**
     * Switch the capture to manual photo mode
     */
    private fun infoManualSelfie() {
        // Replaces the bottom bar with the PHOTO stage and marks the face as detected and ready.
        // bottomBarItemText must not be null here.
        OnboardingSession.OBEventsDelegateListener?.currentEvent(StepEvent.SELFIE_OPEN_MANUAL)
        val iconDescriptor = IconDescriptor(
            DrawableResources.ic_user,
            facialDataObject?.stylesStringsData?.bottomBarItemText!!
        )
        loadBottomBarFragment(CaptureStage.PHOTO, iconDescriptor)
        selfiePresenter?.isSelfieManual()
        // Setting isDetected sends all later detection states to isManualIsPhoto.
        isDetected = true
        selfiePresenter?.setReadyToCapture(true)
    }

    override fun onCameraButtonClick() {
        // Needs a tracked face from the presenter and an enabled gate; otherwise it reports
        // NOT_FACE_DETECTOR and closes.
        if (selfiePresenter != null && selfiePresenter?.face != null && isDetecterPhoto) {
            isDetecterPhoto = false
            // Both eye-open probabilities must be above 0.7, the x position above 10 and the y
            // position above 100. For example, eyes at 0.8 and 0.9 with a position of (50, 150)
            // pass, while y at 90 fails.
            selfiePresenter?.face!!.let { face ->
                if (face.isLeftEyeOpenProbability > 0.7 && face.isRightEyeOpenProbability > 0.7
                    && face.position.x > 10 && face.position.y > 100
                ) {
                    try {
                        // The gate was cleared above, so a second press goes to the error path.
                        bottomBarFragment?.setMode(CaptureStage.CHECK)

                        runOnUiThread {
                            maskCamera?.visibility = View.INVISIBLE
                        }
                        // Fetches the raw YUV frame for the tracked face id, encodes the whole
                        // frame as a JPEG at quality 100, decodes it and rotates it by -90
                        // degrees.
                        val yuvImage = selfiePresenter?.let { it.getFrame(it.face!!.id) }
                        val out = ByteArrayOutputStream()
                        yuvImage!!.compressToJpeg(Rect(0, 0, yuvImage.width, yuvImage.height), 100, out)
                        val buffer = out.toByteArray()

                        val bitmap = BitmapUtils.rotateBitmap(
                            BitmapFactory.decodeByteArray(buffer, 0, buffer.size),
                            -90f
                        )

                        // Flags are set before the camera is stopped, so window focus changes and
                        // onDetection ignore the teardown that follows.
                        alreadyFinish = true
                        imageCaptured = true

                        if (accelerometerPresent)
                            sensorManager?.unregisterListener(accelerometerListener)

                        obTimerTask?.pause()

                        selfiePresenter?.stopCamera()
                        // Marks the capture as valid, so processCompleted returns true, and timer
                        // expiry and focus loss no longer act.
                        selfiePresenter?.isCaptureValidImage = true

                        selfiePresenter?.releaseCamera()

                        // onSuccessFaceDetection sets the same flags and FACE_OK again; the
                        // repeats leave the result unchanged.
                        onSuccessFaceDetection(bitmap)
                        evaluateAction(FACE_OK)

                    } catch (e: ExecutionException) {
                        OnboardingSession.dobLog!!.error(TAG, e.toString())
                    } catch (e: InterruptedException) {
                        OnboardingSession.dobLog!!.error(TAG, e.toString())
                    }
                } else {
                    // Failed eye or position checks end the step with an error instead of letting
                    // the user try again.
                    onPauseBackGround = true
                    selfiePresenter?.error(ErrorCode.NOT_FACE_DETECTOR.value(), null)
                    finish()
                }
            }
        } else {
            onPauseBackGround = true
            selfiePresenter?.error(ErrorCode.NOT_FACE_DETECTOR.value(), null)
            finish()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Logs the help button click before showing the help panel; its onShow callback then
            // pauses the timer.
            ViewIds.icon_help_bar_container -> {
                OnboardingSession.obBAM?.addEvent(FlowEvent.BUTTON_CLICK, ButtonCode.OPEN_HELP_BUTTON.type())
                helpFragment?.show()
            }
            else -> {
            }
        }
    }

    /**
     * Initialize the user interface components
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters: the presenter needs the overlay and the facial data, and setupView
        // reads the facial data's texts.
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.activity_scan_facial)

        mGraphicOverlay = findViewById<View>(ViewIds.face_overlay) as GraphicOverlay

        // The intent must carry the facial data; the non-null cast fails without it.
        facialDataObject = intent.extras?.get(FACIAL_DATA_OBJECT) as FacialData
        isPreviewSelfie = intent.getBooleanExtra(IS_PREVIEW_SELFIE, false)
        obStepType = facialDataObject?.stepTypeValue?.let { ObStep.StepType.getFromValue(it) }
        selfiePresenter = SelfiePresenter(
            facialDataObject!!,
            this,
            findViewById<View>(ViewIds.video_preview) as CameraSourcePreview,
            mGraphicOverlay!!
        )

        OnboardingSession.obBAM?.start(ScreenId.FACE_CAPTURE)

        interactWithSaas = facialDataObject == null || facialDataObject!!.interactWithSaas != 0.toByte()

        picPath = cacheDir.toString() + "/selfie.jpg"

        setupView()

        // Both directions start as RECT, and the tick count starts above the threshold, so a first
        // level reading causes no update.
        faceState = DetectionState.NO_DETECTION
        globalState = Direction.RECT
        deviceState = Direction.RECT

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // Uses the first accelerometer listed; without one, tilt guidance is never registered.
        val mSensorList = sensorManager?.getSensorList(Sensor.TYPE_ACCELEROMETER)
        if (mSensorList != null && mSensorList.size > 0) {
            accelerometerPresent = true
            accelerometerSensor = mSensorList[0]
        } else {
            accelerometerPresent = false
        }
        // START is reported only after the view and the sensors are set up.
        obStatusChanged.onStatusChanged(StepStatus(obStepType, StepStatus.StepState.START))
    }

    internal var mGraphicOverlay: GraphicOverlay? = null

    /**
     * Cancels the timer and lets the presenter release its resources when the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        detectionTimer?.cancel()
        selfiePresenter?.onDestroy()
    }

    /**
     * The help panel has closed, so the paused countdown timer continues.
     */
    override fun onDismiss() {
        obTimerTask?.resume()
    }

    /**
     * Fallback when the timer expires: only acts if no valid image exists yet and automatic
     * preview is still on, then shows the manual instructions and the bare mask.
     */
    override fun onExpired() {
        // dialogInfoManualSelfie turns previewSelfie off, so a second expiry does nothing.
        if (!processCompleted() && OnboardingPreviewSettings.previewSelfie) {
            dialogInfoManualSelfie()
            dismissSnackbar()
            runOnUiThread {
                mGraphicOverlay?.visibility = View.INVISIBLE
                maskCamera?.visibility = View.VISIBLE
            }
            dismissCenterToast()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Handle the result of the camera permission request.
     */
    override fun onRequestCamera(resultCode: Int) {
        // The permission flow is over, so focus loss is handled normally again.
        requestPermissions = false

        if (resultCode == Activity.RESULT_OK) {
            startCameraSource()
        } else {
            onPauseBackGround = true
            selfiePresenter?.error(ErrorCode.CAMERA_PERMISSION_REJECTED.value(), null)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The mask is looked up and re-coloured on every resume.
        maskCamera = findViewById(ViewIds.maskCamera)
        maskCamera?.setColorStoke(MaskColors.colorMask, true)
        // Re-checks the permission on each resume, so the camera source is started again when
        // returning from the background.
        preparePermissions()

        // Registered here and unregistered in onStop, and on capture, so tilt readings only arrive
        // while the screen is visible.
        if (accelerometerPresent)
            sensorManager?.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL)

        if (OnboardingPreviewSettings.previewSelfie) {
            selfiePresenter?.speechVoice(SpeechSynthesizer.SpeechMessage.SELFIE)
        } else {
            selfiePresenter?.speechVoice(SpeechSynthesizer.SpeechMessage.SELFIE_MANUAL)
        }
    }

    /**
     * The help panel is open, so the timer is paused.
     */
    override fun onShow() {
        obTimerTask?.pause()
    }

    /**
     * Stops the timer and the tilt readings when the screen is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        detectionTimer?.cancel()
        if (accelerometerPresent)
            sensorManager?.unregisterListener(accelerometerListener)
    }

    /**
     * After a successful face detection we take a picture
     *
     * @param image Extracted image with the face bounds
     */
    @Synchronized
    fun onSuccessFaceDetection(image: Bitmap?) {
        // Synchronized with onDetection and processCompleted. It freezes detection and tilt
        // handling and shows the FACE_OK state before the 3000 ms delay.
        alreadyFinish = true
        imageCaptured = true
        if (accelerometerPresent)
            sensorManager?.unregisterListener(accelerometerListener)

        obTimerTask?.pause()

        evaluateAction(FACE_OK)

        // Without backend interaction, the bitmap is wrapped as an image row item, passed to the
        // presenter's next step, and the screen closes.
        if (!interactWithSaas) {
            Handler().postDelayed({
                image?.let { FacialCaptureStep.ImageRowItem(it) }?.let { selfiePresenter?.next(it) }
                finish()
            }, 3000)
        } else {
            // With backend interaction, the bottom bar switches to the progress stage and the
            // presenter uploads the evidence; a null image ends the step with FACE_SCAN_TIMEOUT.
            Handler().postDelayed({
                if (image != null) {
                    bottomBarFragment?.bottomBarmode = CaptureStage.PERCENT

                    selfiePresenter?.sendEvidence(image)
                } else {
                    selfiePresenter?.error(ErrorCode.FACE_SCAN_TIMEOUT.value(), null)
                    finish()
                }
            }, 3000)
        }
    }

    override fun onTick(elapsed: Long) {
        // Applies the waiting state only when the last action differs; lastAction is written on
        // the UI thread.
        if (lastAction != WAITING_FACE) {
            evaluateAction(WAITING_FACE)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Tears down once on the first loss of focus, unless the step already expired or captured.
        if (!hasFocus && !onPauseBackGround && !onExpiredTimeout && !alreadyFinish) {
            onPauseBackGround = true
            detectionTimer?.cancel()
            selfiePresenter?.releaseCamera()
            selfiePresenter?.finished()

            // After a valid capture, or while a permission request is pending, the activity stays
            // open; otherwise the loss of focus is logged as an interruption and the step ends.
            if (!processCompleted()) {
                if (!requestPermissions) {
                    OnboardingSession.obBAM?.addEvent(FlowEvent.FLOW_INTERRUPTION)
                    finish()
                }
            }
        }
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Method to be called when a change of state happens in face detection.
     * Will update the bottom bar and the mask with the current state
     * =========================================================================================
     *
     * @param action
     */
    private fun evaluateAction(action: Int) {
        // Posted to the UI thread because the timer thread and the capture paths call it.
        runOnUiThread {
            lastAction = action
            when (action) {
                WAITING_FACE -> {
                    bottomBarFragment?.bottomBarmode = CaptureStage.SELFIE
                    maskCamera?.setColorStoke(MaskColors.colorMask, true)
                    maskCamera?.visibility = View.VISIBLE
                }
                FACE_OK -> {
                    bottomBarFragment?.bottomBarmode = CaptureStage.CHECK
                    bottomBarFragment?.setDescription(facialDataObject?.stylesStringsData?.faceOkText)
                    // The green stroke marks success; the second argument differs from the waiting
                    // state's true.
                    maskCamera?.setColorStoke(greenSuccessColor, false)
                }
                else -> {
                }
            }
        }
    }

    @Synchronized
    private fun processCompleted(): Boolean {
        // True only when a presenter exists and has marked the captured image as valid.
        return selfiePresenter != null && selfiePresenter!!.isCaptureValidImage
    }

    /**
     * Create necessary UI elements
     */
    private fun setupView() {
        viewUtils = ViewController(this)

        viewUtils?.showView(findViewById<View>(ViewIds.icon_info_bar_container))
        viewUtils?.showView(findViewById<View>(ViewIds.icon_help_bar_container))

        greenSuccessColor = resources.getColor(ColorResources.green_success)

        // Reads the selfie icon from the onboarding theme attribute; 0 is used when the attribute
        // is not set.
        val typedArray = theme.obtainStyledAttributes(
            ThemeStyles.AppTheme_Onboarding,
            intArrayOf(ThemeStyle.IconImages.iconSelfieImageAttr)
        )

        val missingIcon = typedArray.getResourceId(0, 0)
        findViewById<ImageView>(ViewIds.icon_info_bar)!!.setImageResource(missingIcon)
        (findViewById<View>(ViewIds.bar_title) as TextView).text = facialDataObject?.stylesStringsData?.title
        iconHelpBarContent = findViewById(ViewIds.icon_help_bar_container)
        iconHelpBarContent?.setOnClickListener(this)

        toastOverlay = findViewById(ViewIds.toast_overlay)
        toastOverlayText = findViewById(ViewIds.tv_toast_overlay)
        toastOverlayText?.setBackgroundColor(resources.getColor(MessageColors.messageBackgroundColor))
        toastOverlayText?.setTextColor(resources.getColor(MessageColors.messageTextColor))
        toastOverlayText?.text = TitleTextKeys.turnDocumentSide.text

        tvCountdown = findViewById(ViewIds.tvCountdown)


        // bottomBarItemText must be present; the non-null assertion fails otherwise.
        val iconDescriptor = IconDescriptor(
            DrawableResources.ic_user,
            facialDataObject?.stylesStringsData?.bottomBarItemText!!
        )

        loadHelpFragment(ObStep.StepType.SELFIE)
        // Starts the bottom bar in the SELFIE stage; infoManualSelfie later replaces it with
        // PHOTO.
        loadBottomBarFragment(CaptureStage.SELFIE, iconDescriptor)
    }

    /**
     * Method used to clear the selfie countdown text.
     */
    private fun hideCountDownTimerFace() {
        // Clears the countdown digit when the device tilts away.
        tvCountdown?.text = ""
    }

    /**
     * Method used to dismiss the middle screen toast.
     */
    private fun dismissCenterToast() {
        toastOverlay?.visibility = View.INVISIBLE
    }

    /**
     * Method used to show the middle screen toast.
     *
     * @param resourceString
     */
    private fun showCenterToast(resourceString: String?) {
        toastOverlayText?.text = resourceString
        toastOverlay?.visibility = View.VISIBLE
    }

    /**
     * Method used to dismiss the head guide for the user.
     */
    private fun dismissGuide() {
        // Hides the overlay and the mask together, and only when both views exist.
        if (mGraphicOverlay != null && maskCamera != null) {
            mGraphicOverlay?.visibility = View.INVISIBLE
            maskCamera?.visibility = View.INVISIBLE
        }
    }

    /**
     * Method used to show the head guide for the user.
     */
    private fun showGuide() {
        // Does nothing after a capture, so late detection states cannot bring the guide back over
        // the result.
        if (mGraphicOverlay != null && maskCamera != null && !imageCaptured) {
            mGraphicOverlay?.visibility = View.VISIBLE
            maskCamera?.visibility = View.VISIBLE
        }
    }

    /**
     * Method used to start the Countdown Timer for Face Detection.
     */
    private fun startCountDown() {
        // Sets onPauseImage first, so onDetection and tilt changes stop handling while the
        // countdown runs.
        startCountDown = true
        tvCountdown?.visibility = View.VISIBLE
        onPauseImage = true
        selfiePresenter?.setReadyToCapture(true)
        // The countdown runs on a background thread that sleeps one second per step;
        // countDownTimerFace posts each digit to the UI thread.
        Thread {
            selfiePresenter?.startCamera()
            // Shows 3, 2 and 1 one second apart. When i reaches 0 the camera and video stop, then
            // a final pass clears the text, and the loop ends at -1, unless startCountDown was
            // cleared first.
            var i = 3
            while (startCountDown && i >= 0) {
                countDownTimerFace(i)

                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                i--
                if (i == 0) {
                    selfiePresenter?.stopCamera()
                    selfiePresenter?.stopSelfieVideo()
                }
            }
        }.start()
    }

    /**
     * Method used to load the ui selfie bottom bar
     *
     * @param captureStage
     * @param iconDescriptor
     */
    private fun loadBottomBarFragment(captureStage: CaptureStage, iconDescriptor: IconDescriptor) {
        bottomBarFragment = BottomBarFragment.newInstance(captureStage, iconDescriptor)
        loadFragment(bottomBarFragment, ViewIds.fl_bottom_bar)
    }

    /**
     * Method used to load the Help Fragment.
     */
    private fun loadHelpFragment(stepType: ObStep.StepType) {
        helpFragment = HelpFragment.newInstance(stepType)
        loadFragment(helpFragment, ViewIds.fl_help)
    }

    /**
     * Method used to updated the current device state and send the corresponding event
     */
    private fun updateDeviceStateKotlin(deviceState: Direction?) {
        runOnUiThread {
            // Ignored when unchanged, during a countdown, or in manual mode, which only hides the
            // snackbar and the overlay.
            if (deviceState == globalState || onPauseImage || !OnboardingPreviewSettings.previewSelfie) {
                dismissSnackbar()
                mGraphicOverlay?.visibility = View.INVISIBLE
                return@runOnUiThread
            }
            // Recording the direction here controls whether onDetection accepts automatic states,
            // and it does only for RECT.
            globalState = deviceState

            when (deviceState) {
                Direction.DOWN -> {
                    startCountDown = false
                    hideCountDownTimerFace()
                    showCenterToast(DeviceTexts.downDevice.text)
                    dismissSnackbar()
                    dismissGuide()
                    // Resetting faceState lets the next detection result be handled again, even if
                    // it repeats the state seen before the tilt.
                    faceState = DetectionState.NO_DETECTION
                    selfiePresenter?.speechVoice(SpeechSynthesizer.SpeechMessage.DOWN_DEVICE)
                }
                // Back to level: the messages are cleared and the guide is shown so detection can
                // resume.
                Direction.RECT -> {
                    startCountDown = false
                    hideCountDownTimerFace()
                    dismissCenterToast()
                    dismissSnackbar()
                    showGuide()
                    faceState = DetectionState.NO_DETECTION
                }
                Direction.UP -> {
                    startCountDown = false
                    hideCountDownTimerFace()
                    showCenterToast(DeviceTexts.downDevice.text)
                    selfiePresenter?.speechVoice(SpeechSynthesizer.SpeechMessage.RAISE_DEVICE)
                    dismissSnackbar()
                    dismissGuide()
                    faceState = DetectionState.NO_DETECTION
                }
                else -> {
                }
            }
        }
    }

    /**
     * Method to start the Camera Source
     */
    private fun startCameraSource() {
        // check that the device has play services available.
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
            applicationContext
        )
        // When Play services are unavailable, the platform error dialog is shown but the camera
        // start still goes ahead.
        if (code != ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS)?.show()
        }

        selfiePresenter?.startCamera()
        // The intent flag chooses the path: automatic mode logs SELFIE_OPEN_AUTO and starts the
        // timer. In preview mode, the instruction panel is shown while automatic preview is still
        // on; otherwise manual capture opens directly.
        if (!isPreviewSelfie) {
            OnboardingSession.OBEventsDelegateListener?.currentEvent(StepEvent.SELFIE_OPEN_AUTO)
            startDetectionTimers()
        } else {
            if (OnboardingPreviewSettings.previewSelfie) {
                dialogInfoManualSelfie()
            } else {
                infoManualSelfie()
            }
        }
    }

    /**
     * Dialog to inform the user this view is no possible automatic.
     */
    private fun dialogInfoManualSelfie() {
        // Changes the shared preview setting, which turns off automatic handling in onDetection,
        // onExpired, onResume speech and tilt updates.
        OnboardingPreviewSettings.previewSelfie = false

        runOnUiThread {
            val camera = findViewById<View>(ViewIds.view_instructions_camera_button)!!

            val description = findViewById<TextView>(ViewIds.tv_description_instructions_photo)!!
            description.text = InstructionTexts.description.text
            val title = findViewById<TextView>(ViewIds.tv_title_instructions_photo)!!
            title.text = InstructionTexts.title.text
            val button = findViewById<AppCompatButton>(ViewIds.btn_close_instructions)!!
            button.text = InstructionTexts.button.text

            camera.visibility = (View.VISIBLE)
            // The close button hides the instruction panel through HidePreviewClickListener.
            camera.findViewById<AppCompatButton>(ViewIds.btn_close_instructions)!!.setOnClickListener(HidePreviewClickListener(camera))
        }
        // Manual mode is set up right away, while the instruction panel is still on screen.
        infoManualSelfie()
    }

    /**
     * Method used to reset the progress bar
     */
    fun resetProgressUploadFile() {
        // Sets the bottom bar's progress back to 0.
        bottomBarFragment?.updatePercent(0)
    }

    /**
     * Method used to updated the percent of the progress bar
     *
     * @param percent
     */
    fun updateProgressUploadFile(percent: Int) {
        // Passes the upload percentage to the bottom bar's progress display.
        bottomBarFragment?.updatePercent(percent)
    }

    /**
     * Puts the bottom bar in the CHECK stage with the face-OK text without changing the mask.
     */
    fun bottomModeCheck() {
        bottomBarFragment?.bottomBarmode = CaptureStage.CHECK
        bottomBarFragment?.setDescription(facialDataObject?.stylesStringsData?.faceOkText)
    }

    /**
     * Method to perform an UI action with the remaining time of our count down
     * =========================================================================================
     *
     * @param count Seconds remaining
     */
    fun countDownTimerFace(count: Int) {
        runOnUiThread {
            // Zero clears the text; any other count shows the digit and restarts the scale
            // animation.
            if (count != 0) {
                val animation = AnimationUtils.loadAnimation(baseContext, AnimationResources.scale)
                animation.reset()
                tvCountdown?.clearAnimation()
                tvCountdown?.text = count.toString()
                tvCountdown?.startAnimation(animation)
            } else {
                tvCountdown?.text = ""
            }
        }
    }

    /**
     * Method to show a Snackbar
     * =========================================================================================
     *
     * @param message Text message to display
     */
    private fun showSnackbar(message: String?) {
        // Does nothing until buildSnackbar has bound the view.
        stateSnackbar?.let {
            it.setMessage(message)
            it.show()
        }
    }

    /**
     * Method to prepare for the camera based on the permissions
     */
    private fun prepareCamera() {
        // Without the permission, the request is started and onRequestCamera continues the flow.
        if (!super.hasCameraPermission()) {
            super.requestCamera()
            return
        }
        // The permission is already held, so the pending flag is cleared before starting.
        requestPermissions = false
        startCameraSource()
    }

    /**
     * Method to prepare the permissions
     */
    private fun preparePermissions() {
        // Marks a permission flow as pending before any request can take focus.
        requestPermissions = true
        prepareCamera()
    }

}
