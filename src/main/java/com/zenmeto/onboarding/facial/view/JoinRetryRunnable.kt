/*
 * Sends the join request again; JoinStepListener posts it two seconds after a 409 reply.
 */
package com.zenmeto.onboarding.facial.view

internal class JoinRetryRunnable(private val owner: JoinStepListener) : Runnable {
    override fun run() {
        owner.activity.joinButtonPressed()
    }
}
