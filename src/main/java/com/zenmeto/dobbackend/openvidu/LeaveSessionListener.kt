package com.zenmeto.dobbackend.openvidu

import java.net.HttpURLConnection

/**
 * Result of leaving the video-selfie session
 */
interface LeaveSessionListener {
    fun onListenerLeaveSuccess(response: String)
    fun onListenerLeaveConnectionFailure(error: HttpURLConnection)
    fun onListenerLeaveExceptionFailure(error: Exception)
}
