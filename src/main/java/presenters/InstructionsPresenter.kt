package presenters

import android.app.Activity
import android.content.Context
import app.events.ButtonCode
import app.events.FlowEvent
import app.events.ScreenId
import app.instructions.contract.InstructionsView
import app.router.ObRouter
import app.steps.ObStep.StepType
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.StepStatus

/**
 * Presenter of the start and end instructions screens: BAM screen events, step status and the button that
 * finishes the step
 */
class InstructionsPresenter(view: InstructionsView, private val context: Context, private val stepType: StepType?) {

    private var view: InstructionsView? = view

    fun bindView(view: InstructionsView) {
        this.view = view
    }

    fun unbindView() {
        view = null
    }

    fun onViewCreated() {
        stepType?.let { OnboardingSession.obStatusChanged.onStatusChanged(StepStatus(it, StepStatus.StepState.START)) }
        screenId()?.let { OnboardingSession.obBAM?.start(it) }
    }

    fun onClickedButton() {
        val buttonCode = if (stepType == StepType.END_INSTRUCTIONS) ButtonCode.END_PROCESS_BUTTON else ButtonCode.START_PROCESS_BUTTON
        OnboardingSession.obBAM?.addEvent(FlowEvent.BUTTON_CLICK, buttonCode.type())
        screenId()?.let { OnboardingSession.obBAM?.finish(it) }
        stepType?.let { OnboardingSession.obStatusChanged.onStatusChanged(StepStatus(it, StepStatus.StepState.END)) }
        OnboardingSession.workflowListener?.onStepFinish(true, stepType, null)
        ObRouter().next(null, true, stepType, null)
        (context as? Activity)?.finish()
    }

    private fun screenId(): ScreenId? = when (stepType) {
        StepType.INITIAL_INSTRUCTIONS -> ScreenId.INITIAL_INSTRUCTIONS
        StepType.END_INSTRUCTIONS -> ScreenId.FINAL_INSTRUCTIONS
        else -> null
    }
}
