/*
 * Calls the activity's leave action with code 2; StopRecStepListener posts it to the UI thread.
 */
package com.zenmeto.onboarding.facial.view

internal class ForceLeaveErrorRunnable(private val owner: StopRecStepListener) : Runnable {
    override fun run(){
        owner.activity.leaveButtonPressed(2)
    }
}
