/*
 * Declares callbacks for reporting a step error or a finished step's result and data.
 */
package app.steps

interface StepListener {
    fun onStepError(stepError: StepError?)

    fun <T> onStepFinishStep(result: StepResult?, hasNextStep: Boolean?, stepType: ObStep.StepType?, stepData: T)
}
