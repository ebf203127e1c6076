/*
 * Starts a new thread running StopRecRunnable, so the stop-recording call does not block the
 * thread that posted this runnable.
 */
package com.zenmeto.onboarding.facial.view

internal class StopRecThreadRunnable(internal val activity: VideoSelfieActivity) : Runnable {
    override fun run() {
        val th = Thread(StopRecRunnable(this))
        th.start()
    }
}
