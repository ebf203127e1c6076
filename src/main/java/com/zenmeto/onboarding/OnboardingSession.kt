/*
 * A singleton that receives step, new-device and status callbacks for the onboarding flow and
 * keeps their results in shared mutable fields. initNewDevice must be called first with a non-null
 * activity: it sets up the logger, shows progress and asks the server to register a device with
 * tokenDob. The success callback stores tokenAuth, dismisses progress and starts the workflow.
 * Each finished step's captured image is stored as JPEG bytes, then control passes to workflow, or
 * to listener when no workflow is set and listener has been replaced.
 */
package com.zenmeto.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import app.steps.ObStep
import app.steps.StepError
import app.steps.StepListener
import app.steps.StepResult
import app.instructions2.ErrorStep
import app.verification.DobSaasClient
import app.verification.NewDeviceListener
import app.verification.OnboardingApi
import app.workflow.WorkflowCallback
import app.workflow.WorkflowError
import app.workflow.WorkflowListener
import app.workflow.WorkflowManager
import com.zenmeto.doblogger.library.entities.ConnectionData
import com.zenmeto.onboarding.bam2.presenter.Bam2Presenter
import com.zenmeto.onboarding.commons.entity.BitmapUtils
import com.zenmeto.onboarding.commons.entity.StatusListener
import com.zenmeto.onboarding.commons.entity.StepStatus
import document.DocumentStep
import logging.Logger
import logging.LoggerImpl
import mrz.MrzParser
import onboarding.ErrorCode
import org.json.JSONObject

object OnboardingSession : StepListener, NewDeviceListener, StatusListener {

    var startActivityContext: Context? = null
    private var obBaseActivity: OnboardingActivity3? = null
    var obBAM: Bam2Presenter? = null
    var workflow: WorkflowManager? = null
    /**
     * Defaults to this object, and the forwarding methods skip it while it still points here, so
     * the default never calls back into itself.
     */
    var listener: StepListener = this
    var scanFront: ByteArray? = null
    var scanBack: ByteArray? = null
    var scanPassport: ByteArray? = null
    var facialScanResult: ByteArray? = null
    var mrzData: MrzParser? = null
    var nfcResult: JSONObject? = null
    var identifiers: ArrayList<String> = arrayListOf()
    var workflowListener: WorkflowListener? = null
    var largeData: Bitmap? = null
    var bamUID = ""
    var bamClientId = ""
    var OBEventsDelegateListener: WorkflowCallback? = null
    var userId = ""
    var tokenAuth = ""
    var tokenDob = ""
    var dobLog: Logger? = null
    var obStatusChanged: StatusListener = this

    /**
     * DoB log init
     */
    fun initDoBLog() {
        // Any environment not matched below falls back to DES for the logger.
        val environment = when (OnboardingConfig.environment) {
            OnboardingConfig.Environment2.API -> ConnectionData.Environment.API
            OnboardingConfig.Environment2.DEMO -> ConnectionData.Environment.DEMO
            OnboardingConfig.Environment2.DES -> ConnectionData.Environment.DES
            OnboardingConfig.Environment2.PRE -> ConnectionData.Environment.PRE
            OnboardingConfig.Environment2.PRO -> ConnectionData.Environment.PRO
            else -> ConnectionData.Environment.DES
        }
        val connectionData = ConnectionData(environment, userId, OnboardingConfig.bearer)
        dobLog = LoggerImpl.init(OnboardingConfig.logEnable, OnboardingConfig.showLogs, connectionData)
    }

