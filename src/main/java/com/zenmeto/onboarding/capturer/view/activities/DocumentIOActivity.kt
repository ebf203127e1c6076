/*
 * Runs one document capture step (ID front, ID back, passport or certificate) on the camera,
 * acting as view and delegate for a DocumentCapturePresenter that owns the timer, scanner, speech
 * and upload. onCreate reads the capture parcel from the intent and checks the processor, camera
 * permission and hardware. showCameraScannerOverlay then prepares the scanner and builds the
 * preview, overlay and fragments, and onResume calls start to resume scanning. Overridden
 * callbacks drive the overlay, and timer ticks update the guidance text and colours. A captured
 * image can pass through a check fragment and a preview panel before the presenter sends it. The
 * flags waitingForPermission, alreadyFinish and onPauseBackGround decide whether a loss of window
 * focus ends the step.
 */
package com.zenmeto.onboarding.capturer.view.activities

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.OnboardingConfig
import com.zenmeto.onboarding.OnboardingPreviewSettings
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.capturer.entity.detector.DetectionInfo
import com.zenmeto.onboarding.capturer.entity.detector.DetectorNativeMethods
import com.zenmeto.onboarding.capturer.presenter.DocumentCapturePresenter
import com.zenmeto.onboarding.capturer.view.custom.DocumentScanner
import com.zenmeto.onboarding.capturer.view.custom.ScanOverlay
import com.zenmeto.onboarding.capturer.view.custom.ScanPreview
import com.zenmeto.onboarding.capturer.view.fragments.DocumentCheckFragment
import com.zenmeto.onboarding.commons.entity.CaptureStage
import com.zenmeto.onboarding.commons.entity.ErrorCode
import com.zenmeto.onboarding.commons.entity.IconDescriptor
import com.zenmeto.onboarding.commons.entity.ViewController
import com.zenmeto.onboarding.commons.view.ObSnackbar
import com.zenmeto.onboarding.commons.view.fragments.BottomBarFragment
import com.zenmeto.onboarding.commons.view.fragments.HelpFragment
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer
import contract.DocumentPresenter
import contract.DocumentView
import app.capture.callback.EdgeUpdateListener
import document.DocumentStep.DocCaptureParcel as DocCaptureObject
import document.DocumentStep.EvidenceType
import app.events.ButtonCode
import app.events.FlowEvent as ObBAMFlowEvent
import hardware.HardwareChecker
import app.workflow.WorkflowCallback.StepEvent
import res.AnimResources
import res.ColorResources
import app.resources2.LayoutResources
import app.resources2.ThemeStyles
import app.resources2.ViewIds
import app.steps.ObStep
import app.model.ButtonStrings
import strings.CameraStrings
import strings.CertificateInfoStrings
import strings.CertificateStrings
import app.model.DialogStrings
import app.model.ImageStep
import strings.InstructionsStrings
import strings.PassportInfoStrings
import strings.PassportStrings
import strings.PreviewStrings
import app.model.SnackbarTexts
import ui.style.ThemeStyle

/**
 * Configure the camera or gives access to camera resources
 */
