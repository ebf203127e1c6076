/*
 * Runs an onboarding step that reads an identity document's chip over NFC, using access data built
 * from a document number, birth date and expiry date. These come from the step object in the
 * launching intent or, failing that, from the session's MRZ data. The activity shows an
 * instructions fragment under a countdown. A tag, arriving through onNewIntent or the dispatch
 * callback enabled in startNFC, swaps in a reader fragment whose outcome returns through
 * onNFCSuccess or onNFCFailed. A successful read becomes JSON, is Base64-encoded and uploaded, and
 * the upload callbacks route the flow forward or to an error before finishing.
 */
package com.zenmeto.onboarding.nfc.view.activities

import android.app.AlertDialog
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.View
import app.events.ButtonCode
import app.events.FlowEvent
import app.events.ScreenId
import app.flow.CountdownTimer
import mrz.MrzType
import app.nfc.document.DocumentType
import app.nfc.document.MrzInfo
import app.nfc.document.NfcReadResult
import app.nfc.document.NfcStep
import app.nfc.document.NfcUtils
import app.nfcstep.NFCStepDataObject
import app.resources2.LayoutResources
import app.resources2.ViewIds
import app.router.ObRouter
import app.steps.ObStep
import app.steps.ObStep.StepType
import app.steps.StepError
import onboarding.ErrorCode as UploadError
import app.verification.DobSaasClient
import app.verification.OnboardingApi
import app.verification.UploadFileListener
import app.workflow.WorkflowError
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.OnboardingConfig
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.ErrorCode
import com.zenmeto.onboarding.commons.entity.StepStatus
import com.zenmeto.onboarding.commons.entity.StepStatus.StepState
import com.zenmeto.onboarding.nfc.view.fragments.NfcInstructionsFragment
import com.zenmeto.onboarding.nfc.view.fragments.NfcReaderFragment
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer
import java.security.Security
import java.util.Timer
import org.json.JSONObject
import org.spongycastle.jce.provider.BouncyCastleProvider

/**
 * Receives countdown callbacks and upload results as listener; NFC read outcomes arrive through
 * the onNFCSuccess and onNFCFailed overrides.
 */
