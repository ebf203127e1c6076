/*
 * An instruction step whose step type is always END_INSTRUCTIONS.
 */
package app.instructions2

import app.steps.ObStep.StepType

open class EndInstructionsStep : StartEndStep(obStepType = StepType.END_INSTRUCTIONS)
