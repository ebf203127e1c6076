package com.zenmeto.onboarding.facial.view

import android.os.Handler
import android.util.Log
import org.webrtc.EglBase
import org.webrtc.g_2

internal class InitViewRunnable(internal val activity: VideoSelfieActivity) : Runnable {
    override fun run(){
        try {
            val rootEglBase: EglBase = g_2.b()
            activity.localVideoView!!.init(rootEglBase.eglBaseContext, null)
            activity.localVideoView!!.setMirror(true) //Mirror your own video view
            activity.localVideoView!!.setEnableHardwareScaler(true)
            activity.localVideoView!!.setZOrderMediaOverlay(true)

            Handler().postDelayed(StartRecDelayedRunnable(this), 2000)
        } catch (e: Exception) {
            Log.e("inetum", "initViewError: $e")
            activity.stopProcess(true, 3)
        }

    }
}
