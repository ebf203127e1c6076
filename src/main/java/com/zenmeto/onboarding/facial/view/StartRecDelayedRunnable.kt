/*
 * Starts recording on the activity; InitViewRunnable posts it two seconds after setting up the
 * video view.
 */
package com.zenmeto.onboarding.facial.view

internal class StartRecDelayedRunnable(private val owner: InitViewRunnable) : Runnable {
    override fun run() {
        owner.activity.startRecButtonPressed()
    }
}