    /**
     * Init new device
     */
    fun initNewDevice(workflowListener: WorkflowListener?, obBaseActivity: OnboardingActivity3?, delegateListener: WorkflowCallback?) {
        initDoBLog()
        // A null activity throws here, after the logger is already initialised but before
        // workflowListener or the delegate are stored.
        this.obBaseActivity = obBaseActivity!!
        obBaseActivity.showProgress(null)
        this.workflowListener = workflowListener
        // A null delegate leaves any earlier delegate in place instead of clearing it.
        delegateListener?.let { OBEventsDelegateListener = delegateListener }
        val property = OnboardingConfig.getProperty(OnboardingConfig.ConfigProperty.ENVIRONMENT)
        // Same mapping as in initDoBLog, read through getProperty, but producing the server
        // client's environment type; unmatched values again fall back to DES.
        val environment = if (property == OnboardingConfig.Environment2.API) OnboardingApi.ServerEnvironment.API else if (property == OnboardingConfig.Environment2.DEMO) OnboardingApi.ServerEnvironment.DEMO else if (property == OnboardingConfig.Environment2.DES) OnboardingApi.ServerEnvironment.DES else if (property == OnboardingConfig.Environment2.PRE) OnboardingApi.ServerEnvironment.PRE else if (property == OnboardingConfig.Environment2.PRO) OnboardingApi.ServerEnvironment.PRO else OnboardingApi.ServerEnvironment.DES
        val api = DobSaasClient.init(
            environment,
            OnboardingConfig.bearer
        )
        // With an empty tokenDob no request is sent and the failure is reported only through
        // workflowListener.
        if(tokenDob.isNotEmpty())
            api.newDevice(this, tokenDob)
        else
            this.workflowListener?.onWorkFlowError(WorkflowError.NEW_DEVICE_ERROR, "No DoB token")
    }

    override fun onNewDeviceError(errorCode: ErrorCode) {
        this.workflowListener?.onWorkFlowError(WorkflowError.NEW_DEVICE_ERROR, errorCode.code.toString())
    }

    /**
     * The parameter shadows the property of the same name, so this.tokenAuth is needed to store
     * it.
     */
    override fun onNewDeviceFinish(jsonResponse: String, tokenAuth: String) {
        this.tokenAuth = tokenAuth
        obBaseActivity?.dismissProgress()
        // The workflow starts only if one has been assigned; otherwise registration completes
        // without further action.
        workflow?.init(null, null, null)
    }

    override fun onStatusChanged(obStatusInfo: StepStatus) {
        Log.i(obStatusInfo.stepType?.stepName ?: "null", obStatusInfo.additionalInfo ?: "null")
    }

    override fun onStepError(stepError: StepError?) {
        // The workflow takes precedence; the listener only receives the error when no workflow is
        // set.
        if(workflow != null)
            workflow!!.onStepError(stepError)
        else if (listener !== this)
            listener.onStepError(stepError)
    }
    var lockPassport: Any = Any()

    override fun <T> onStepFinishStep(
        stepResult: StepResult?,
        moreSteps: Boolean?,
        stepType: ObStep.StepType?,
        result: T
    ) {
        var doRetry = false
        // An image result is routed by evidence type, e.g. a DOCUMENT_BACK capture becomes
        // scanBack, encoded at JPEG quality 100; a later capture of the same type overwrites the
        // earlier bytes.
        if (stepResult is DocumentStep.ImageResult) {
            val s = stepResult
            if (s?.image != null) {
                when (s?.evidenceType) {
                    DocumentStep.EvidenceType.DOCUMENT_FRONT -> {
                        scanFront = BitmapUtils.bitmapToJPEGByteArray(s?.image!!, 100)
                    }
                    DocumentStep.EvidenceType.DOCUMENT_BACK -> {
                        scanBack = BitmapUtils.bitmapToJPEGByteArray(s?.image!!, 100)
                    }
                    // Passport and certificate captures share the same field, so whichever arrives
                    // last is kept.
                    DocumentStep.EvidenceType.PASSPORT, DocumentStep.EvidenceType.CERTIFICATE -> {
                        scanPassport = BitmapUtils.bitmapToJPEGByteArray(s?.image!!, 100)
                    }
                    else -> {}
                }
            }
        }else if(stepResult is ErrorStep.RetryErrorStep){
            // A retry result carries no image; its flag decides below whether the workflow repeats
            // the step or advances.
            doRetry = stepResult.retry
        }
        if(workflow != null){
            if(doRetry){
                workflow?.retry()
            }else {
                workflow?.next(moreSteps, stepType, result)
            }
        }else if (listener !== this)
            listener.onStepFinishStep(stepResult, moreSteps, stepType, result)
    }


}