internal class NFCIcaoActivity : OnboardingActivity3(), CountdownTimer.TickListener,
    UploadFileListener {

    companion object {
        @JvmField
        val NFC_STEP_DATOBJECT = "nfc_step_dataobject"
        private val TAG = NFCIcaoActivity::class.java.simpleName
        /**
         * Passed as the count to each new CountdownTimer, whose task is scheduled every
         * DETECTION_TIMER_INTERVAL milliseconds.
         */
        private val DETECTION_TIMEOUT_TICKS = OnboardingConfig.stepMaxTimeout
        private val DETECTION_TIMER_INTERVAL = 1000

        /**
         * Runs once when the companion is initialised; Security.addProvider returns -1 instead of
         * adding again if the provider is already installed.
         */
        init {
            Security.addProvider(BouncyCastleProvider())
        }
    }

    private var detectionTimer: Timer? = null
    private val obRouter = ObRouter()
    private var mNfcUtils: NfcUtils? = null

    private var isLayoutInit: Boolean = false
    /**
     * True from the moment a tag is accepted until a failed read resets it; while true, further
     * tags and the instructions screen are ignored.
     */
    private var readInProgress = false
    /**
     * True between onSaveInstanceState and the next onResume, so no fragment transaction is
     * attempted after state has been saved.
     */
    private var saveInstance: Boolean = false
    private var nfcStepDataObject: NFCStepDataObject? = null

    private var documentNumber: String = ""
    private var dateOfExpiry: String? = ""
    private var dateOfBirth: String? = ""

    private var nfcbacKey: MrzInfo? = null

    private var nfcReaderFragment: NfcReaderFragment? = null
    private var nfcInstructionsFragment: NfcInstructionsFragment? = null

    private var obTimerTask: CountdownTimer? = null
    private val obStatusChanged = OnboardingSession.obStatusChanged
    private var obStepType: ObStep.StepType? = null

    var jsonResponseNfc: String? = null

    private var speechSynthesizer: SpeechSynthesizer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.activity_nfc_icao)
        val bundle = intent.extras
        nfcStepDataObject = (if (bundle != null) bundle[NFC_STEP_DATOBJECT] else null) as NFCStepDataObject
        obStepType = ObStep.StepType.getFromValue(nfcStepDataObject!!.stepTypeValue)
        speechSynthesizer = SpeechSynthesizer(this)
        // Intent values win whenever they carry a document number; a null birth or expiry date
        // becomes "", which makes startNFC end the step with NFC_EMPTY_BAC.
        if (intent.extras != null && nfcStepDataObject!!.documentNumber != null) {
            documentNumber = nfcStepDataObject!!.documentNumber ?: ""
            dateOfBirth = nfcStepDataObject!!.dateOfBirth ?: ""
            dateOfExpiry = nfcStepDataObject!!.dateOfExpiry ?: ""
        } else {
            val mrzData = OnboardingSession.mrzData
            if (mrzData != null) {
                documentNumber = mrzData.documentNumber ?: ""
                dateOfBirth = mrzData.getDateOfBirthFormatted()
                dateOfExpiry = mrzData.getDateOfExpiryFormatted()
            }
        }
        // mNfcUtils is created here, before onResume runs, because startNFC and stopNFC
        // dereference it with !!.
        initLayout()
        mNfcUtils = NfcUtils(this)
    }

    private fun initLayout() {
        isLayoutInit = true

        // A TD1 MRZ type selects ID-card instructions; every other type gets passport
        // instructions.
        nfcInstructionsFragment = NfcInstructionsFragment.newInstance(if (OnboardingConfig.mrzType == MrzType.TD1) DocumentType.ID else DocumentType.PASSPORT)

        val incPrimaryToolbarLayout =
            this@NFCIcaoActivity.findViewById<View>(ViewIds.primary_toolbar_layout)!!
        incPrimaryToolbarLayout.visibility = View.VISIBLE

        readInProgress = false
        showInstructions()
    }

    private fun showInstructions() {
        // Each pass restarts the countdown from its full value and reloads the instructions
        // fragment.
        if (!saveInstance && !readInProgress) {
            obCore.obBAM!!.start(ScreenId.NFC_INSTRUCTIONS)
            startTimer()
            loadFragment(nfcInstructionsFragment, ViewIds.fl_frag_container)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        saveInstance = false
        // initLayout already ran in onCreate, so this branch only matters if that flag was never
        // set.
        if (!isLayoutInit) {
            initLayout()
        }
        // Called on every resume, so NFC availability is rechecked and dispatch re-enabled after
        // returning from the settings dialog or the background.
        startNFC()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveInstance = true
    }

    override fun onDestroy() {
        super.onDestroy()
        speechSynthesizer!!.release()
        stopTimer()
    }

    override fun onStart() {
        super.onStart()
        obStatusChanged?.onStatusChanged(StepStatus(obStepType, StepState.START))
    }

    override fun onStop() {
        super.onStop()
        stopTimer()
    }

    /**
     * Ticks are ignored; only expiry affects the step.
     */
    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onExpired() {
        // Timeout is logged, routed as NFC_SCAN_TIMEOUT, and finish also reports the END status.
        OnboardingSession.obBAM!!.addEvent(FlowEvent.TIMEOUT)
        obRouter.error(StepError(ErrorCode.NFC_SCAN_TIMEOUT.value()))
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Both tag and tech discovery are accepted; a tag arriving while a read runs is dropped.
        if (intent.action == NfcAdapter.ACTION_TAG_DISCOVERED || intent.action == NfcAdapter.ACTION_TECH_DISCOVERED) {
            if (!readInProgress) {
                val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
                if (tag != null) {
                    readInProgress = true
                    showReaderFragment(tag)
                }
            }
        }
    }

    private fun showReaderFragment(tag: Tag) {
        if (!saveInstance) {
            if (readInProgress) {
                obCore.obBAM!!.finish(ScreenId.NFC_INSTRUCTIONS)
                obCore.obBAM!!.start(ScreenId.NFC)
                stopTimer()

                // The reader fragment gets the access key built in startNFC and reports back to
                // this activity.
                nfcReaderFragment = NfcReaderFragment(nfcbacKey, tag, this)
                loadFragment(nfcReaderFragment, ViewIds.fl_frag_container)
            }
        }
    }

    override fun onNFCFailed(step: NfcStep) {
        // Timer and dispatch restart at once, but the instructions return only after 1500 ms;
        // readInProgress is cleared first so showInstructions passes its guard.
        startTimer()
        startNFC()
        readInProgress = false
        val handler = Handler()
        handler.postDelayed({
            obCore.obBAM!!.finish(ScreenId.NFC)
            showInstructions()
        }, 1500)
    }

    override fun onNFCSuccess(result: NfcReadResult) {
        stopNFC()
        stopTimer()
        // readInProgress tells whether the reader screen or the instructions screen is the one
        // currently open.
        obCore.obBAM!!.finish(if (readInProgress) ScreenId.NFC else ScreenId.NFC_INSTRUCTIONS)
        val c = result

        // A failure converting the result or starting the upload ends the step with
        // SEND_EVIDENCES_FATAL_ERROR.
        try {
            val jsonEvidence = c!!.toJSON()
            OnboardingSession.nfcResult = jsonEvidence
            uploadResults(jsonEvidence)
        } catch (e: Exception) {
            e.printStackTrace()
            obRouter.error(StepError(ErrorCode.SEND_EVIDENCES_FATAL_ERROR.value()))
            finish()
        }
    }


    private fun startNFC() {
        if (NfcUtils.isNfcAvailable(this)) {
            if (!NfcUtils.isNfcEnabled(this)) {
                showNfcNotEnableDialog()
            } else if (dateOfExpiry != "" && dateOfBirth != "" && documentNumber != "") {
                nfcbacKey = MrzInfo(documentNumber, dateOfBirth!!, dateOfExpiry!!)
                mNfcUtils!!.enableDispatch { tag ->
                    readInProgress = true
                    showReaderFragment(tag)
                }

                // The spoken prompt is posted 3000 ms later on each successful call, so every
                // resume schedules it again.
                Handler().postDelayed(
                    {
                        speechSynthesizer!!.speech(SpeechSynthesizer.SpeechMessage.NFC)
                    },
                    3000
                )
            } else {
                obCore.obBAM!!.finish(ScreenId.NFC_INSTRUCTIONS)
                obRouter.error(StepError(WorkflowError.NFC_EMPTY_BAC.ordinal))
                finish()
            }
        } else {
            showNfcNotAvailableAlertDialog()
        }
    }

    /**
     * Shown when the device has no NFC; the dialog cannot be dismissed, so the button is the only
     * way on.
     */
    private fun showNfcNotAvailableAlertDialog() {
        OnboardingSession.obBAM!!.addEvent(FlowEvent.NFC_NOT_FOUND)
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val alerDialog: AlertDialog = builder.setTitle(
            nfcStepDataObject!!.stylesStringsObNFCStep!!.nfcNotAvailableInstructionsDescription
        ).setMessage(
            nfcStepDataObject!!.stylesStringsObNFCStep!!.nfcNotAvailableInstructionsDescription1
        ).setPositiveButton(
            nfcStepDataObject!!.stylesStringsObNFCStep!!.nfcNotAvailableInstructionsDescription2
        ) { dialog, which ->
            OnboardingSession.obBAM!!.addEvent(
                FlowEvent.BUTTON_CLICK,
                ButtonCode.NFC_NOT_AVAILABLE_BUTTON.type(),
                false
            )
            OnboardingSession.obBAM!!.finish(ScreenId.NFC_INSTRUCTIONS)
            // Moves on from the NFC step with false and no response, unlike executeCurrent, which
            // passes true and the upload response.
            obRouter.next(null, false, StepType.NFC, null)

            finish()
        }.create()
        alerDialog.setCancelable(false)
        alerDialog.show()
    }

    private fun showNfcNotEnableDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val alerDialog: AlertDialog =
            builder.setTitle(nfcStepDataObject!!.stylesStringsObNFCStep!!.settingsNfcInstructionsTitle)
                .setMessage(nfcStepDataObject!!.stylesStringsObNFCStep!!.settingsNfcInstructionsDescription)
                .setPositiveButton(
                    nfcStepDataObject!!.stylesStringsObNFCStep!!.settingsNfcInstructionsButton
                ) { dialog, which -> startActivity(Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS)) }
                .create()
        alerDialog.setCancelable(false)
        alerDialog.show()
    }

    private fun startTimer() {
        // A cancelled java.util.Timer cannot schedule again, so each start cancels the old one and
        // creates a new Timer.
        if (detectionTimer != null) {
            detectionTimer!!.cancel()
        }
        detectionTimer = Timer()

        obTimerTask = CountdownTimer(DETECTION_TIMEOUT_TICKS.toLong(), this)
        // Delay 0 makes the first tick fire immediately, then one every 1000 ms.
        detectionTimer!!.schedule(obTimerTask, 0, DETECTION_TIMER_INTERVAL.toLong())
    }

    private fun stopNFC() {
        mNfcUtils!!.disableDispatch()
    }

    private fun stopTimer() {
        // The reference is kept after cancel; startTimer replaces it next time.
        if (detectionTimer != null) detectionTimer!!.cancel()
    }

    override fun finish() {
        // Every exit path reports END status before the activity closes.
        obStatusChanged?.onStatusChanged(StepStatus(obStepType, StepState.END))
        super.finish()
    }

    private fun uploadResults(request: JSONObject) {
        showProgress(nfcStepDataObject!!.stylesStringsObNFCStep!!.verificationNfc)
        // NO_WRAP yields a single-line Base64 string of the UTF-8 JSON text.
        val base64Evidence = Base64.encodeToString(
            request.toString().toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )
        // DES stays the target when the configured environment matches none of the listed cases.
        var environment: OnboardingApi.ServerEnvironment = OnboardingApi.ServerEnvironment.DES
        when (OnboardingConfig.environment) {
            OnboardingConfig.Environment2.API -> environment = OnboardingApi.ServerEnvironment.API
            OnboardingConfig.Environment2.PRO -> environment = OnboardingApi.ServerEnvironment.PRO
            OnboardingConfig.Environment2.PRE -> environment = OnboardingApi.ServerEnvironment.PRE
            OnboardingConfig.Environment2.DEMO -> environment =
                OnboardingApi.ServerEnvironment.DEMO
            else -> {}
        }

        DobSaasClient.init(environment, OnboardingConfig.bearer)
            .uploadFile(this, OnboardingApi.FileType.TYPE_FILE_DATA_NFC, base64Evidence,
                        OnboardingSession.userId, OnboardingSession.tokenAuth)
    }

    override fun updateProgressUploadFile(progress: Int) {

    }

    override fun onResetProgressUploadFile() {

    }

    override fun retryStep() {
        // A retry routes forward again with whatever upload response is stored, without reading
        // the chip again.
        executeCurrent()
    }

    override fun executeCurrent() {
        obRouter.next(null, true, StepType.NFC, jsonResponseNfc)
        finish()
    }

    override fun onUploadFileFinish(jsonResponse: String) {
        // The response is kept so executeCurrent and retryStep can pass it to the router.
        jsonResponseNfc = jsonResponse
        obStatusChanged?.onStatusChanged(StepStatus(obStepType, StepState.UPLOADED))
        dismissProgress()
        goForward()
    }

    fun goForward() {
        OnboardingSession.obBAM!!.finish(ScreenId.NFC)
        // Marking a read as in progress and disabling dispatch keeps late tags from restarting the
        // flow while it routes forward.
        readInProgress = true
        stopNFC()
        executeCurrent()
    }

    override  fun onUploadFileError(errorCode: UploadError) {
        obCore.obBAM!!.finish(if (readInProgress) ScreenId.NFC else ScreenId.NFC_INSTRUCTIONS)
        obStatusChanged?.onStatusChanged(StepStatus(obStepType, StepState.ERROR_UPLOAD_FILE))
        dismissProgress()
        // Upload error code -22 is routed as YOUNGER_USER; every other code is routed as
        // SEND_EVIDENCES_FATAL_ERROR.
        if (errorCode.code == -22) {
            obRouter.error(StepError(ErrorCode.YOUNGER_USER.value()))
        } else {
            obRouter.error(StepError(ErrorCode.SEND_EVIDENCES_FATAL_ERROR.value()))
        }
        finish()
    }

}
