package app.instructions

import com.zenmeto.onboarding.OnboardingActivity3
import ui.style.CaptureIds

/**
 * Step to show the front ID instructions.
 *
 * @property resourceId ID of the resource to show.
 * @property resourceType type of the resource to show.
 */
class FrontInstructionsStep(
    var resourceId: Int = CaptureIds.manualCaptureID,
    var resourceType: InstructionsStep.ResourceType = InstructionsStep.ResourceType.ANIMATION
) : InstructionsStep() {
    init {
        obStepType = StepType.ID_FRONT_INSTRUCTIONS
    }

    @Override
    override fun execute(activity: OnboardingActivity3?) {
        // Rebuilt on every execute rather than in init, so changes to resourceId or resourceType
        // after construction are still sent. This must come before super.execute, which puts this
        // object into the intent.
        this.instructionsStepDataObject = InstructionsStepData(
            obStepType.value,
            resourceId,
            resourceType.value
        )
        super.execute(activity)
    }

    companion object {
        val TAG = FrontInstructionsStep::class.java.simpleName
    }
}
