package app.instructions.contract

import app.steps.ObStep

/**
 * Interactor of the instructions screens: sends their BAM events
 */
interface InteractorContract {

    fun eventBtnFinish(stepType: ObStep.StepType)

    fun eventStartView(stepType: ObStep.StepType)
}
