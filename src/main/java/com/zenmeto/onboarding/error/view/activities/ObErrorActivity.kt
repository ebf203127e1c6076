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

    override fun onBackPressed() {
        cancelFlow()
    }

    companion object {
        const val ERROR_STEP_DATAOBJECT = "error_step_dataobject"

        // Consecutive errors of the flow
        private var retries = 0
    }
}
