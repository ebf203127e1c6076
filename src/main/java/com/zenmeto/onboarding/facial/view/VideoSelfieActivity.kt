/*
 * Runs the video selfie capture step. Once camera and microphone permission are held, it joins an
 * OpenVidu WebRTC session, records while guiding the user to show the front and, optionally, the
 * back of a card, and reports the result to the onboarding workflow. Control runs onCreate, then
 * the permission chain from onResume, then initView. initView starts a watchdog CountDownTimer,
 * the join request and recording. startSuccess schedules the stop, and onStartRec starts a
 * one-second phase timer whose onTick values evaluateSepblacAction turns into screen states. After
 * capture has begun, finishService handles the successful end and stopProcess the failures; both
 * stop the Volley queue, release the local renderer and remove pending stop work.
 */
package com.zenmeto.onboarding.facial.view

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.events.ButtonCode
import app.events.FlowEvent
import app.events.ScreenId
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zenmeto.dobbackend.openvidu.OpenViduApi
import com.zenmeto.dobbackend.openvidu.LeaveSessionListener as OpenViduListener
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.OnboardingConfig
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.CaptureStage
import com.zenmeto.onboarding.commons.entity.ErrorCode
import com.zenmeto.onboarding.commons.entity.IconDescriptor
import com.zenmeto.onboarding.commons.entity.StepStatus
import com.zenmeto.onboarding.commons.entity.ViewController
import com.zenmeto.onboarding.commons.view.ObSnackbar
import com.zenmeto.onboarding.commons.view.fragments.BottomBarFragment
import com.zenmeto.onboarding.commons.view.fragments.HelpFragment
import com.zenmeto.onboarding.facial.presenter.VideoCallPresenter
import com.zenmeto.onboarding.facial.presenter.VideoSelfiePresenter
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer
import com.zenmeto.onboarding.webrtc.openvidu.OpenViduCameraStarter
import com.zenmeto.onboarding.webrtc.openvidu.OpenViduParticipant
import com.zenmeto.onboarding.webrtc.openvidu.OpenViduSession
import com.zenmeto.onboarding.webrtc.websocket.OpenViduEventListener
import com.zenmeto.onboarding.webrtc.websocket.WebSocketClient
import com.zenmeto.onboarding.webrtc.websocket.WebSocketEventListener
import com.neovisionaries.ws.client.ThreadType
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import com.neovisionaries.ws.client.WebSocketState
import ui.style.FlipCardResources
import ui.style.MessageColors
import ui.style.ThemeStyle
import face.DetectionState
import face.Direction
import app.selfie.FacialCaptureStep.FacialData
import org.json.JSONObject
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SurfaceViewRenderer
import res.R
import app.steps.ObStep.StepType
import texts.CardSideTexts
import app.model.TitleTexts.TitleTextKeys
import app.flow.CountdownTimer
import app.workflow.WorkflowCallback
import java.net.HttpURLConnection
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

/**
 * Implements the tick, click, help-fragment and WebSocket/OpenVidu listener interfaces itself, so
 * the CountdownTimer, HelpFragment and WebSocketClient call straight back into this activity; most
 * socket callbacks at the end only log.
 */
