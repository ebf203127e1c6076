package com.zenmeto.onboarding

import app.steps.ObStep
import app.workflow.WorkflowCallback
import app.workflow.WorkflowListener
import app.workflow.WorkflowManager

/**
 * Controller that implements the behaviour to started the onboarding process, initialize the workflow orchestrator
 * and all the resources necessary to do this.
 */
class OnboardingStarter(private val activity: OnboardingActivity3) {

    private val obCore = OnboardingSession

    fun start(steps: ArrayList<ObStep>, listener: WorkflowListener) {
        // The workflow is stored in the session before initNewDevice runs; each start replaces any
        // previous workflow.
        obCore.workflow =  WorkflowManager(activity, steps, listener)
        // This overload passes no events callback.
        obCore.initNewDevice(listener,activity, null)
    }

    fun start(steps: ArrayList<ObStep>, listener: WorkflowListener, OBEventsDelegateListener: WorkflowCallback) {
        obCore.workflow =  WorkflowManager(activity, steps, listener)
        obCore.initNewDevice(listener,activity, OBEventsDelegateListener)
    }
}
