/*
 * Leave-session callback that only logs which of the three outcomes happened. It reads neither the
 * response nor the error and changes no state.
 */
package com.zenmeto.onboarding.facial.view

import android.util.Log
import com.zenmeto.dobbackend.openvidu.LeaveSessionListener
import java.net.HttpURLConnection

class LeaveListener : LeaveSessionListener {
    override fun onListenerLeaveSuccess(response: String) {
        Log.e("inetum", "forceLeave onListenerLeaveSuccess")
    }

    override fun onListenerLeaveConnectionFailure(error: HttpURLConnection) {
        Log.e("inetum", "forceLeave onListenerLeaveConnectionFailure")
    }

    override fun onListenerLeaveExceptionFailure(error: Exception) {
        Log.e("inetum", "forceLeave onListenerLeaveExceptionFailure")
    }
}
