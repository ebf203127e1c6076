package app.instructions

import ui.style.CaptureIds

/**
 * Step to show the back ID instructions.
 *
 * @param resourceIdAndType id of the resource to show.
 * @param resourceType type of the resource to show.
 */
class BackInstructionsStep(
    resourceIdAndType: Int = CaptureIds.manualCaptureIDReverse,
    resourceType: InstructionsStep.ResourceType = InstructionsStep.ResourceType.ANIMATION,
) : InstructionsStep() {
    /**
     * Built once, at construction, from the constructor arguments. obStepType is assigned first
     * because its value is copied into the data object.
     */
    init {
        obStepType = StepType.ID_BACK_INSTRUCTIONS
        this.instructionsStepDataObject = InstructionsStepData(
            obStepType.value,
            resourceIdAndType,
            resourceType.value
        )
    }

    companion object {
        val TAG = BackInstructionsStep::class.java.simpleName


    }
}
