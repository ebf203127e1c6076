/*
 * Calls the activity's stop-recording action; StopRecThreadRunnable runs it on a new thread.
 */
package com.zenmeto.onboarding.facial.view

internal class StopRecRunnable(private val owner: StopRecThreadRunnable) : Runnable {
    override fun run() {
        owner.activity.stopRecButtonPressed()
    }

}
