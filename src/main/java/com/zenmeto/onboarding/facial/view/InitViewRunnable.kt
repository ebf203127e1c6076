/*
 * Prepares the activity's local video renderer on a new EGL context, then starts recording two
 * seconds later through StartRecDelayedRunnable. Any exception during setup stops the process with
 * code 3.
 */
package com.zenmeto.onboarding.facial.view

import android.os.Handler
import android.util.Log
import org.webrtc.EglBase

internal class InitViewRunnable(internal val activity: VideoSelfieActivity) : Runnable {
    override fun run(){
        try {
            val rootEglBase: EglBase = EglBase.create()
            // A null localVideoView throws here and is caught below, so it ends in stopProcess
            // rather than a crash.
            activity.localVideoView!!.init(rootEglBase.eglBaseContext, null)
            activity.localVideoView!!.setMirror(true) //Mirror your own video view
            activity.localVideoView!!.setEnableHardwareScaler(true)
            activity.localVideoView!!.setZOrderMediaOverlay(true)

            // Handler() binds to the calling thread's Looper, so this runnable must run on a
            // thread that has one, such as the UI thread.
            Handler().postDelayed(StartRecDelayedRunnable(this), 2000)
        } catch (e: Exception) {
            Log.e("inetum", "initViewError: $e")
            activity.stopProcess(true, 3)
        }

    }
}
