package com.zenmeto.dobbackend.openvidu

import com.android.volley.VolleyError

/**
 * Result of a recording step (join, start, stop) of the video selfie
 */
interface RecordingStepListener {
    fun onRecodingStepSuccess(response: String)
    fun onRecodingStepFailure(errorCode: VolleyError)
    fun onRecodingStepExceptionFailure(error: Exception)
}