class DocumentIOActivity : OnboardingActivity3(),
    HelpFragment.HelpListener,
    BottomBarFragment.OnCameraButtonClickListener,
    DocumentPresenter.DocumentIODelegate,
    DocumentView,
    EdgeUpdateListener {

    /**
     * @suppress
     */
    var mPreview: ScanPreview? = null
    /**
     * Draws the guide, detection edges, torch state and captured bitmap over the preview. It is
     * created in setPreviewLayout and set to null in onDestroy, so callers use safe calls or null
     * checks.
     */
    private var mOverlay: ScanOverlay? = null
    /**
     * Optional layout inflated from the scanOverlayLayoutId intent extra and stacked on the main
     * layout. It stays null when that extra is absent or -1.
     */
    private var customOverlayLayout: LinearLayout? = null
    /**
     * Assigned in onCreate before any other use; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: DocumentPresenter
    /**
     * True while the camera permission request is pending, and set true again after a denial. It
     * blocks start in onResume and keeps a focus loss from finishing the step. It is saved in
     * onSaveInstanceState so that recreation does not request the permission twice.
     */
    private var waitingForPermission = false
    /**
     * Selects manual capture. It comes from the is_preview_document extra or is forced by the
     * certificate-video flow, and it picks the PHOTO bottom bar, the manual-open events and the
     * fixed guide text in onTick.
     */
    private var isPreviewDocument = false
    /**
     * Set when the step is already ending on its own path (evidence sent, upload finished or
     * cancel dialog open), so onWindowFocusChanged does not also call presenter.finished. The
     * cancel dialog's negative button clears it.
     */
    private var alreadyFinish = false
    private var bottomBarFragment: BottomBarFragment? = null
    private var helpFragment: HelpFragment? = null

    /**
     * Instructions panel for manual capture, looked up in createDialogInfo and set to null when
     * its close button is pressed.
     */
    private var instructionsCameraButton: View? = null
    private var viewUtils: ViewController? = null

    /**
     * Capture parcel from the doc_capture_object extra. Its evidenceType sets scanDocumentType,
     * and its styles strings supply the titles and the icon descriptor text. It can be read from
     * outside but is written only here.
     */
    var docCaptureObject: DocCaptureObject? = null
        private set

    /**
     * Numeric evidence type copied from the parcel. The when blocks match it both as a raw number
     * and through EvidenceType.EvidenceTypeFromInt.
     */
    private var scanDocumentType = 0
    private var mDocumentScanner: DocumentScanner? = null
    /**
     * Rotation last passed to the overlay together with a non-null guide frame.
     */
    private var mLastDegrees = 0
    /**
     * Bitmap from the last onCardDetected; preview() shows it on the preview panel.
     */
    private var imageDocumentPreview: Bitmap? = null
    private var documentCheckFragment: DocumentCheckFragment? = null
    /**
     * Step type reported to the workflow listener. It is set from scanDocumentType just before
     * each report and keeps its previous value, possibly null, for types that no branch matches.
     */
    private var typeStep: ObStep.StepType? = null

    private var obSnackbar: ObSnackbar? = null
    /**
     * Guide rectangle in overlay coordinates. It starts as an empty Rect in
     * showCameraScannerOverlay and is replaced in setDeviceDegrees. onCardDetected reads its right
     * edge.
     */
    private var mGuideFrame: Rect? = null

    /**
     * Switches to manual capture. It resets the scanner's detection timing, restores the normal
     * guide colour and stops the presenter timer. Then, on the UI thread, it hides the snackbar,
     * shows the instructions panel and puts the bottom bar in PHOTO mode. Only ID front and ID
     * back report a manual-open event.
     */
    override fun showCameraButtonInstructions() {
        mDocumentScanner?.resetTimesForDetection()
        mOverlay?.setGuideColor(
            resources.getColor(
                ColorResources.colorDetectionNormal
            )
        )
        presenter.stopTimer()
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, so this method can be called from any thread.
        this@DocumentIOActivity.runOnUiThread {
            obSnackbar?.hide()
            // Clearing the shared flag means a later setPreviewLayout in manual mode will not
            // reopen the instructions panel by itself.
            OnboardingPreviewSettings.previewDocument = false
            viewUtils?.showView(instructionsCameraButton)
            bottomBarFragment!!.setMode(CaptureStage.PHOTO)
            when (EvidenceType.EvidenceTypeFromInt(scanDocumentType)) {
                EvidenceType.DOCUMENT_BACK -> OnboardingSession.OBEventsDelegateListener?.currentEvent(
                    StepEvent.BACK_OPEN_MANUAL
                )
                EvidenceType.DOCUMENT_FRONT -> OnboardingSession.OBEventsDelegateListener?.currentEvent(
                    StepEvent.FRONT_OPEN_MANUAL
                )
                EvidenceType.PASSPORT, EvidenceType.CERTIFICATE -> {
                }
                else -> {
                }
            }
        }
    }

    /**
     * Resumes the scanner on the preview's surface holder and returns its result; start treats
     * false as a camera failure. Both mDocumentScanner and mPreview must already exist, which
     * showCameraScannerOverlay and setPreviewLayout arrange.
     */
    private fun restartPreview(): Boolean {
        dobLog?.debug(TAG, "restartPreview()")
        return mDocumentScanner!!.resumeScanning(mPreview!!.surfaceHolder)
    }

    /**
     * Sends progress to the check fragment when the check step is on, otherwise to the bottom bar.
     * The check fragment must already have been created by fragmentActive.
     */
    override fun onUpdateProgress(percent: Int) {
        if (checkFragmentActive) {
            documentCheckFragment!!.setProgress(percent)
        } else {
            bottomBarFragment!!.updatePercent(percent)
        }
    }

    /**
     * Whether a DocumentCheckFragment is shown before the preview. onCreate replaces the initial
     * true with the has_document_check_extra extra, which defaults to false.
     */
    private var checkFragmentActive = true

    /**
     * Receives the result bitmap. With the check step on, it adds a DocumentCheckFragment on the
     * back stack: accepting opens preview(), and cancelling rebuilds the view controller, resumes
     * scanning and pops the fragment. Without the check step, the bottom bar goes to CHECK and
     * preview() opens at once.
     */
    override fun fragmentActive(bmResult: Bitmap) {
        if (checkFragmentActive) {
            val fragmentTransaction = this@DocumentIOActivity.supportFragmentManager.beginTransaction()
            val documentCheckFragmentListener: DocumentCheckFragment.DocumentCheckListener = object : DocumentCheckFragment.DocumentCheckListener {
                override fun onDocumentAccepted() {
                    preview()
                }

                override fun onDocumentCancelled() {
                    reset()
                    restartPreview()
                    supportFragmentManager.popBackStackImmediate()
                }
            }
            documentCheckFragment = DocumentCheckFragment.newInstance(documentCheckFragmentListener, bmResult)

            val animLeftIn = AnimResources.rigth_to_left
            val animLeftOut = AnimResources.left_to_rigth
            val animRightIn = AnimResources.rigth_to_left
            val animRightOut = AnimResources.left_to_rigth
            // All four animation slots use the same two resources, so entering and pop-entering
            // slide the same way.
            fragmentTransaction.setCustomAnimations(animLeftIn, animLeftOut, animRightIn, animRightOut)
            val id = ViewIds.fl_preview_check
            // Adding the fragment to the back stack under its TAG is what lets onDocumentCancelled
            // remove it with popBackStackImmediate.
            fragmentTransaction.add(id, (documentCheckFragment as DocumentCheckFragment?)!!, DocumentCheckFragment.TAG).addToBackStack(DocumentCheckFragment.TAG).commit()
        } else {
            bottomBarFragment!!.setMode(CaptureStage.CHECK)
            preview()
        }
    }

    /**
     * Replaces the ViewController with a new one bound to this activity.
     */
    private fun reset() {
        viewUtils = ViewController(this@DocumentIOActivity)
    }

    /**
     * Shows the in-layout preview panel with the last detected bitmap and wires its two buttons.
     * Continue switches the bottom bar to PERCENT, shows the upload message and asks the presenter
     * to send the evidence. Repeat reports the step as not finished and returns to manual capture
     * with scanning resumed.
     */
    private fun preview() {
        when (EvidenceType.EvidenceTypeFromInt(scanDocumentType)) {
            EvidenceType.DOCUMENT_BACK -> OnboardingSession.OBEventsDelegateListener?.currentEvent(
                StepEvent.ON_BACK_PREVIEW
            )
            EvidenceType.DOCUMENT_FRONT -> OnboardingSession.OBEventsDelegateListener?.currentEvent(
                StepEvent.ON_FRONT_PREVIEW
            )
            EvidenceType.PASSPORT, EvidenceType.CERTIFICATE -> {
            }
            else -> {
            }
        }
        // The panel and each of its child views must exist in activity_capturer; every lookup here
        // throws if one is missing.
        val preview = findViewById<View>(ViewIds.view_preview_document)!!
        preview.visibility = View.VISIBLE
        val imagePreview = preview.findViewById<ImageView>(ViewIds.img_preview_photo)!!
        val buttonContinue = preview.findViewById<AppCompatButton>(ViewIds.btn_continue_preview_dialog)!!
        buttonContinue.text = PreviewStrings.PreviewButtons.ok.text
        val buttonRepeat = preview.findViewById<AppCompatButton>(ViewIds.btn_repeat_preview_dialog)!!
        buttonRepeat.text = PreviewStrings.PreviewButtons.retry.text
        preview.findViewById<AppCompatTextView>(ViewIds.tv_text_info_preview)!!.text = PreviewStrings.title.text
        imagePreview.setImageBitmap(imageDocumentPreview)
        buttonContinue.setOnClickListener { v: View? ->
            preview.visibility = View.GONE
            bottomBarFragment!!.setMode(CaptureStage.PERCENT)
            obSnackbar?.setMessage(ImageStep.upload.text)
            presenter.sendEvidence()
            // Marks the step as ending, so a later loss of window focus no longer triggers
            // presenter.finished.
            alreadyFinish = true
        }
        buttonRepeat.setOnClickListener { v: View? ->
            preview.visibility = View.GONE
            // Flags the scanner for a repeated capture before scanning resumes below.
            mDocumentScanner?.setRepeat(true)
            when (EvidenceType.EvidenceTypeFromInt(scanDocumentType)) {
                EvidenceType.DOCUMENT_BACK -> {
                    presenter.speech(SpeechSynthesizer.SpeechMessage.ID_BACK)
                    typeStep = ObStep.StepType.ID_BACK
                }
                EvidenceType.CERTIFICATE -> {
                    presenter.speech(SpeechSynthesizer.SpeechMessage.CERTIFICATE)
                    typeStep = ObStep.StepType.CERTIFICATE
                }
                EvidenceType.DOCUMENT_FRONT -> {
                    presenter.speech(SpeechSynthesizer.SpeechMessage.ID_FRONT)
                    typeStep = ObStep.StepType.ID_FRONT
                }
                EvidenceType.PASSPORT -> {
                    presenter.speech(SpeechSynthesizer.SpeechMessage.PASSPORT)
                    typeStep = ObStep.StepType.PASSPORT
                }
                else -> {
                }
            }
            // Reports the repeat as an unsuccessful finish of the current step type. For a type
            // that no branch above matches, typeStep keeps its earlier value.
            OnboardingSession.workflowListener?.onStepFinish(false, typeStep, "repeat photo")
            obSnackbar!!.hide()
            textInfoCamera()
            restartPreview()
            mOverlay?.setCaptureImagePreview(true)
            bottomBarFragment!!.setMode(CaptureStage.PHOTO)
            mOverlay?.setGuideColor(
                resources.getColor(
                    ColorResources.colorDetectionNormal
                )
            )
            mDocumentScanner?.setKeepScanning(false)
            if (instructionsCameraButton != null) {
                instructionsCameraButton!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Marks the step as ending and puts the bottom bar in CHECK mode. setModeBottomBar throws if
     * the bottom bar was never created.
     */
    override fun onUploadFinish() {
        alreadyFinish = true
        setModeBottomBar(CaptureStage.CHECK)
    }

    override fun setUiToDetectionSuccess() {
        bottomBarFragment!!.setMode(CaptureStage.CHECK)
    }

    override fun finishView() {
        finish()
    }

    /**
     * The presenter and scanDocumentType are set before any permission or hardware branch, because
     * showCameraScannerOverlay and every error path use them. The doc_capture_object extra is
     * required: the non-null cast throws when it is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutResources.activity_capturer)

        val intentFrom = intent.getBooleanExtra("has_document_check_extra", false)
        checkFragmentActive = intentFrom

        val data = intent.extras
        docCaptureObject = data?.get("doc_capture_object") as DocCaptureObject
        isPreviewDocument = this@DocumentIOActivity.intent.getBooleanExtra("is_preview_document", false)

        presenter = DocumentCapturePresenter(this, this, docCaptureObject!!, this)
        scanDocumentType = docCaptureObject!!.evidenceType

        // initializes the native detector
        val docNatMeth = DetectorNativeMethods(this)

        viewUtils = ViewController(this@DocumentIOActivity)
        // Restores the pending-permission flag after recreation, so that a second request is not
        // issued while the first one is still unanswered.
        if (savedInstanceState != null) {
            waitingForPermission = savedInstanceState.getBoolean("com.zenmeto.capture.waitingForPermission")
        }

        // The certificate-video flow always uses manual capture. It clears the shared flag so the
        // instructions panel does not open automatically.
        if (OnboardingConfig.flowType === OnboardingConfig.FlowType.DOCUMENT_CAPTURE_CERTIFICATE_VIDEO) {
            isPreviewDocument = true
            OnboardingPreviewSettings.previewDocument = false
        }

        // An unsupported processor ends the step with DOC_FATAL_ERROR before any camera work
        // starts.
        if (!DetectorNativeMethods.processorSupported()) {
            presenter.finished(ErrorCode.DOC_FATAL_ERROR)
        } else {
            try {
                // Runtime camera permission exists only from Android M on. Below that the
                // permission is granted at install time, so the hardware check runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // While a request is pending, nothing happens here; onRequestPermissionsResult
                    // continues the setup.
                    if (!waitingForPermission) {
                        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                            dobLog?.debug(TAG, "permission denied to camera - requesting it")
                            val permissions = arrayOf(Manifest.permission.CAMERA)
                            waitingForPermission = true
                            // Request code 11 is matched again in onRequestPermissionsResult.
                            requestPermissions(permissions, 11)
                        } else {
                            // With the permission granted, supported hardware leads to the scanner
                            // UI and unsupported hardware to DOC_FATAL_ERROR. Each outcome is
                            // first recorded through OnboardingSession.obBAM.
                            if (HardwareChecker.hardwareSupported()) {
                                OnboardingSession.obBAM?.addEvent(ObBAMFlowEvent.TECHNICAL_REQUIREMENTS_EXCEEDED)
                                showCameraScannerOverlay()
                            } else {
                                OnboardingSession.obBAM?.addEvent(ObBAMFlowEvent.INVALID_HARDWARE)
                                presenter.finished(ErrorCode.DOC_FATAL_ERROR)
                            }
                        }
                    }
                } else {
                    if (HardwareChecker.hardwareSupported()) {
                        OnboardingSession.obBAM?.addEvent(ObBAMFlowEvent.TECHNICAL_REQUIREMENTS_EXCEEDED)
                        showCameraScannerOverlay()
                    } else {
                        OnboardingSession.obBAM?.addEvent(ObBAMFlowEvent.INVALID_HARDWARE)
                        presenter.finished(ErrorCode.DOC_FATAL_ERROR)
                    }
                }
            } catch (ex: Exception) {
                // Any exception raised during this setup is reported as a critical camera
                // exception and ends the step with DOC_FATAL_ERROR.
                handleGeneralExceptionError(ex)
            }
        }
    }

    /**
     * The presenter timer is paused while the help fragment is shown, and onDismiss restarts it.
     */
    override fun onShow() {
        presenter.stopTimer()
    }

    override fun onDismiss() {
        presenter.startTimer()
    }

    /**
     * This method is responsible for showing the dialog with the camera controls information.
     *
     * @param showInmediate : true if is to show the dialog
     */
    private fun createDialogInfo(showInmediate: Boolean) {
        // The panel is looked up again on every call, replacing any earlier reference. When the
        // layout has no such view, nothing else happens.
        instructionsCameraButton = findViewById(ViewIds.view_instructions_camera_button)
        if (instructionsCameraButton != null) {
            if (showInmediate) {
                instructionsCameraButton!!.visibility = View.VISIBLE
                when (EvidenceType.EvidenceTypeFromInt(scanDocumentType)) {
                    EvidenceType.DOCUMENT_BACK -> OnboardingSession.OBEventsDelegateListener?.currentEvent(
                        StepEvent.BACK_OPEN_MANUAL
                    )
                    EvidenceType.DOCUMENT_FRONT -> OnboardingSession.OBEventsDelegateListener?.currentEvent(
                        StepEvent.FRONT_OPEN_MANUAL
                    )
                    EvidenceType.PASSPORT, EvidenceType.CERTIFICATE -> {
                    }
                    else -> {
                    }
                }
            }
            val btnOkDialog = instructionsCameraButton?.findViewById<AppCompatButton>(ViewIds.btn_close_instructions)
            // Closing the panel returns to manual capture. It hides the panel, drops the
            // reference, restores the normal guide colour, updates the overlay instructions,
            // resumes scanning and sets the bottom bar to PHOTO.
            btnOkDialog?.setOnClickListener { v: View? ->
                presenter.sendBAMEvent(ObBAMFlowEvent.BUTTON_CLICK, ButtonCode.INSTRUCTIONS_MANUAL_CAPTURE_CLOSE_BUTTON.type())
                viewUtils?.hideView(instructionsCameraButton)
                instructionsCameraButton = null
                mOverlay?.setGuideColor(
                    resources.getColor(
                        ColorResources.colorDetectionNormal
                    )
                )
                obSnackbar?.hide()
                mDocumentScanner?.setKeepScanning(false)
                textInfoCamera()
                restartPreview()
                mOverlay?.setCaptureImagePreview(true)
                bottomBarFragment?.setMode(CaptureStage.PHOTO)
            }
        }
    }

    /**
     * Set the resources with the continuos capture information.
     */
    private fun setPreviewLayout() {
        // overlay of the preview surface
        val mainLayout = findViewById<ViewGroup>(ViewIds.rl_main_layout)!!
        val previewFrame = findViewById<ViewGroup>(ViewIds.fl_preview)!!
        // Reads the usable display size. Both dimensions are then padded by the navigation bar
        // height.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val width = outMetrics.widthPixels
        val height = outMetrics.heightPixels
        val outMetrics1 = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics1)
        val screenDiagonal = Math.sqrt(
            Math.pow((width / outMetrics1.xdpi).toDouble(), 2.0)
                + Math.pow((height / outMetrics1.ydpi).toDouble(), 2.0)
        )
        val screenDiagonalAsInt = Math.round(screenDiagonal * 10)
        val getAltoReal = outMetrics.heightPixels + navigationBarHeight
        val getAnchoReal = outMetrics.widthPixels + navigationBarHeight
        // x_dpi and y_dpi reduce to the padded size divided by the rounded-up density. For
        // example, with a 1080-pixel width, no navigation bar and density 2.625, ceil gives 3,
        // densityScaleFactor is 480, and x_dpi = 1080 * 160 / 480 = 360.
        val densityFactor = Math.ceil(this.resources.displayMetrics.density.toDouble()).toInt()
        val densityScaleFactor = densityFactor * 160.0f
        val x_dpi = (getAnchoReal * 160 / densityScaleFactor).toInt()
        val y_dpi = (getAltoReal * 160 / densityScaleFactor).toInt()
        // The last argument is the rounded-up density capped at 3.0, so a density of 3.5 rounds up
        // to 4 and is passed as 3.0.
        mPreview = ScanPreview(this, null, x_dpi, y_dpi, 1, if (densityFactor > 3) 3.0 else densityFactor.toDouble())
        mPreview!!.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
            Gravity.TOP
        )
        // The preview is added before the overlay, so the overlay is drawn on top of it in the
        // same FrameLayout.
        previewFrame.addView(mPreview)

        // transparency mask and green guide
        if (HardwareChecker.deviceSupportsTorch(this) && intent != null) {
            intent.getBooleanExtra("com.zenmeto.capture.show flash", false)
        }
        mOverlay = ScanOverlay(this, null, OnboardingConfig.showTorch, scanDocumentType)
        mOverlay!!.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mOverlay!!.setGuideColor(
            resources.getColor(
                ColorResources.colorDetectionNormal
            )
        )
        previewFrame.addView(mOverlay)
        val customScanOverlayLayoutId = intent?.getIntExtra("com.zenmeto.capture.scanOverlayLayoutId", -1) ?: -1
        // Any custom overlay left from an earlier call is removed before a new one may be
        // inflated, so repeated calls do not stack layouts.
        if (intent != null && customOverlayLayout != null) {
            mainLayout.removeView(customOverlayLayout)
            customOverlayLayout = null
        }
        // -1 is the default used when the extra is absent and means no custom overlay.
        if (customScanOverlayLayoutId != -1) {
            customOverlayLayout = LinearLayout(this)
            customOverlayLayout!!.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val inflater = layoutInflater
            inflater.inflate(customScanOverlayLayoutId, customOverlayLayout)
            mainLayout.addView(customOverlayLayout)
        }

        // bottom bar
        val infoBarIcon: ImageView = findViewById(ViewIds.icon_info_bar)!!
        val infoBarBigTitle: TextView = findViewById(ViewIds.bar_title)!!
        obSnackbar = findViewById(ViewIds.ob_snackbar)
        val helpFrame = findViewById<View>(ViewIds.icon_help_bar_container) as FrameLayout
        // The help icon records a button click and shows the help fragment if one exists; the
        // fragment is created further down in this method.
        helpFrame.setOnClickListener { v: View ->
            presenter.sendBAMEvent(ObBAMFlowEvent.BUTTON_CLICK, ButtonCode.OPEN_HELP_BUTTON.type())
            helpFragment?.show()
        }

        // BUTTONS dialog instructions
        val tvDescriptionInstructionsCapturePhoto = findViewById<TextView>(ViewIds.tv_description_instructions_photo)!!
        tvDescriptionInstructionsCapturePhoto.text = InstructionsStrings.description.text
        val tvTitleInstructionsCapturePhoto = findViewById<TextView>(ViewIds.tv_title_instructions_photo)!!
        tvTitleInstructionsCapturePhoto.text = InstructionsStrings.title.text
        val btnOkDialog = findViewById<AppCompatButton>(ViewIds.btn_close_instructions)!!
        btnOkDialog.text = InstructionsStrings.button.text
        // In manual mode, the instructions panel opens only when the shared previewDocument flag
        // is set, and the flag is cleared so the panel opens once. Detection timing and the guide
        // colour are then reset and scanning resumes. restartPreview relies on mDocumentScanner
        // having been assigned before this method runs and on mPreview having been created above.
        if (isPreviewDocument) {
            textInfoCamera()
            if (!OnboardingPreviewSettings.previewDocument) {
                instructionsCameraButton = null
            } else {
                OnboardingPreviewSettings.previewDocument = false
                createDialogInfo(true)
            }
            mDocumentScanner?.resetTimesForDetection()
            mOverlay?.setGuideColor(
                resources.getColor(
                    ColorResources.colorDetectionNormal
                )
            )
            obSnackbar?.hide()
            mOverlay!!.setCaptureImagePreview(true)
            mDocumentScanner?.setKeepScanning(false)
            restartPreview()
        } else {
            // Auto mode still wires the instructions panel's close button without showing the
            // panel.
            createDialogInfo(false)
        }
        val iconDescriptor: IconDescriptor
        val iconImage: Int
        val result: String?
        val stepType: ObStep.StepType
        // 500: ID front, 600: ID back, 800: passport, 850: certificate
        when (scanDocumentType) {
            // Every branch must assign iconDescriptor and stepType, and an unknown type throws
            // IllegalStateException before the bottom bar or help fragment is built. The ID icons
            // come from theme attributes of AppTheme_Onboarding, while passport and certificate
            // share the passport icon resource. holdDocumentInsideGuide must be non-null for every
            // type.
            500 -> {
                // Get icon images for Front ID
                val front = theme.obtainStyledAttributes(
                    ThemeStyles.AppTheme_Onboarding,
                    intArrayOf(ThemeStyle.IconImages.iconFrontIDImage)
                )
                iconImage = front.getResourceId(0, 0)
                infoBarIcon.setImageResource(
                    front.getResourceId(
                        0,
                        0
                    )
                )
                infoBarBigTitle.text = docCaptureObject?.stylesStringsDocCaptureStep?.title
                iconDescriptor = IconDescriptor(
                    iconImage,
                    docCaptureObject?.stylesStringsDocCaptureStep!!.holdDocumentInsideGuide!!
                )
                stepType = ObStep.StepType.ID_FRONT
            }
            600 -> {

                // Get icon images for back ID
                val back = theme.obtainStyledAttributes(
                    ThemeStyles.AppTheme_Onboarding,
                    intArrayOf(ThemeStyle.IconImages.iconReverseIDImage)
                )
                infoBarIcon.setImageResource(back.getResourceId(0, 0))
                infoBarBigTitle.text = docCaptureObject?.stylesStringsDocCaptureStep?.title
                iconDescriptor = IconDescriptor(
                    back.getResourceId(0, 0),
                    docCaptureObject?.stylesStringsDocCaptureStep!!.holdDocumentInsideGuide!!
                )
                stepType = ObStep.StepType.ID_BACK
            }
            800 -> {
                iconImage = ThemeStyle.IconImages.iconPassportImage
                iconDescriptor = IconDescriptor(
                    iconImage,
                    docCaptureObject?.stylesStringsDocCaptureStep?.holdDocumentInsideGuide!!
                )
                infoBarIcon.setImageResource(ThemeStyle.IconImages.iconPassportImage)
                result = docCaptureObject?.stylesStringsDocCaptureStep?.title
                infoBarBigTitle.text = result
                stepType = ObStep.StepType.PASSPORT
            }
            850 -> {
                iconImage = ThemeStyle.IconImages.iconPassportImage
                iconDescriptor = IconDescriptor(
                    iconImage,
                    docCaptureObject?.stylesStringsDocCaptureStep?.holdDocumentInsideGuide!!
                )
                infoBarIcon.setImageResource(ThemeStyle.IconImages.iconPassportImage)
                result = docCaptureObject?.stylesStringsDocCaptureStep?.title
                infoBarBigTitle.text = result
                stepType = ObStep.StepType.CERTIFICATE
            }
            else -> throw IllegalStateException("Type of document not valid $scanDocumentType")
        }
        // Auto mode reports an auto-open event for the ID sides and starts the bottom bar in
        // DOCUMENT_BACK for 600 and in PROGRESS otherwise. Manual mode reports a manual-open event
        // and starts in PHOTO.
        if (!isPreviewDocument) {
            when (EvidenceType.EvidenceTypeFromInt(scanDocumentType)) {
                EvidenceType.DOCUMENT_BACK -> OnboardingSession.OBEventsDelegateListener?.currentEvent(
                    StepEvent.BACK_OPEN_AUTO
                )
                EvidenceType.DOCUMENT_FRONT -> OnboardingSession.OBEventsDelegateListener?.currentEvent(
                    StepEvent.FRONT_OPEN_AUTO
                )
                else -> {
                }
            }
            when (scanDocumentType) {
                600 ->
                    bottomBarFragment = BottomBarFragment.newInstance(
                        CaptureStage.DOCUMENT_BACK,
                        iconDescriptor
                    )
                500 ->
                    bottomBarFragment = BottomBarFragment.newInstance(
                        CaptureStage.PROGRESS,
                        iconDescriptor
                    )
                else -> bottomBarFragment = BottomBarFragment.newInstance(CaptureStage.PROGRESS, iconDescriptor)
            }
        } else {
            when (EvidenceType.EvidenceTypeFromInt(scanDocumentType)) {
                EvidenceType.DOCUMENT_BACK -> OnboardingSession.OBEventsDelegateListener?.currentEvent(
                    StepEvent.BACK_OPEN_MANUAL
                )
                EvidenceType.DOCUMENT_FRONT -> OnboardingSession.OBEventsDelegateListener?.currentEvent(
                    StepEvent.FRONT_OPEN_MANUAL
                )
                else -> {
                }
            }
            bottomBarFragment = BottomBarFragment.newInstance(CaptureStage.PHOTO, iconDescriptor)
        }
        helpFragment = HelpFragment.newInstance(stepType)
        val fragmentTransaction = this@DocumentIOActivity.supportFragmentManager.beginTransaction()
        // replace is used rather than add, so a second call swaps the fragments instead of
        // stacking them.
        fragmentTransaction.replace(ViewIds.fl_help, helpFragment!!)
        fragmentTransaction.replace(ViewIds.fl_bottom_bar, bottomBarFragment!!)
        fragmentTransaction.commit()
        // The timer is started last, once the bottom bar that onTick updates has been assigned.
        presenter.startTimer()
    }

    /**
     * This method display the information on the screen if the camera have access.
     */
    private fun showCameraScannerOverlay() {
        // The scanner is prepared before the layout is built, because setPreviewLayout may call
        // restartPreview and other methods on it. The guide frame starts empty and the frame
        // orientation is fixed to 1.
        dobLog?.debug(TAG, "showCameraScannerOverlay()")
        mGuideFrame = Rect()
        presenter.frameOrientation = 1
        mDocumentScanner = presenter.docummentScanner
        mDocumentScanner?.prepareScanner()
        setPreviewLayout()
    }

    /**
     * Forwards each detection result to the overlay. Results arriving after onDestroy has cleared
     * the overlay are dropped.
     */
    override fun onEdgeUpdate(detectionInfo: DetectionInfo?) {
        if (mOverlay != null) {
            mOverlay!!.setDetectionInfo(detectionInfo)
        }
    }

    /**
     * Picks the guide text for the document type. In auto mode it then maps
     * presenter.interactiveMessageType onto the snackbar, the description and the guide colour: 1
     * shows the no-detection snackbar with the error colour, 2 the plain guide with the info
     * colour, 3 and 4 the adjust message with the info colour, and any other value the passport
     * title. In manual mode it only sets the guide text.
     */
    override fun onTick(timeLeft: Long) {
        this@DocumentIOActivity.runOnUiThread {
            val messageGuide = when (scanDocumentType) {
                500 -> ImageStep.front.text
                850 -> CertificateStrings.title.text
                800 -> PassportInfoStrings.title.text
                600 -> ImageStep.reverse.text
                else -> ImageStep.front.text
            }
            if (!isPreviewDocument) {
                when (presenter.interactiveMessageType) {
                    1 -> {
                        presenter.sendBAMEvent(ObBAMFlowEvent.WARN_NO_DETECTION, null)
                        obSnackbar?.setMessage(SnackbarTexts.noDetection.text)
                        obSnackbar?.show()
                        bottomBarFragment?.setDescription(messageGuide)
                        mOverlay?.setGuideColor(
                            resources.getColor(
                                ThemeStyle.BackgroundColors.errorBackgroundColor
                            )
                        )
                    }
                    2 -> {
                        obSnackbar?.hide()
                        bottomBarFragment?.setDescription(messageGuide)
                        mOverlay?.setGuideColor(
                            resources.getColor(
                                ThemeStyle.BackgroundColors.infoBackgroundColor
                            )
                        )
                    }
                    3, 4 -> {
                        obSnackbar?.hide()
                        bottomBarFragment?.setDescription(ImageStep.moreAdjust.text)
                        mOverlay?.setGuideColor(
                            resources.getColor(
                                ThemeStyle.BackgroundColors.infoBackgroundColor
                            )
                        )
                    }
                    else -> bottomBarFragment?.setDescription(PassportInfoStrings.title.text)
                }
            } else {
                bottomBarFragment?.setDescription(messageGuide)
            }
        }
    }

    override fun changeBottomBarFragmentMode(bottomBarMode: CaptureStage) {
        bottomBarFragment!!.setMode(bottomBarMode)
    }

    /**
     * Throws when the bottom bar, or its mode, is still null.
     */
    override fun getBottomBarFragmentMode(): CaptureStage {
        return bottomBarFragment!!.bottomBarmode!!
    }

    /**
     * Height hidden by system bars, taken as real display height minus usable height. A 2400-pixel
     * real height with 2280 usable pixels gives 120; the result is 0 when the usable height equals
     * or exceeds the real one.
     */
    private val navigationBarHeight: Int
        get() {
            val metrics = DisplayMetrics()
            this.windowManager.defaultDisplay.getMetrics(metrics)
            val usableHeight = metrics.heightPixels
            windowManager.defaultDisplay.getRealMetrics(metrics)
            val realHeight = metrics.heightPixels
            return if (realHeight > usableHeight) realHeight - usableHeight else 0
        }

    /**
     * A loss of focus ends the step through presenter.finished unless a permission request is
     * pending, the step is already ending, or this has already run. Setting onPauseBackGround
     * makes it run only once. typeStep is updated first to match the document type.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus && !waitingForPermission && !alreadyFinish && !onPauseBackGround) {
            when (EvidenceType.EvidenceTypeFromInt(scanDocumentType)) {
                EvidenceType.DOCUMENT_BACK -> {
                    typeStep = ObStep.StepType.ID_BACK
                }
                EvidenceType.CERTIFICATE -> {
                    typeStep = ObStep.StepType.CERTIFICATE
                }
                EvidenceType.DOCUMENT_FRONT -> {
                    typeStep = ObStep.StepType.ID_FRONT
                }
                EvidenceType.PASSPORT -> {
                    typeStep = ObStep.StepType.PASSPORT
                }
                else -> {
                }
            }
            onPauseBackGround = true
            presenter.finished()
        }
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Lets the presenter clean up before the activity finishes; finishView also passes through
     * here.
     */
    override fun finish() {
        presenter.onFinishActivity()
        super.finish()
    }

    /**
     * Re-lays out the surface at its current bounds and asks the scanner for a guide frame sized
     * to the surface. The frame is shifted down by the surface's top offset into overlay
     * coordinates and handed to the overlay with the rotation. For example, a guide top of 300 on
     * a surface starting at 100 becomes 400.
     */
    private fun setDeviceDegrees(degrees: Int) {
        val surfaceView = mPreview!!.surfaceView!!
        surfaceView.layout(surfaceView.left, surfaceView.top, surfaceView.right, surfaceView.bottom)
        mPreview!!.surfaceView = surfaceView
        dobLog?.debug(TAG, "SurfaceView resolution: " + surfaceView.width.toString() + "x" + surfaceView.height)
        // Because && binds tighter than ||, this is true for every type except 800 and 850: 500
        // and 600 match directly, and any other value passes the && part.
        val zeroMargins = (scanDocumentType == 500
            || scanDocumentType == 600
            || scanDocumentType != 800
            && scanDocumentType != 850)
        mGuideFrame = mDocumentScanner!!.getGuideFrame(surfaceView.width, surfaceView.height, zeroMargins)

        // When the scanner returns no frame, the overlay and mLastDegrees are left unchanged.
        if (mGuideFrame != null) {
            mGuideFrame!!.top += surfaceView.top
            mGuideFrame!!.bottom += surfaceView.top
            mOverlay!!.setGuideAndRotation(mGuideFrame, degrees)
            mLastDegrees = degrees
        }
    }

    /**
     * Back does nothing unless the config allows it. When allowed, the step is marked as ending
     * before the cancel dialog opens, so the dialog taking focus does not trigger the finish in
     * onWindowFocusChanged.
     */
    override fun onBackPressed() {
        if (OnboardingConfig.navigationBarBackButtonShow) {
            alreadyFinish = true
            showCancelProcess()
        }
    }

    /**
     * Confirming runs the inherited onClickBack. Declining clears alreadyFinish, so a later focus
     * loss can end the step again. The light background is applied after show, once the dialog
     * window exists.
     */
    fun showCancelProcess() {
        val title =
            SpannableString(DialogStrings.title.text)
        val uploadMessage =
            SpannableString(DialogStrings.description.text)
        val alerBuilder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(uploadMessage)
            .setPositiveButton(ButtonStrings.yes.text) { dialog: DialogInterface?, which: Int ->
                onClickBack()
            }
            .setNegativeButton(ButtonStrings.no.text) { dialog: DialogInterface?, which: Int ->
                alreadyFinish = false
            }
            .show()
        val window = alerBuilder.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.background_light)
        }
    }

    /**
     * The method call the camera scanner to start the camera with those resources.
     */
    private fun start() {
        // Keeps the screen on and resumes scanning. A false result reports a critical camera
        // exception and ends the step with DOC_FATAL_ERROR. On success the torch is turned off,
        // and 3000 ms later the capture event and the spoken prompt for the document type are
        // issued.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Start camera preview, document detection, and assisted capture.
        val scanningEnabled = restartPreview()
        if (!scanningEnabled) {
            presenter.sendBAMEvent(ObBAMFlowEvent.CRITICAL_CAMERA_EXCEPTION, null)
            dobLog?.error(TAG, "Could not connect to camera.")
            presenter.finished(ErrorCode.DOC_FATAL_ERROR)
        } else {
            // Turn off the torch if it was enabled.
            setFlashOn(false)
            // Handler() binds to the current thread's looper, which is the main thread when called
            // from onResume or the permission result, so the delayed block runs on the UI thread.
            Handler().postDelayed({
                when (EvidenceType.EvidenceTypeFromInt(scanDocumentType)) {
                    EvidenceType.DOCUMENT_BACK -> {
                        OnboardingSession.OBEventsDelegateListener?.currentEvent(
                            StepEvent.ON_BACK_CAPTURED
                        )
                        presenter.speech(SpeechSynthesizer.SpeechMessage.ID_BACK)
                        typeStep = ObStep.StepType.ID_BACK
                    }
                    EvidenceType.CERTIFICATE -> {
                        presenter.speech(SpeechSynthesizer.SpeechMessage.CERTIFICATE)
                        typeStep = ObStep.StepType.CERTIFICATE
                    }
                    EvidenceType.DOCUMENT_FRONT -> {
                        OnboardingSession.OBEventsDelegateListener?.currentEvent(
                            StepEvent.ON_FRONT_CAPTURED
                        )
                        presenter.speech(SpeechSynthesizer.SpeechMessage.ID_FRONT)
                        typeStep = ObStep.StepType.ID_FRONT
                    }
                    EvidenceType.PASSPORT -> {
                        presenter.speech(SpeechSynthesizer.SpeechMessage.PASSPORT)
                        typeStep = ObStep.StepType.PASSPORT
                    }
                    else -> {
                    }
                }
            }, 3000)
        }
        // Cleared on both paths, so the next onResume calls start again.
        presenter.capturedImage = false
    }

    /**
     * Every exception maps to the same critical-camera event and DOC_FATAL_ERROR; the exception
     * itself is not inspected.
     */
    private fun handleGeneralExceptionError(pEx: Exception) {
        presenter.sendBAMEvent(ObBAMFlowEvent.CRITICAL_CAMERA_EXCEPTION, null)
        presenter.finished(ErrorCode.DOC_FATAL_ERROR)
    }

    /**
     * Set once onWindowFocusChanged has ended the step; nothing in this class clears it again.
     */
    private var onPauseBackGround = false

    /**
     * Lets the presenter react, turns the torch off and pauses scanning; onResume restarts
     * scanning through start.
     */
    override fun onPause() {
        super.onPause()
        presenter.onPauseActivity()
        setFlashOn(false)
        if (mDocumentScanner != null) {
            mDocumentScanner!!.pauseScanning()
        }
    }

    /**
     * Returns true when the top activity of the most recent running task belongs to this package.
     * It returns false when the task list is empty or the package differs.
     */
    fun isApplicationSentToBackground(context: Context): Boolean {
        val am = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val tasks = am.getRunningTasks(1)
        if (!tasks.isEmpty()) {
            val topActivity = tasks[0].topActivity
            if (topActivity!!.packageName == context.packageName) {
                return true
            }
        }
        return false
    }

    /**
     * Reads the platform integer resource config_navBarInteractionMode by name and returns it
     * unchanged, or 0 when the resource does not exist.
     */
    fun isEdgeToEdgeEnabled(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
        return if (resourceId > 0) {
            resources.getInteger(resourceId)
        } else {
            0
        }
    }

    /**
     * Checks up to ten running tasks and returns true if the top activity of any of them belongs
     * to another package.
     */
    private fun isApplicationBroughtToBackground(): Boolean {
        val manager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        var result = false
        val tasks = manager.getRunningTasks(10)
        if (!tasks.isEmpty()) {
            for (tasksInfo in tasks) {
                val topActivity = tasksInfo.topActivity
                if (topActivity!!.packageName != packageName) {
                    result = true
                }
            }
        }
        return result
    }

    /**
     * On a grant, it builds the scanner UI and starts it only if the activity is already resumed,
     * because an onResume that ran while waiting skipped start. On a denial, it sets
     * waitingForPermission back to true so that neither onResume nor a focus loss acts. It then
     * reports the rejection, ends with CAMERA_PERMISSION_REJECTED and tells the workflow listener
     * the step failed. An empty grantResults counts as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 11) {
            waitingForPermission = false
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCameraScannerOverlay()
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    start()
                }
            } else {
                when (EvidenceType.EvidenceTypeFromInt(scanDocumentType)) {
                    EvidenceType.DOCUMENT_BACK -> {
                        typeStep = ObStep.StepType.ID_BACK
                    }
                    EvidenceType.CERTIFICATE -> {
                        typeStep = ObStep.StepType.CERTIFICATE
                    }
                    EvidenceType.DOCUMENT_FRONT -> {
                        typeStep = ObStep.StepType.ID_FRONT
                    }
                    EvidenceType.PASSPORT -> {
                        typeStep = ObStep.StepType.PASSPORT
                    }
                    else -> {
                    }
                }
                waitingForPermission = true
                presenter.sendBAMEvent(
                    ObBAMFlowEvent.REJECT_PERMISSIONS,
                    "El usuario ha rechazado los permisos de cámara"
                )
                presenter.finished(ErrorCode.CAMERA_PERMISSION_REJECTED)
                OnboardingSession.workflowListener?.onStepFinish(
                    false,
                    typeStep,
                    "El usuario ha rechazado los permisos de cámara"
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStartActivity()
    }

    /**
     * Returns early while presenter.capturedImage is true, leaving scanning paused after a
     * capture. Otherwise it starts scanning unless a permission request is pending.
     */
    override fun onResume() {
        super.onResume()
        dobLog?.debug(TAG, "onResume()")
        if (presenter.capturedImage) {
            return
        }
        if (!waitingForPermission) {
            start()
        }
    }

    /**
     * Stops the timer, ends scanning and drops the scanner reference, then lets the presenter
     * release its resources before the superclass runs.
     */
    override fun onDestroy() {
        mOverlay = null
        setFlashOn(false)
        presenter.stopTimer()
        if (mDocumentScanner != null) {
            mDocumentScanner!!.endScanning()
            mDocumentScanner = null
        }
        presenter.onDestroyActivity()
        super.onDestroy()
    }

    /*
     * Save mWaitingForPermission state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key matches the one read back in onCreate.
        outState.putBoolean("com.zenmeto.capture.waitingForPermission", waitingForPermission)
    }

    /**
     * This method rotates the custom overlay layout.
     *
     * @param degrees : degrees to rotate the layout
     */
    private fun rotateCustomOverlay(degrees: Float) {
        // Applies a zero-duration RotateAnimation around the layout's centre with fillAfter, so
        // the rotation persists after the animation ends. For a 1080x1920 layout the pivot is
        // (540, 960). Does nothing when there is no custom overlay.
        if (customOverlayLayout != null) {
            val width = customOverlayLayout!!.width.toFloat()
            val height = customOverlayLayout!!.height.toFloat()
            val rotate = RotateAnimation(
                0F, degrees,
                width / 2,
                height / 2
            )
            rotate.duration = 0L
            rotate.repeatCount = 0
            rotate.fillAfter = true
            customOverlayLayout!!.animation = rotate
        }
    }

    /**
     * Called with the scanner's first frame; aligns the overlay with the camera preview.
     *
     * @param orientation : the orientation reported by the scanner.
     */
    override fun onFirstFrame(orientation: Int) {
        // Gives the overlay the surface's bounds so that its drawing lines up with the camera
        // image.
        val preview: View? = if (mPreview == null) null else mPreview!!.surfaceView
        if (mOverlay != null && preview != null) {
            mOverlay!!.setCameraPreviewRect(Rect(preview.left, preview.top, preview.right, preview.bottom))
        }
        // The activity's orientation is fixed to 1 and the guide uses 0 degrees; a different
        // orientation reported by the scanner is only logged as a warning.
        presenter.frameOrientation = 1
        setDeviceDegrees(0)
        if (orientation != presenter.frameOrientation) {
            dobLog?.warning(
                TAG,
                "the orientation of the scanner doesn't match the orientation of the " + "DocumentIOActivity"
            )
        }

        onEdgeUpdate(DetectionInfo())
    }

    /**
     * Turns the torch on or off.
     *
     * @param torchOn Flag indicating whether to enable or disable the torch.
     */
    fun setFlashOn(torchOn: Boolean) {
        // Acts only once both preview and overlay exist. The overlay's torch state changes only
        // when the scanner reports that the switch succeeded, so the icon follows the actual
        // torch. After onDestroy clears mOverlay, this does nothing.
        if (mPreview != null && mOverlay != null) {
            if (mDocumentScanner!!.setFlashOn(torchOn)) {
                mOverlay!!.setTorchOn(torchOn)
            }
        }
    }

    /**
     * Triggers an auto-focus attempt on the camera device.
     */
    fun triggerAutoFocus() {
        mDocumentScanner!!.triggerAutoFocus(true)
    }

    fun setModeBottomBar(mode: CaptureStage) {
        bottomBarFragment!!.setMode(mode)
    }

    fun toggleFlash() {
        // Inverts the torch state that the scanner currently reports.
        setFlashOn(!mDocumentScanner!!.isFlashOn())
    }

    override fun onCameraButtonClick() {
        // Manual shutter: it records the click, hides the snackbar, stops the timer, shows the
        // success guide colour and asks the scanner for a picture. Both the snackbar and the
        // scanner must already exist.
        presenter.sendBAMEvent(ObBAMFlowEvent.BUTTON_CLICK, ButtonCode.PHOTO_CAPTURE_BUTTON.type())
        obSnackbar!!.hide()
        presenter.stopTimer()
        mOverlay!!.setGuideColor(
            resources.getColor(
                ColorResources.colorDetectionSuccess
            )
        )
        mDocumentScanner!!.capturePicture()
    }

    /**
     * This method pauses scanning and shows the detected image on the overlay.
     *
     * @param detectedBitmap : the detected image
     */
    override fun onCardDetected(detectedBitmap: Bitmap) {
        // Scanning is paused first, so no further frames update the overlay while the captured
        // image is shown.
        mDocumentScanner!!.pauseScanning()
        val width = mGuideFrame!!.right.toFloat()
        val height = mDocumentScanner!!.documentHeight.toFloat()
        val adjust = 0.95f
        val scaleFactor = width / height * adjust
        val matrix = Matrix()
        dobLog?.debug(TAG, "Scale factor: $scaleFactor")
        val scaledCropped = Bitmap.createBitmap(
            detectedBitmap,
            0,
            0,
            detectedBitmap.width,
            detectedBitmap.height,
            matrix,
            false
        )
        // Stored for preview(), which displays it on the preview panel.
        imageDocumentPreview = scaledCropped
        mOverlay!!.setBitmap(scaledCropped)
    }

    /**
     * This method update the camera information on the view when there are changes.
     */
    private fun textInfoCamera() {
        // Sets the overlay's instruction text: the certificate title for 850, the passport title
        // for 800, and the manual-capture text for every other type.
        val _stringTextInfoCamera = when (scanDocumentType) {
            500 -> CameraStrings.manualCapture.text
            850 -> CertificateInfoStrings.title.text
            800 -> PassportStrings.title.text
            600 -> CameraStrings.manualCapture.text
            else -> CameraStrings.manualCapture.text
        }
        mOverlay?.setScanInstructions(_stringTextInfoCamera)
    }

    companion object {
        private val TAG = DocumentIOActivity::class.java.simpleName
    }
}
