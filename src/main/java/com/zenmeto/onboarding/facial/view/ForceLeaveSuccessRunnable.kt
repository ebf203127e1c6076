/*
 * Calls the activity's leave action with code 1; StopRecStepListener posts it to the UI thread.
 */
package com.zenmeto.onboarding.facial.view

internal class ForceLeaveSuccessRunnable(private val owner: StopRecStepListener) : Runnable {
    override fun run(){
        owner.activity.leaveButtonPressed(1)
    }
}
