/*
 * Runs a list of onboarding steps one at a time on the host activity, moving a shared index
 * forward whenever a step reports completion. It serves as the steps' StepListener and passes
 * workflow finish and error calls on to the listener it wraps. init must come first so that step 0
 * runs. retry re-runs the current step, and getStepsOnStartUp builds the list of step rows for
 * display.
 */
package app.workflow

import app.flow.FlowStepInfo
import app.instructions2.ErrorStep
import app.steps.ObStep
import app.steps.StepError
import app.steps.StepListener
import app.steps.StepResult
import com.zenmeto.onboarding.OnboardingActivity3

class WorkflowManager(private val baseActivity: OnboardingActivity3,
                      val steps: ArrayList<ObStep>,
                      private val listener: WorkflowListener) : StepListener, WorkflowListener {

    /**
     * Starts at -1 so the first next() lands on 0. It only grows, and any value at or beyond
     * steps.size means every step has run.
     */
    private var stepIndex = -1

    /**
     * Collects the rowItem of each step that has one, so positions refer to the returned list, not
     * to steps. selfieIndexPos keeps the last SELFIE position, so only one selfie row is removed.
     * Example: rows [other, SELFIE, VIDEO_SELFIE] give selfieIndexPos 1 and return [other,
     * VIDEO_SELFIE].
     */
    fun getStepsOnStartUp(): List<FlowStepInfo.StepItem> {
        val steps = arrayListOf<FlowStepInfo.StepItem>()
        var videoSelfieFound = false
        var selfieIndexPos = -1

        this.steps.forEach {
            it.rowItem?.let { fs ->
                steps.add(fs)

                fs.stepType?.let {
                    if (it == ObStep.StepType.VIDEO_SELFIE) {
                        videoSelfieFound = true
                    }
                }

                fs.stepType?.let {
                    if (it == ObStep.StepType.SELFIE) {
                        selfieIndexPos = steps.size.let { size -> size - 1 }
                    }
                }
            }
        }

        // A video selfie step replaces the plain selfie step in the list
        if(videoSelfieFound && selfieIndexPos != -1) {
            steps.removeAt(selfieIndexPos);
        }

        return steps
    }

    fun <T> init(start: Boolean?, type: ObStep.StepType? = null, data: T? = null) {
        next(start, type, data)
    }

    /**
     * start, type and data are accepted but never read, so advancing depends only on stepIndex.
     * With three steps, the first three calls run steps 0, 1 and 2, and the fourth calls
     * onWorkFlowFinish.
     */
    fun <T> next(start: Boolean?, type: ObStep.StepType? = null, data: T? = null){
        stepIndex++

        if (stepIndex < steps.size) {
            steps[stepIndex].execute(baseActivity)
        } else {
            listener.onWorkFlowFinish()
        }
    }

    /**
     * error must be non-null, or !! throws. stepIndex is left unchanged, so a later retry()
     * re-executes the step that failed.
     */
    override fun onStepError(error: StepError?) {
        error!!.code.let {
            ErrorStep(it).execute(baseActivity)
        }
    }

    override fun <T> onStepFinish(start: Boolean?, type: ObStep.StepType?, data: T?) {
        next(start, type, data)
    }

    /**
     * The StepResult is ignored, so this advances exactly like onStepFinish.
     */
    override fun <T> onStepFinishStep(result: StepResult?, start: Boolean?, type: ObStep.StepType?, data: T) {
        next(start, type, data)
    }

    override fun onWorkFlowError(error: WorkflowError?, message: String?) {
        listener.onWorkFlowError(error, message)
    }

    override fun onWorkFlowFinish() {
        listener.onWorkFlowFinish()
    }

    /**
     * Unlike next(), this does not move stepIndex, so the current step runs again. Past the end,
     * it reports finish instead.
     */
    fun retry(){
        if (stepIndex < steps.size) {
            steps[stepIndex].execute(baseActivity)
        } else {
            listener.onWorkFlowFinish()
        }
    }
}
