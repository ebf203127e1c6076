package app.instructions

import com.zenmeto.onboarding.OnboardingActivity3
import ui.style.CaptureIds

/**
 * Video selfie instructions
 *
 * @property resourceId ID of the resource to be set
 * @property resourceType type of the resource to be set

 */
class VideoSelfieInstructionsStep(
    var resourceId: Int = CaptureIds.videoSelfie,
    var resourceType: InstructionsStep.ResourceType = InstructionsStep.ResourceType.ANIMATION
) : InstructionsStep() {
    init {
        obStepType = StepType.VIDEOSELFIE_INSTRUCTIONS
    }


    /**
     * Rebuilt on every execute, so changes to resourceId or resourceType made after construction
     * are sent. This must come before super.execute, which reads it.
     */
    override fun execute(activity: OnboardingActivity3?) {
        this.instructionsStepDataObject = InstructionsStepData(
            obStepType.value,
            resourceId,
            resourceType.value
        )
        super.execute(activity)
    }

    companion object {
        val TAG = VideoSelfieInstructionsStep::class.java.simpleName
    }
}
