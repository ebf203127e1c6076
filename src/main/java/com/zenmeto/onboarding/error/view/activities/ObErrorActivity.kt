package com.zenmeto.onboarding.error.view.activities

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.instructions2.ErrorStep
import app.router.ObRouter
import app.steps.ObStep.StepType
import app.workflow.WorkflowError
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.OnboardingConfig
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.ErrorCode
import errors.ErrorMessage
import texts.RetryDialogTexts

/**
 * Error screen of a failed step: the user retries the step (up to the configured retries) or leaves the flow
 */
class ObErrorActivity : OnboardingActivity3() {

    private var errorStepDataObject: ErrorStep.ErrorStepDataObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = OnboardingSession.userId
        errorStepDataObject = intent.extras?.get(ERROR_STEP_DATAOBJECT) as ErrorStep.ErrorStepDataObject?
        retries++

        val padding = (24 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        root.setPadding(padding, padding, padding, padding)

        val title = TextView(this)
        title.text = RetryDialogTexts.title.text
        title.gravity = Gravity.CENTER
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        title.setPadding(0, 0, 0, padding)
        root.addView(title)

        for (error in errorMessages(errorStepDataObject?.errorCode)) {
            val desc = TextView(this)
            desc.text = error.desc
            desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            root.addView(desc)
            error.tips?.forEach { tip ->
                val tipView = TextView(this)
                tipView.text = tip
                root.addView(tipView)
            }
        }

        val buttonParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (retries <= OnboardingConfig.stepMaxRetries) {
            val retry = Button(this)
            retry.text = RetryDialogTexts.Buttons.retry.text
            retry.setOnClickListener { retryStep() }
            root.addView(retry, buttonParams)
        }
        val ok = Button(this)
        ok.text = RetryDialogTexts.Buttons.ok.text
        ok.setOnClickListener { cancelFlow() }
        root.addView(ok, buttonParams)
        setContentView(root)
    }

    /**
     * Repeats the step that failed
     */
    override fun retryStep() {
        ObRouter().next(ErrorStep.RetryErrorStep(true), true, StepType.ERROR, errorStepDataObject?.errorCode)
        finish()
    }

    private fun cancelFlow() {
        val error = if (retries > OnboardingConfig.stepMaxRetries)
            WorkflowError.MAX_RETRIES_EXCEDEED else WorkflowError.STEP_ERROR_IN_WORKFLOW
        retries = 0
        OnboardingSession.workflowListener?.onWorkFlowError(error, errorStepDataObject?.errorCode?.toString())
        finish()
    }

    /**
     * The messages of the failed step's error code, the list its name pairs
     */
    private fun errorMessages(errorCode: Int?): List<ErrorMessage> = when (errorCode) {
        ErrorCode.DOC_DETECTED_ERROR_RESULT.value() -> ErrorMessage.scanDocError
        ErrorCode.FACE_SCAN_INTERRUPTED.value() -> ErrorMessage.facialScanInterrupted
        ErrorCode.FACE_SCAN_TIMEOUT.value() -> ErrorMessage.facialScanTimeout
        ErrorCode.FACE_NOT_ID_OR_TOKEN_FOUND.value() -> ErrorMessage.noIdentificationFoundFatalError
        ErrorCode.DOC_SCAN_INTERRUPTED.value() -> ErrorMessage.docScanInterrupted
        ErrorCode.FACE_CHANNEL_CONNECTION_ERROR.value() -> ErrorMessage.channelConnectionError
        ErrorCode.FACE_CHANNEL_INTERRUPTED.value() -> ErrorMessage.channelInterruptError
        ErrorCode.SEND_DOC_ERROR.value() -> ErrorMessage.docSendError
        ErrorCode.SEND_FACE_ERROR.value() -> ErrorMessage.faceSendError
        ErrorCode.LOW_VIDEO_BPS.value() -> ErrorMessage.videoLowBps
        ErrorCode.CHECK_DOC_ERROR.value() -> ErrorMessage.checkError
        ErrorCode.DOC_FATAL_ERROR.value() -> ErrorMessage.docScanFatalError
        ErrorCode.WORKFLOW_ERROR.value() -> ErrorMessage.workflowError
        ErrorCode.NEW_DEVICE_ERROR.value() -> ErrorMessage.newDeviceFlowError
        ErrorCode.SEND_EVIDENCES_FATAL_ERROR.value() -> ErrorMessage.sendEvidencesFatalError
        ErrorCode.CAMERA_PERMISSION_REJECTED.value() -> ErrorMessage.cameraPermissionRejected
        ErrorCode.AUDIO_PERMISSION_REJECTED.value() -> ErrorMessage.audioPermissionRejected
        ErrorCode.NFC_SCAN_TIMEOUT.value() -> ErrorMessage.nfcScanTimeout
        ErrorCode.MRZ_SCAN_TIMEOUT.value() -> ErrorMessage.mrzScanTimeout
        ErrorCode.YOUNGER_USER.value() -> ErrorMessage.youngerUser
        ErrorCode.NOT_FACE_DETECTOR.value() -> ErrorMessage.notFaceDetector
        else -> emptyList()
    }

    override fun onBackPressed() {
        cancelFlow()
    }

    companion object {
        const val ERROR_STEP_DATAOBJECT = "error_step_dataobject"

        // Consecutive errors of the flow
        private var retries = 0
    }
}
