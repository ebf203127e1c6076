/*
 * Sends the start-recording request again; StartRecStepListener posts it ten seconds after a 423
 * reply.
 */
package com.zenmeto.onboarding.facial.view

internal class StartRecRetryRunnable(private val owner: StartRecStepListener) : Runnable {
    override fun run() {
        owner.activity.startRecButtonPressed()
    }
}