class VideoSelfieActivity : OnboardingActivity3(), CountdownTimer.TickListener, View.OnClickListener,
    HelpFragment.HelpListener, WebSocketEventListener, OpenViduEventListener {
    /**
     * Set in connectAndPublish; startWebSocket dereferences it with !!, so it must be assigned
     * first.
     */
    private var session: OpenViduSession? = null

    /**
     * Filled by the setWebSocket callback rather than by startWebSocket; iceCandidateEvent ignores
     * candidates while it is null.
     */
    private var webSocket: WebSocketClient? = null

    private var mGraphicOverlay: GraphicOverlay? = null
    internal var videoselfiePresenter: VideoCallPresenter? = null
    /**
     * Watchdog built in initCameraStartOpenVidu; its onFinish fails the step unless isFinish is
     * set. startSuccess and finishService cancel it.
     */
    var cTimer: CountDownTimer? = null
    private var viewUtils: ViewController? = null
    internal var localVideoView: SurfaceViewRenderer? = null
    internal var tvCountdown: TextView? = null
    private var iconHelpBarContent: FrameLayout? = null
    private var maskCamera: OvalMaskCamera? = null
    var imCard: ImageView? = null
    var imBorderColor: ImageView? = null
    var rvImage: RelativeLayout? = null
    lateinit var requestQueue: RequestQueue
    /**
     * Set only by finishService; the watchdog and the leave callbacks check it so they do not fail
     * a step that already ended well.
     */
    var isFinish: Boolean = false
    /**
     * Delayed StopRecThreadRunnable posted by startSuccess on handlerStopService, kept so
     * finishService and stopProcess can remove it.
     */
    var myRunnableStopService: Runnable? = null
    var picPath: String? = null

    /**
     * Read once when the activity is constructed, so a listener assigned to OnboardingSession
     * later is not used here.
     */
    private val obStatusChanged = OnboardingSession.obStatusChanged

    var countStartRec: Int = 0
    var isErrorJoin: Boolean = false
    /**
     * When true, stopProcess also sends a server-side force leave.
     */
    var isServiceStart: Boolean = false
    private var allPermissionsGranted: Boolean = false
    /**
     * Cleared when the camera request is refused; audio success only counts as full permission
     * while this stays true.
     */
    var isPermissionCameraEnable: Boolean = true
    var isPermissionAudioEnable: Boolean = true
    /**
     * Set by the audio success path so requestRecordAudioPermission does not call initView(2) as
     * well.
     */
    var initVideoPermissions: Boolean = false
    internal var onPauseImage: Boolean = false
    /**
     * Set by stopProcess; after that, losing window focus no longer starts a second stop.
     */
    private var onPauseBackGround: Boolean = false
    internal var startCountDown: Boolean = true
    /**
     * True during the two OK phases and false during the prompt phases; onWindowFocusChanged
     * aborts only while it is false.
     */
    private var alreadyFinish: Boolean = false
    /**
     * Lets initView run once, although onResume calls it on every resume.
     */
    private var viewStarted: Boolean = false

    /**
     * Kept so the help fragment's onShow and onDismiss can pause and resume the phase countdown.
     */
    private var obTimerTask: CountdownTimer? = null
    private var obStepType: StepType? = null
    internal var keepAliveTimer: Timer? = null
    internal var detectionTimer: Timer? = null
    internal var sensorManager: SensorManager? = null
    private var accelerometerSensor: Sensor? = null
    internal var accelerometerPresent: Boolean = false
    /**
     * Turns accelerometer readings into a device direction and hands a direction to
     * updateDeviceStateKotlin only after it has held steady for several readings.
     */
    private val accelerometerListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // Acts only while action equals WAITING_FACE; in every other phase readings are
            // ignored and the counters keep their values.
            if (action == WAITING_FACE) {
                // values[2] is acceleration through the screen axis: about +9.8 when lying screen
                // up and -9.8 screen down. So 4..10 means UP, -10..-4 means DOWN, and anything
                // else, including spikes above 10, counts as RECT.
                val zValue = event.values[2]
                var newState: Direction? = Direction.RECT
                if (zValue >= 4 && zValue <= 10) {
                    newState = Direction.UP
                } else if (zValue <= -4 && zValue >= -10) {
                    newState = Direction.DOWN
                }
                // A new direction resets the counter to 0. It must then repeat on four more
                // readings (counter 1 to 4, the first value above maxTicksToChangeState of 3), so
                // five matching readings in a row trigger an update.
                if (newState === deviceState) {
                    changeStateTicks++
                } else {
                    deviceState = newState
                    changeStateTicks = 0
                }
                if (changeStateTicks > maxTicksToChangeState) {
                    // If the steady direction already equals globalState, the counter keeps rising
                    // and nothing is posted. globalState changes later on the UI thread, so
                    // several posts can queue; updateDeviceStateKotlin checks again there.
                    if (globalState != deviceState) {
                        changeStateTicks = 0
                        updateDeviceStateKotlin(deviceState)
                    }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }
    /**
     * Reset to NO_DETECTION by setupFaceDetector and by every device direction change.
     */
    internal var faceState: DetectionState? = null
    private var deviceState: Direction? = null
    private var globalState: Direction? = null
    private var toastOverlay: View? = null
    private var toastOverlayText: TextView? = null
    private var stateSnackbar: ObSnackbar? = null
    internal var bottomBarFragment: BottomBarFragment? = null
    internal var facialDataObject: FacialData? = null

    private var helpFragment: HelpFragment? = null
    /**
     * Current phase code from onTick. It starts at ACTION_NONE (-1), so the first tick always
     * counts as a change.
     */
    internal var action = ACTION_NONE
    /**
     * Derived in onCreate from a byte flag, true for any nonzero value; decides whether
     * verificationSuccess updates the bottom bar or stops the keep-alive timer.
     */
    internal var interactWithSaas: Boolean = false
    /**
     * Resolved colour from setupView. The OK phases pass it to the mask with false, while the
     * prompt phases pass R.attr.colorMask with true.
     */
    private var greenSuccessColor: Int = 0

    /**
     * Change device state to the one passed in the argument.
     *
     * @param state Device state that we are in
     */
    private fun updateDeviceStateKotlin(state: Direction?) {
        // Posted to the UI thread. The globalState check runs there, after any earlier posted
        // change has been applied. While onPauseImage is set, every direction change is ignored.
        runOnUiThread(Runnable {
            if (state == globalState ||
                onPauseImage
            ) {
                return@Runnable
            }
            // Every direction cancels the face countdown (startCountDown false, text cleared) and
            // resets faceState. UP and DOWN hide the guide and show a centred prompt plus voice;
            // RECT removes the prompt and shows the guide again.
            when (state) {
                Direction.UP -> {
                    startCountDown = false
                    hideCountDownTimerFace()
                    showCenterToast(facialDataObject?.stylesStringsData?.liftDeviceText)
                    dismissSnackbar()
                    dismissGuide()
                    faceState = DetectionState.NO_DETECTION
                    videoselfiePresenter?.speechVoice(SpeechSynthesizer.SpeechMessage.DOWN_DEVICE)
                }

                Direction.DOWN -> {
                    startCountDown = false
                    hideCountDownTimerFace()
                    showCenterToast(facialDataObject?.stylesStringsData?.takeDownDeviceText)
                    dismissSnackbar()
                    dismissGuide()
                    faceState = DetectionState.NO_DETECTION
                    videoselfiePresenter?.speechVoice(SpeechSynthesizer.SpeechMessage.RAISE_DEVICE)
                }
                Direction.RECT -> {
                    startCountDown = false
                    hideCountDownTimerFace()
                    dismissCenterToast()
                    dismissSnackbar()
                    showGuide()
                    faceState = DetectionState.NO_DETECTION
                }
                else -> {
                }
            }
            // Also stored for an unhandled null direction, so the same value is not processed
            // twice.
            globalState = state
        })
    }

    private fun hideCountDownTimerFace() {
        tvCountdown?.setText("")
    }

    /**
     * A non-zero value restarts the scale animation with the new number each call, and 0 clears
     * the text; the work is posted, so any thread may call it.
     */
    fun countDownTimerFace(countdown: Int) {
        runOnUiThread(Runnable {
            if (countdown != 0) {
                val animation = AnimationUtils.loadAnimation(baseContext, R.anim.scale)
                animation.reset()
                tvCountdown?.clearAnimation()
                tvCountdown?.setText(countdown.toString() + "")
                tvCountdown?.startAnimation(animation)
            } else {
                tvCountdown?.text = ""
            }
        })
    }

    /**
     * Asks the presenter to start recording; initView calls it right after the join request has
     * been queued.
     */
    private fun startCall() {
        videoselfiePresenter?.startRec()
    }

    /**
     * Builds the OpenViduSession from the server answer and connection id, then starts the local
     * camera into localVideoView. After that it opens the signalling socket, which needs session,
     * and finally posts the view setup.
     */
    fun connectAndPublish(openViduAnswer: String, connectionId: String) {
        session = OpenViduSession(connectionId,
            openViduAnswer,
                findViewById<View>(R.id.topLayout) as LinearLayout,
            this)
        val openViduCameraStarter =
            OpenViduCameraStarter(session, applicationContext, localVideoView)
        openViduCameraStarter.startCamera()
        startWebSocket()
        initViews()
    }

    /**
     * Start web socket.
     */
    private fun startWebSocket() {
        try {
            // The client gets this activity as both listener types. Any exception while creating
            // or starting it fails the step through stopProcess(true, 2).
            val client = WebSocketClient(session, OpenViduApi().urlOpenViduWebSocket, this, this)
            client.execute()
            session!!.webSocket = client
        } catch (e: Exception) {
            Log.e("inetum", "startWebSocket: $e")
            stopProcess(true, 2)
        }
    }

    /**
     * Keeps the screen on during capture. Until all permissions are held, each resume restarts the
     * permission chain; afterwards it calls initView, which returns at once after its first run.
     */
    override fun onResume() {
        super.onResume()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        if (!allPermissionsGranted) {
            requestCameraPermission()
        } else {
            initView(1)
        }
    }

    override fun onDestroy() {
        // Clears the process-wide default uncaught-exception handler before teardown.
        Thread.setDefaultUncaughtExceptionHandler(null)
        // Destroys and disconnects the presenter even if finishService or stopProcess already
        // disconnected it, then unregisters the accelerometer listener.
        videoselfiePresenter?.onDestroy()
        videoselfiePresenter?.disconnect()
        unregisterListener()
        super.onDestroy()
    }

    /**
     * Reports END for the step, lets the presenter move on with next() and closes the analytics
     * screen before finishing. stopProcess and the permission rejection paths call super.finish()
     * instead, so none of this runs for them.
     */
    override fun finish() {
        Log.e("inetum", "finish(): ")

        obStatusChanged?.onStatusChanged(StepStatus(obStepType, StepStatus.StepState.END))
        videoselfiePresenter?.next()

        OnboardingSession.obBAM?.finish(ScreenId.VIDEO_CAPTURE)
        super.finish()
    }

    /**
     * Success path: tells the workflow the video was uploaded and the step succeeded, then cleans
     * up and calls finish(). Cleanup errors are only logged, and disconnect runs in finally either
     * way.
     */
    fun finishService() {
        val sessionObject = OnboardingSession
        sessionObject.OBEventsDelegateListener?.currentEvent(WorkflowCallback.StepEvent.ON_VIDEO_SELFIE_UPLOADED)
        sessionObject.workflowListener?.onStepFinish(true, StepType.VIDEO_SELFIE, null)
        // Set before cleanup, so a late watchdog or leave callback sees the step as finished.
        isFinish = true
        if (cTimer != null) {
            cTimer!!.cancel()
            cTimer = null
        }
        Log.e("inetum", "finishService: $isFinish")
        try {
            requestQueue.stop()
            if (localVideoView != null) {
                localVideoView!!.clearImage()
                localVideoView!!.release()
            }
            if (handlerStopService != null && myRunnableStopService != null) {
                handlerStopService!!.removeCallbacks(myRunnableStopService!!)
            }
        } catch (e: Exception) {
            dobLog?.error(TAG, e.toString())
        } finally {
            videoselfiePresenter?.disconnect()
        }
        finish()
    }

    private fun initViews() {
        // InitViewRunnable gets this activity and runs on the UI thread after the session and
        // socket exist.
        runOnUiThread(InitViewRunnable(this))
    }

    /**
     * Keeps the fragment in bottomBarFragment; phase and percent updates dereference it with !!,
     * so this must run before they do.
     */
    private fun loadBottomBarFragment(stage: CaptureStage, iconDescriptor: IconDescriptor) {
        val fragment = BottomBarFragment.newInstance(stage, iconDescriptor)
        bottomBarFragment = fragment
        loadFragment(fragment, R.id.fl_bottom_bar)
    }

    private fun loadHelpFragment(stepType: StepType) {
        val fragment = HelpFragment.newInstance(stepType)
        helpFragment = fragment
        loadFragment(fragment, R.id.fl_help)
    }

    /**
     * Sends the leave request built from transactionData; num is only logged.
     */
    fun leaveButtonPressed(num: Int) {
        Log.e("inetum", "leaveButtonPressed(): $num")
        OpenViduApi().getLeave(transactionData, object : OpenViduListener {
            override fun onListenerLeaveConnectionFailure(error: HttpURLConnection) {
                Log.e("inetum", "leaveButtonPressed onListenerLeaveConnectionFailure: $error")
                val responseCode = error.responseCode
                // HTTP failures with code 200, 404 or 506, or any code once isFinish is set, still
                // end through finishService. Any other code, such as 500 before the end, gives
                // stopProcess(false, 14), which reports LOW_VIDEO_BPS.
                if (error.responseCode != 200 &&
                    error.responseCode != 404 &&
                    error.responseCode != 506 &&
                    !isFinish
                ) {
                    stopProcess(false, 14)
                } else {
                    finishService()
                }
            }

            override fun onListenerLeaveExceptionFailure(error: Exception) {
                Log.e("inetum", "leaveButtonPressed onListenerLeaveExceptionFailure: $error")
                // Once finished, an exception here is dropped; before that it fails the step with
                // code 15.
                if (!isFinish) {
                    stopProcess(false, 15)
                }
            }

            override fun onListenerLeaveSuccess(response: String) {
                Log.e("inetum", "leaveButtonPressed onListenerLeaveSuccess: $response")
                finishService()
            }
        })
    }

    /**
     * Each recording step is a Volley request on requestQueue, and its result goes to a listener
     * object holding this activity.
     */
    fun joinButtonPressed() {
        OpenViduApi().getRecodingStepJoin(requestQueue, JoinStepListener(this))
    }

    fun startRecButtonPressed() {
        OpenViduApi().getRecodingStepStart(requestQueue, StartRecStepListener(this))
    }

    fun stopRecButtonPressed() {
        OpenViduApi().getRecodingStepStop(requestQueue, StopRecStepListener(this))
    }

    /**
     * Runs when the server confirms the recording start. It cancels the watchdog without clearing
     * it and schedules StopRecThreadRunnable after videoSelfieDurationInSeconds, so 20 s gives a
     * 20000 ms delay.
     */
    fun startSuccess() {
        videoselfiePresenter?.onStartRecSuccess()
        if (cTimer != null) {
            cTimer?.cancel()
        }
        myRunnableStopService = StopRecThreadRunnable(this)
        // The watchdog's onFinish clears the shared handler, so a new one is created here when
        // needed.
        if (handlerStopService == null) {
            handlerStopService = Handler()
        }
        if (handlerStopService != null && myRunnableStopService != null) {
            handlerStopService!!.postDelayed(myRunnableStopService!!,
                (OnboardingConfig.videoSelfieDurationInSeconds * 1000).toLong())
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Losing focus aborts capture only when permissions are held, outside the OK phases and before
     * any stop has run. It cancels the watchdog, closes the socket and session, stops the queue
     * and disconnects before stopProcess(true, 4).
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Log.e("inetum", "onWindowFocusChanged")
        if (!hasFocus) {
            if (allPermissionsGranted && !alreadyFinish && !onPauseBackGround) {
                Log.e("inetum", "onWindowFocusChanged dentro del if")
                cTimer?.cancel()
                if (webSocket != null) {
                    Log.e("inetum", "onWindowFocusChanged webSocket")
                    webSocket?.disconnect()
                }
                if (session != null) {
                    Log.e("inetum", "onWindowFocusChanged leaveSession")
                    session!!.leaveSession()
                }
                requestQueue.stop()
                videoselfiePresenter?.disconnect()
                stopProcess(true, 4)
            }
        }
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * -1 is Activity.RESULT_OK. On success the audio check follows; otherwise only the camera flag
     * is cleared here.
     */
    override fun onRequestCamera(resultCode: Int) {
        if (resultCode == -1) requestRecordAudioPermission() else isPermissionCameraEnable = false
    }

    /**
     * Full success needs audio granted and the camera not refused. It sets the flags but does not
     * call initView, which onResume does once allPermissionsGranted is true. Otherwise the error
     * names audio when the camera was allowed and camera otherwise, then the activity ends.
     */
    override fun onRequestRecordAudio(resultCode: Int) {
        if (resultCode == -1 && isPermissionCameraEnable) allPermissionsGranted = true.also { initVideoPermissions =
            true
        } else {
            OnboardingSession.obBAM?.addEvent(FlowEvent.REJECT_PERMISSIONS, "El usuario ha rechazado los permisos de audio")
            if (isPermissionCameraEnable) {
                videoselfiePresenter?.error(ErrorCode.AUDIO_PERMISSION_REJECTED.value(), null)
            } else videoselfiePresenter?.error(ErrorCode.CAMERA_PERMISSION_REJECTED.value(), null)
            videoselfiePresenter?.sendFinishProcessBAMEvent()
            super.finish()
        }
    }

    /**
     * With audio already held, a refused camera ends the step with CAMERA_PERMISSION_REJECTED;
     * otherwise the view starts with code 2 unless the audio callback already marked it. Without
     * audio permission, the request is made.
     */
    private fun requestRecordAudioPermission() {
        if (hasRecordAudioPermission()) {
            if (!isPermissionCameraEnable) {
                OnboardingSession.obBAM?.addEvent(FlowEvent.REJECT_PERMISSIONS, "El usuario ha rechazado los permisos de audio")

                videoselfiePresenter?.error(ErrorCode.CAMERA_PERMISSION_REJECTED.value(), null)
                videoselfiePresenter?.sendFinishProcessBAMEvent()
                super.finish()
            } else if (!initVideoPermissions) {
                allPermissionsGranted = true
                initView(2)
            }
        } else {
            requestRecordAudio()
        }
    }

    /**
     * An empty permissions array is ignored. Code 1001 records a camera denial and continues to
     * the audio check. 1002 records an audio denial and forwards to the base class. Other codes
     * are forwarded only while both flags are still true.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (permissions.isNotEmpty()) {
            if (requestCode == 1001) {
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        isPermissionCameraEnable = false
                    }
                }
                requestRecordAudioPermission()
            } else if (requestCode == 1002) {
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        isPermissionAudioEnable = false
                    }
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            } else {
                if (isPermissionCameraEnable && isPermissionAudioEnable) super.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults
                )
            }
        }
    }

    /**
     * Order: views and fragments, sensor state, the START status, the watchdog with the join
     * request, then recording. The accelerometer listener is registered last, and only if a sensor
     * was found.
     */
    fun initView(codePermissions: Int) {
        if (viewStarted) return
        viewStarted = true
        setupView(codePermissions)
        setupFaceDetector()
        obStatusChanged?.onStatusChanged(StepStatus(obStepType, StepStatus.StepState.START))
        initCameraStartOpenVidu()
        startCall()
        if (accelerometerPresent) {
            sensorManager?.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    /**
     * Starts device and global direction at RECT, so only a steady tilt counts as a change, and
     * takes the first accelerometer the sensor manager lists.
     */
    private fun setupFaceDetector() {
        faceState = DetectionState.NO_DETECTION
        deviceState = Direction.RECT
        globalState = deviceState
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensors = sensorManager!!.getSensorList(Sensor.TYPE_ACCELEROMETER)
        if (sensors != null && sensors.isNotEmpty()) {
            accelerometerPresent = true
            accelerometerSensor = sensors[0]
        } else {
            accelerometerPresent = false
        }
    }

    private fun setupView(codePermissions: Int) {
        viewUtils?.showView(findViewById(R.id.icon_info_bar_container))
        viewUtils?.showView(findViewById(R.id.icon_help_bar_container))
        greenSuccessColor = resources.getColor(R.color.green)
        val icon = findViewById<ImageView>(R.id.icon_info_bar)!!
        // Reads the selfie icon from the onboarding theme; if the attribute is absent, resource id
        // 0 is used.
        val typedArray = theme.obtainStyledAttributes(R.style.AppTheme_Onboarding,
            intArrayOf(ThemeStyle.IconImages.iconSelfieImageAttr)
        )
        icon.setImageResource(typedArray.getResourceId(0, 0))
        (findViewById<View>(R.id.bar_title) as TextView).text = facialDataObject?.stylesStringsData?.title
        tvCountdown = findViewById(R.id.tvCountdown)
        iconHelpBarContent = findViewById(R.id.icon_help_bar_container)
        maskCamera = findViewById(R.id.maskCamera)
        toastOverlay = findViewById(R.id.toast_overlay)
        toastOverlayText = findViewById(R.id.tv_toast_overlay)
        toastOverlayText?.setBackgroundColor(resources.getColor(MessageColors.messageBackgroundColor))
        toastOverlayText?.setTextColor(resources.getColor(MessageColors.messageTextColor))
        iconHelpBarContent?.setOnClickListener(this)

        var iconDescriptor: IconDescriptor =
            IconDescriptor(R.drawable.ic_user,
                TitleTextKeys.title.text)
        loadHelpFragment(StepType.VIDEO_SELFIE)
        loadBottomBarFragment(CaptureStage.REC, iconDescriptor)

        imCard = findViewById(R.id.iv_content_animation_video)
        findViewById<RelativeLayout>(R.id.rl_content_video)!!.visibility = View.VISIBLE

        // The flip card bitmap is decoded only to read its height, which sizes the card views
        // below.
        val options = BitmapFactory.Options()
        options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT
        // open an image resource as a bitmap
        val bImg = BitmapFactory.decodeResource(resources, R.raw.flip_card, options)

        //DIMENSIONES DE PANTALLA
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val density = resources.displayMetrics.density

        imBorderColor = findViewById(R.id.iv_border_image_document)
        rvImage = findViewById(R.id.rl_content_photo)
        // Small gap and density of at most 2 shrink the card. With a 600 px bitmap, gap_min of 2
        // px gives 400 and gap_min of 3 px gives 594; anything else keeps 600.
        val height: Int =
            if (resources.getDimension(R.dimen.gap_min).toInt() <= 2 && density <= 2) {
                (bImg.height / 1.5).toInt()
            } else if (resources.getDimension(R.dimen.gap_min).toInt() == 3 && density <= 2) {
                (bImg.height / 1.01).toInt()
            } else {
                bImg.height
            }

        imCard!!.layoutParams.height = height
        // Width follows height, so 400 gives round(423.44) = 423, and the border gets round(400 /
        // 1.3586) = 294 with the same width.
        val width = (height * 1.0586).roundToInt()
        imCard!!.layoutParams.width = width
        imBorderColor!!.layoutParams.height = (imCard!!.layoutParams.height / 1.3586).roundToInt()
        imBorderColor!!.layoutParams.width = width
        // When the card is not to be shown, the border stays invisible and the delayed block below
        // leaves imCard hidden.
        if (!OnboardingConfig.videoSelfieShowDNI) {
            imBorderColor!!.visibility = View.INVISIBLE
        }
        // Sets the front image 500 ms later, after the sizes above apply; visibility follows the
        // same videoSelfieShowDNI flag.
        Handler().postDelayed({
            val imgResource = resources.getDrawable(FlipCardResources.frontFlipCard, null)
            imCard!!.setImageDrawable(imgResource)
            if (OnboardingConfig.videoSelfieShowDNI) {
                imCard!!.visibility = View.VISIBLE
            }
        }, 500)
    }

    private fun initCameraStartOpenVidu() {
        // Watchdog length is the duration plus 10 s above 45 s, else a fixed 55 s: 20 s gives
        // 55000 ms, 60 s gives 70000 ms. It is written into a companion field shared by all
        // instances.
        MAX_TIMER_STOP_PROCESS = ((if (OnboardingConfig.videoSelfieDurationInSeconds > 45) {
            OnboardingConfig.videoSelfieDurationInSeconds + 10
        } else {
            55
        }) * 1000).toLong()
        cTimer = object : CountDownTimer(MAX_TIMER_STOP_PROCESS, INTERVAL_TIMER_STOP_PROCESS) {
            override fun onTick(millisUntilFinished: Long) {}
            // Clears the stop runnable and handler first, so stopProcess has nothing to remove and
            // startSuccess would build a new handler.
            override fun onFinish() {
                if (!isFinish) {
                    OnboardingSession.OBEventsDelegateListener?.currentEvent(WorkflowCallback.StepEvent.ON_VIDEO_TIMEOUT_ERROR)
                    myRunnableStopService = null
                    handlerStopService = null
                    stopProcess(true, 1)
                }
            }
        }

        // Started before the join request, so a session that never starts recording still ends the
        // step.
        cTimer!!.start()
        joinButtonPressed()
    }

    /**
     * Shared failure path; num names the caller in the log. Value 4 (focus loss) skips the
     * workflow failure report. isServiceForceLeave selects the error: false gives LOW_VIDEO_BPS,
     * true gives FACE_SCAN_INTERRUPTED.
     */
    fun stopProcess(isServiceForceLeave: Boolean, num: Int) {
        // WorkflowListener.onStepFinish with success = false
        val sessionObject = OnboardingSession
        sessionObject.OBEventsDelegateListener?.currentEvent(WorkflowCallback.StepEvent.ON_VIDEO_ERROR)
        Log.e("inetum", "stopProcess isServiceForceLeave: $isServiceForceLeave")
        Log.e("inetum", "stopProcess num: $num")

        if (num != 4) {
            sessionObject.workflowListener?.onStepFinish(false, StepType.VIDEO_SELFIE, "there was an unexpected error")
        }
        requestQueue.stop()
        if (isServiceStart) {
            forceLeave(0)
        }
        if (localVideoView != null) {
            localVideoView?.clearImage()
            localVideoView?.release()
        }
        if (handlerStopService != null && myRunnableStopService != null) {
            handlerStopService!!.removeCallbacks(myRunnableStopService!!)
        }
        // Set before the presenter calls, so a focus change during teardown does not start another
        // stop.
        onPauseBackGround = true

        if (detectionTimer != null) detectionTimer?.cancel()
        if (keepAliveTimer != null) keepAliveTimer?.cancel()
        videoselfiePresenter?.let {
            if (!isServiceForceLeave) {
                it.error(ErrorCode.LOW_VIDEO_BPS.value(), null)
            } else {
                it.error(ErrorCode.FACE_SCAN_INTERRUPTED.value(), null)
            }
            it.releaseCamera()
            it.finished()

            // BAM: Flow interruption
            OnboardingSession.obBAM?.addEvent(FlowEvent.FLOW_INTERRUPTION)
        }
        // Skips this class's finish(), so no END status, next() or screen-finish event is sent
        // after a failure.
        super.finish()
    }

    /**
     * Needs bottomBarFragment from setupView, else the !! throws.
     */
    fun setModePercent() {
        runOnUiThread {
            bottomBarFragment!!.setMode(CaptureStage.PERCENT)
        }
    }

    /**
     * Does not switch threads, and does nothing while the fragment is not loaded.
     */
    fun updatePercent(progress: Int) {
        if (bottomBarFragment != null) {
            bottomBarFragment!!.updatePercent(progress)
        }
    }

    fun setModeCheck() {
        bottomBarFragment?.bottomBarmode = CaptureStage.CHECK
        bottomBarFragment?.setDescription(facialDataObject?.stylesStringsData?.faceOkText)
    }

    /**
     * Starts the phase timer and a keep-alive calling the presenter once per second from the Timer
     * thread, the first call at once; stopProcess and onDisconnect cancel both.
     */
    fun onStartRec() {
        dismissProgress()
        startDetectionTimers()

        // Timer which calls keepAlive in the background
        keepAliveTimer = Timer()
        keepAliveTimer!!.schedule(object : TimerTask() {
            override fun run() {
                videoselfiePresenter?.keepAlive()
            }
        }, 0, 1000)
    }

    fun showToastLowBps() {
        runOnUiThread {
            Toast.makeText(this, facialDataObject?.stylesStringsData?.lowBPSAlert, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Without SaaS interaction it shows the success state in the bottom bar; with it, it only
     * stops the keep-alive.
     */
    fun verificationSuccess() {
        runOnUiThread {
            dismissProgress()
            if (!interactWithSaas) {
                bottomBarFragment?.bottomBarmode = CaptureStage.CHECK
                bottomBarFragment?.setDescription(TitleTextKeys.success.text)
                bottomBarFragment?.setDescription(facialDataObject?.stylesStringsData?.faceOkText)
            } else {
                if (keepAliveTimer != null) {
                    keepAliveTimer?.cancel()
                }
            }
        }
    }

    /**
     * Once the face is confirmed, the direction prompt is removed and the accelerometer stops. The
     * only re-registration in this class is in initView, which runs once.
     */
    @Synchronized
    fun successFaceDetection() {
        runOnUiThread {
            dismissCenterToast()
            // Cancel accelerometer detector when we know face is ok.
            if (accelerometerPresent) {
                sensorManager?.unregisterListener(accelerometerListener)
            }
        }
    }

    private fun showGuide() {
        // Does nothing until setupView has found maskCamera as well as the overlay.
        if (mGraphicOverlay != null && maskCamera != null) {
            mGraphicOverlay?.visibility = View.VISIBLE
        }
    }

    private fun dismissGuide() {
        if (mGraphicOverlay != null && maskCamera != null) {
            mGraphicOverlay?.visibility = View.INVISIBLE
        }
    }

    private fun showCenterToast(text: String?) {
        toastOverlayText?.text = text
        toastOverlay?.let { it.visibility = View.VISIBLE }
    }

    private fun dismissCenterToast() {
        toastOverlay?.let { it.visibility = View.INVISIBLE }
    }

    private fun dismissSnackbar() {
        if (stateSnackbar != null) {
            stateSnackbar?.hide()
        }
    }

    /**
     * A new Timer on each call runs a CountdownTimer for videoSelfieDurationInSeconds every second
     * from now, and its ticks reach onTick.
     */
    private fun startDetectionTimers() {
        detectionTimer = Timer()
        val timerTask = CountdownTimer(OnboardingConfig.videoSelfieDurationInSeconds.toLong(), this)
        obTimerTask = timerTask
        detectionTimer?.schedule(timerTask, 0, 1000)
    }

    // Force to leave openVidu
    fun forceLeave(num: Int) {
        Log.e("inetum", "foceleave: $num")
        // The result goes to a LeaveListener; num is only logged.
        OpenViduApi().getForzeLeave(transactionData, LeaveListener())
    }

    /**
     * Stops both timers and releases the camera on the UI thread, but does not finish the
     * activity.
     */
    fun onDisconnect() {
        runOnUiThread {
            if (detectionTimer != null) {
                detectionTimer?.cancel()
            }
            if (keepAliveTimer != null) {
                keepAliveTimer?.cancel()
            }
            videoselfiePresenter?.releaseCamera()
        }
    }

    fun unregisterListener() {
        if (accelerometerPresent) {
            sensorManager?.unregisterListener(accelerometerListener)
        }
    }

    /**
     * Start of the permission chain: camera first, then audio.
     */
    private fun requestCameraPermission() {
        if (hasCameraPermission()) requestRecordAudioPermission() else requestCamera()
    }

    /**
     * Show helpFragment.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.icon_help_bar_container) {
            // After logging the button event, showing the help fragment triggers onShow, which
            // pauses the phase timer.
            OnboardingSession.obBAM?.addEvent(FlowEvent.BUTTON_CLICK, ButtonCode.OPEN_HELP_BUTTON.type())
            helpFragment?.show()
        }
    }

    /**
     * Marks the presenter finished and disconnects; nothing here finishes the activity.
     */
    override fun onClickBack() {
        videoselfiePresenter?.setFinish(true)
        videoselfiePresenter?.disconnect()
    }

    /**
     * Resume the detection timer when the help fragment is dismissed.
     */
    override fun onDismiss() {
        obTimerTask?.resume()
    }

    /**
     * Pause the detection timer while the help fragment is shown.
     */
    override fun onShow() {
        obTimerTask?.pause()
    }

    /**
     * The cast to a non-null FacialData throws if the extra is absent or of another type. The
     * presenter needs face_overlay in the layout, and picPath points to selfie.jpg in the cache
     * directory.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facial_webrtc)
        facialDataObject = intent.extras?.get(FACIAL_DATA_OBJECT) as FacialData
        obStepType = StepType.getFromValue(facialDataObject!!.stepTypeValue)
        interactWithSaas = facialDataObject?.interactWithSaas != 0.toByte()
        mGraphicOverlay = findViewById(R.id.face_overlay)
        localVideoView = findViewById(R.id.video_view)
        requestQueue = Volley.newRequestQueue(this)
        videoselfiePresenter = VideoSelfiePresenter(this, interactWithSaas,
            mGraphicOverlay!!
        )

        OnboardingSession.obBAM?.start(ScreenId.VIDEO_CAPTURE)

        picPath = cacheDir.toString() + "/selfie.jpg"
        viewUtils = ViewController(this)

        OnboardingSession.OBEventsDelegateListener?.currentEvent(WorkflowCallback.StepEvent.ON_VIDEO_START)
    }

    /**
     * Maps the tick value to a phase. With 20 s and two sides: 0..7 front prompt, 8..9 front OK,
     * 10..17 back prompt, 18..19 back OK, anything else FINISH. With one side, 0..17 is front
     * prompt and 18..19 front OK, because the back ranges start at 0 and the front check wins.
     */
    @Synchronized
    override fun onTick(countdown: Long) {
        var newAction: Int

        if (countdown >= 0 && countdown < SEPBLAC_FRONT_1) {
            newAction = PROMT_DOC_FRONT
        } else if (countdown >= SEPBLAC_FRONT_OK_0 && countdown < SEPBLAC_FRONT_OK_1) {
            newAction = DOC_FRONT_OK

        } else if (countdown >= SEPBLAC_BACK_0 && countdown < SEPBLAC_BACK_1) {
            newAction = PROMT_DOC_BACK

        } else if (countdown >= SEPBLAC_BACK_OK_0 && countdown < SEPBLAC_BACK_OK_1) {
            newAction = DOC_BACK_OK

        } else {
            newAction = FINISH
        }
        // Only changes are dispatched, so each phase's UI, events and speech run once; FINISH has
        // no branch in evaluateSepblacAction.
        if (newAction != action) {
            action = newAction
            runOnUiThread { evaluateSepblacAction(action) }
        }
    }

    /**
     * Converts a phase code into the matching status for obStatusChanged; FINISH and other codes
     * send nothing.
     */
    private fun executeObEventByCode(code: Int) {
        when (code) {
            PROMT_DOC_FRONT -> obStatusChanged?.onStatusChanged(
                StepStatus(obStepType, StepStatus.StepState.VIDEO_FRONT_START))
            DOC_FRONT_OK -> obStatusChanged?.onStatusChanged(
                StepStatus(obStepType, StepStatus.StepState.VIDEO_FRONT_OK))
            PROMT_DOC_BACK -> obStatusChanged?.onStatusChanged(
                StepStatus(obStepType, StepStatus.StepState.VIDEO_BACK_START))
            DOC_BACK_OK -> obStatusChanged?.onStatusChanged(
                StepStatus(obStepType, StepStatus.StepState.VIDEO_BACK_OK))
        }
    }

    /**
     * Runs on the UI thread. The prompt phases set the bottom bar to REC with the default mask
     * colour and optional toast and voice; the OK phases set CHECK and paint the mask and card
     * frames green.
     */
    private fun evaluateSepblacAction(action: Int) {
        when (action) {
            PROMT_DOC_FRONT -> {
                OnboardingSession.OBEventsDelegateListener?.currentEvent(WorkflowCallback.StepEvent.ON_VIDEO_FRONT_START)
                alreadyFinish = false
                executeObEventByCode(PROMT_DOC_FRONT)
                bottomBarFragment!!.setMode(CaptureStage.REC)
                bottomBarFragment?.setDescription(TitleTextKeys.title.text)

                maskCamera?.setColorStoke(R.attr.colorMask, true)
                maskCamera?.setScanDni(OnboardingConfig.videoSelfieShowDNI)
                if (OnboardingConfig.videoSelfieMessages) {
                    viewUtils?.showCenterToast(CardSideTexts.obverse.text,
                        bigToastDurationFront)
                }
                videoselfiePresenter?.speechVoice(SpeechSynthesizer.SpeechMessage.VIDEO_SELFIE_ID_FRONT)
            }
            DOC_FRONT_OK -> {
                OnboardingSession.OBEventsDelegateListener?.currentEvent(WorkflowCallback.StepEvent.ON_VIDEO_FRONT_OK)
                // Marks an OK phase, so losing focus from here on no longer aborts.
                alreadyFinish = true
                executeObEventByCode(DOC_FRONT_OK)
                bottomBarFragment!!.setMode(CaptureStage.CHECK)
                bottomBarFragment?.setDescription(TitleTextKeys.success.text)


                maskCamera?.setColorStoke(greenSuccessColor, false)
                maskCamera?.setScanDni(OnboardingConfig.videoSelfieShowDNI)

                rvImage?.setBackgroundResource(R.drawable.view_video_container_face_green)
                imBorderColor?.setImageResource(R.drawable.view_video_container_photo_green)

            }
            PROMT_DOC_BACK -> {
                OnboardingSession.OBEventsDelegateListener?.currentEvent(WorkflowCallback.StepEvent.ON_VIDEO_BACK_START)
                alreadyFinish = false
                executeObEventByCode(PROMT_DOC_BACK)
                bottomBarFragment!!.setMode(CaptureStage.REC)
                bottomBarFragment?.setDescription(TitleTextKeys.turnDocumentSide.text)
                maskCamera?.setColorStoke(R.attr.colorMask, true)
                maskCamera?.setScanDni(OnboardingConfig.videoSelfieShowDNI)
                if (OnboardingConfig.videoSelfieMessages) {
                    viewUtils?.showCenterToast(CardSideTexts.reverse.text,
                        bigToastDurationBack)
                }

                // Reverts the green frames from the front OK phase.
                rvImage?.setBackgroundResource(R.drawable.view_video_container_face)
                imBorderColor?.setImageResource(R.drawable.view_video_container_photo)
                // Plays the flip GIF with the disk cache on and the memory cache off. After 2500
                // ms the static back image replaces it, whether or not the GIF has finished.
                val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                        .priority(Priority.HIGH)
                    .dontTransform()
                val imgGif = Glide.with(this)
                    .asGif()
                    .load(FlipCardResources.flipCard)
                    .listener(ResourceReadyListener())
                    .apply(options)
                imgGif.into(imCard!!)

                Handler().postDelayed({
                    val imgResource = resources.getDrawable(FlipCardResources.backFlipCard, null)
                    imCard!!.setImageDrawable(imgResource)
                }, 2500)
                videoselfiePresenter?.speechVoice(SpeechSynthesizer.SpeechMessage.VIDEO_SELFIE_ID_BACK)
            }
            DOC_BACK_OK -> {
                OnboardingSession.OBEventsDelegateListener?.currentEvent(WorkflowCallback.StepEvent.ON_VIDEO_BACK_OK)
                alreadyFinish = true

                executeObEventByCode(DOC_BACK_OK)
                bottomBarFragment!!.setMode(CaptureStage.CHECK)
                bottomBarFragment?.setDescription(facialDataObject?.stylesStringsData?.faceOkText)

                maskCamera?.setColorStoke(greenSuccessColor, false)
                maskCamera?.setScanDni(OnboardingConfig.videoSelfieShowDNI)

                rvImage?.setBackgroundResource(R.drawable.view_video_container_face_green)
                imBorderColor?.setImageResource(R.drawable.view_video_container_photo_green)
            }
            else -> {
            }
        }
    }

    /**
     * Called by the client; until then, ICE candidates are ignored.
     */
    override fun setWebSocket(webSocket: WebSocketClient?) {
        Log.d("inetum", "setWebSocket webSocket: $webSocket")
        this.webSocket = webSocket
    }

    /**
     * Throws if the event is null or lacks sdpMid, sdpMLineIndex, candidate or senderConnectionId,
     * as org.json getters do.
     */
    override fun iceCandidateEvent(jsonObject: JSONObject?) {
        Log.d("inetum", "iceCandidateEvent params: $jsonObject")
        val candidate = IceCandidate(
            jsonObject!!.getString("sdpMid"),
            jsonObject.getInt("sdpMLineIndex"),
            jsonObject.getString("candidate")
        )
        if (webSocket != null) {
            val senderConnectionId = jsonObject.getString("senderConnectionId")
            // Only candidates sent for the local participant's connection are used; all others are
            // dropped.
            val participant: OpenViduParticipant? =
                if (!webSocket!!.getSession().getLocalParticipant().getConnectionId().equals(senderConnectionId)) {
                    null
                } else {
                    webSocket!!.getSession().getLocalParticipant()
                }
            if (participant != null) {
                val peerConnection: PeerConnection = participant.getPeerConnection()
                val state = peerConnection.signalingState()
                if (state != null) {
                    when (state) {
                        PeerConnection.SignalingState.CLOSED -> {
                            Log.e("saveIceCandidate error", "PeerConnection object is closed")
                            return
                        }
                        // In STABLE with a remote description the candidate goes straight into the
                        // PeerConnection. Without one, and in every other state except CLOSED, it
                        // is buffered in the participant's list.
                        PeerConnection.SignalingState.STABLE -> {
                            if (peerConnection.remoteDescription != null) {
                                participant.getPeerConnection().addIceCandidate(candidate)
                                return
                            }
                            participant.getIceCandidateList().add(candidate)
                            return
                        }
                        else -> {
                        }
                    }
                }
                participant.getIceCandidateList().add(candidate)
            }
        }
    }

    /**
     * The remaining OpenVidu events only log; recording, participant and media events change no
     * state here.
     */
    override fun filterEventDispatched(jsonObject: JSONObject?) {
        Log.d("inetum", "filterEventDispatched")
    }

    override fun mediaError(jsonObject: JSONObject?) {
        Log.d("inetum", "mediaError")
    }

    override fun participantJoinedEvent(jsonObject: JSONObject?) {
        Log.d("inetum", "participantJoinedEvent")
    }

    override fun participantLeftEvent(jsonObject: JSONObject?) {
        Log.d("inetum", "participantLeftEvent")
    }

    override fun participantPublishedEvent(jsonObject: JSONObject?) {
        Log.d("inetum", "participantPublishedEvent")
    }

    override fun recordingStartedEvent(jsonObject: JSONObject?) {
        Log.d("inetum", "recordingStartedEvent")
    }

    override fun recordingStoppedEvent(jsonObject: JSONObject?) {
        Log.d("inetum", "recordingStoppedEvent")
    }

    override fun sendMessageEvent(jsonObject: JSONObject?) {
        Log.d("inetum", "sendMessageEvent")
    }

    override fun streamPropertyChanged(jsonObject: JSONObject?) {
        Log.d("inetum", "streamPropertyChanged")
    }

    override fun undefined(method: String?, jsonObject: JSONObject?) {
        Log.d("inetum", "undefined")
    }

    /**
     * Socket library callbacks from here on only log, so connect errors or disconnects reported
     * here do not stop the step.
     */
    override fun onSendingHandshake(
        p0: WebSocket?,
        p1: String?,
        p2: MutableList<Array<String>>?
    ) {
        Log.d("inetum", "onSendingHandshake")
    }

    override fun onStateChanged(p0: WebSocket?, p1: WebSocketState?) {
        Log.d("inetum", "onStateChanged websocket: ")
    }

    override fun onConnectError(p0: WebSocket?, p1: WebSocketException?) {
        Log.d("inetum", "onConnectError")
    }
    override fun onProgressUpdate(vararg progress: Void?){
        Log.d("inetum", "onProgressUpdate")
    }

    override fun onUnexpectedError(p0: WebSocket?, p1: WebSocketException?) {
        Log.d("inetum", "onUnexpectedError")
    }

    override fun handleCallbackError(p0: WebSocket?, p1: Throwable?) {
        Log.d("inetum", "handleCallbackError")
    }

    override fun onFrameSent(p0: WebSocket?, p1: WebSocketFrame?) {
        Log.d("inetum", "onFrameSent")
    }

    override fun onFrameUnsent(p0: WebSocket?, p1: WebSocketFrame?) {
        Log.d("inetum", "onFrameUnsent")
    }

    override fun onThreadCreated(
        p0: WebSocket?,
        p1: ThreadType?,
        p2: Thread?
    ) {
        Log.d("inetum", "onThreadCreated")
    }

    override fun onThreadStarted(
        p0: WebSocket?,
        p1: ThreadType?,
        p2: Thread?
    ) {
        Log.d("inetum", "onThreadStarted")
    }

    override fun onThreadStopping(
        p0: WebSocket?,
        p1: ThreadType?,
        p2: Thread?
    ) {
        Log.d("inetum", "onThreadStopping")
    }

    override fun onError(p0: WebSocket?, p1: WebSocketException?) {
        Log.d("inetum", "onError")
    }

    override fun onFrameError(
        p0: WebSocket?,
        p1: WebSocketException?,
        p2: WebSocketFrame?
    ) {
        Log.d("inetum", "onFrameError")
    }

    override fun onMessageError(
        p0: WebSocket?,
        p1: WebSocketException?,
        p2: MutableList<WebSocketFrame>?
    ) {
        Log.d("inetum", "onMessageError")
    }

    override fun onMessageDecompressionError(
        p0: WebSocket?,
        p1: WebSocketException?,
        p2: ByteArray?
    ) {
        Log.d("inetum", "onMessageDecompressionError")
    }

    override fun onTextMessageError(
        p0: WebSocket?,
        p1: WebSocketException?,
        p2: ByteArray?
    ) {
        Log.d("inetum", "onTextMessageError")
    }

    override fun onSendError(p0: WebSocket?, p1: WebSocketException?, p2: WebSocketFrame?) {
        Log.d("inetum", "onSendError")
    }

    override fun onFrame(p0: WebSocket?, p1: WebSocketFrame?) {
        Log.d("inetum", "onFrame")
    }

    override fun onSendingFrame(p0: WebSocket?, p1: WebSocketFrame?) {
        Log.d("inetum", "onSendingFrame")
    }

    override fun onTextFrame(p0: WebSocket?, p1: WebSocketFrame?) {
        Log.d("inetum", "onTextFrame")
    }

    override fun onBinaryFrame(p0: WebSocket?, p1: WebSocketFrame?) {
        Log.d("inetum", "onBinaryFrame")
    }

    override fun onCloseFrame(p0: WebSocket?, p1: WebSocketFrame?) {
        Log.d("inetum", "onCloseFrame")
    }

    override fun onPingFrame(p0: WebSocket?, p1: WebSocketFrame?) {
        Log.d("inetum", "onPingFrame")
    }

    override fun onPongFrame(p0: WebSocket?, p1: WebSocketFrame?) {
        Log.d("inetum", "onPongFrame")
    }

    override fun onTextMessage(p0: WebSocket?, p1: ByteArray?) {
        Log.d("inetum", "onTextMessage")
    }

    override fun onBinaryMessage(p0: WebSocket?, p1: ByteArray?) {
        Log.d("inetum", "onBinaryMessage")
    }

    override fun onContinuationFrame(p0: WebSocket?, p1: WebSocketFrame?) {
        Log.d("inetum", "onContinuationFrame")
    }

    /**
     * Only logs; expiry leaves the watchdog to end the step.
     */
    override fun onExpired() {
        Log.e("inetum", "onEXpired")
    }

    override fun onDisconnected(
        p0: WebSocket?,
        p1: WebSocketFrame?,
        p2: WebSocketFrame?,
        p3: Boolean
    ) {
        Log.d("inetum", "onDisconnected")
    }

    /**
     * Phase values are computed once, when the companion is first used, from OnboardingConfig at
     * that moment; later config changes do not move the boundaries.
     */
    companion object {
        private const val ACTION_NONE = -1
        private const val DOC_BACK_OK = 3
        private const val DOC_FRONT_OK = 1
        private const val FACE_OK = 5
        const val FACIAL_DATA_OBJECT = "facial_data_object"
        private const val FINISH = 6
        private const val OPENVIDU_URL = "https://openvidu.example:4443"
        private const val PROMT_DOC_BACK = 2
        private const val PROMT_DOC_FRONT = 0
        private const val SEPBLAC_FRONT_0 = 0
        private const val TIMER_INTERVAL = 1000
        private const val WAITING_FACE = 4
        private const val maxTicksToChangeState = 3
        private val TAG = VideoSelfieActivity::class.java.simpleName
        /**
         * Each OK phase lasts 10% of the duration, truncated: 20 s gives 2.
         */
        private var showDniFrontSuccessStepDuration =
            (OnboardingConfig.videoSelfieDurationInSeconds * 0.1).toInt()
        private var showDniBackSuccessStepDuration =
            (OnboardingConfig.videoSelfieDurationInSeconds * 0.1).toInt()
        /**
         * Front prompt takes 40% with two sides, else 90%; back prompt 40% or 0. 20 s gives 8 and
         * 8, or 18 and 0.
         */
        var showDniFrontStepDuration = (if (OnboardingConfig.videoSelfieTwoSides) {
            OnboardingConfig.videoSelfieDurationInSeconds * 0.4
        } else {
            OnboardingConfig.videoSelfieDurationInSeconds * 0.9
        }).toInt()
        var showDniBackStepDuration = if (OnboardingConfig.videoSelfieTwoSides) {
            (OnboardingConfig.videoSelfieDurationInSeconds * 0.4).toInt()
        } else {
            0
        }
        private var MAX_TIMER_STOP_PROCESS = 48000L
        private val INTERVAL_TIMER_STOP_PROCESS = 1000L
        /**
         * With 20 s and two sides the boundaries are 8, 10, 18 and 20; each range includes its
         * start and excludes its end.
         */
        private val SEPBLAC_FRONT_1 = SEPBLAC_FRONT_0 + showDniFrontStepDuration
        private val SEPBLAC_FRONT_OK_0 = SEPBLAC_FRONT_1
        private val SEPBLAC_FRONT_OK_1 = SEPBLAC_FRONT_OK_0 + showDniFrontSuccessStepDuration
        /**
         * With one side, the back ranges collapse to start at 0, behind the front check in onTick.
         */
        private val SEPBLAC_BACK_0 = if (OnboardingConfig.videoSelfieTwoSides) SEPBLAC_FRONT_OK_1 else 0
        private val SEPBLAC_BACK_1 = SEPBLAC_BACK_0 + showDniBackStepDuration
        private val SEPBLAC_BACK_OK_0 = SEPBLAC_BACK_1
        private val SEPBLAC_BACK_OK_1 = SEPBLAC_BACK_OK_0 + showDniBackSuccessStepDuration
        /**
         * 60% of the prompt phase, truncated to whole seconds and then converted to milliseconds:
         * 8 s gives 4000 ms.
         */
        private val bigToastDurationFront = (showDniFrontStepDuration.toFloat() * 0.6).toInt() * 1000
        private val bigToastDurationBack = (showDniBackStepDuration * 0.6).toInt() * 1000
        /**
         * Shared by all instances and starting at 5, so the first change resets it before
         * counting.
         */
        private var changeStateTicks = 5
        /**
         * Built anew on each access from the current session user, tokens and bearer.
         */
        val transactionData: String
            get() = "{\"uid\":\"" + OnboardingSession.userId + "\", \"token\": \"" + OnboardingSession.tokenAuth +
                "\", \"bearerToken\": \"" + OnboardingConfig.bearer + "\"}"
        /**
         * Shared stop handler; the watchdog's onFinish sets it to null, and startSuccess creates a
         * new one if it finds it null.
         */
        var handlerStopService: Handler? = Handler()
    }
}
