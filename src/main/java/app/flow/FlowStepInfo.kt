package app.flow

import app.steps.ObStep

/**
 * Information shown for the steps of the flow
 */
class FlowStepInfo {

    /**
     * Row of the steps guide: the step type, its icon and its title
     */
    class StepItem(val stepType: ObStep.StepType?, val drawable: Int, val titleRow: String)
}
