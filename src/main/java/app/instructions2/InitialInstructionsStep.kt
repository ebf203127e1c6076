/*
 * An instruction step whose step type is always INITIAL_INSTRUCTIONS.
 */
package app.instructions2

import app.steps.ObStep.StepType

open class InitialInstructionsStep : StartEndStep(obStepType = StepType.INITIAL_INSTRUCTIONS)
