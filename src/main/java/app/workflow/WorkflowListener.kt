/*
 * Receives step completions with an optional type and payload, and workflow finish or error
 * notifications.
 */
package app.workflow

import app.steps.ObStep

interface WorkflowListener {
    fun <T> onStepFinish(start: Boolean?, type: ObStep.StepType? = null, data: T? = null)

    fun onWorkFlowFinish()
    fun onWorkFlowError(error: WorkflowError?, message: String?)
}
