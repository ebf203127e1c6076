/*
 * Handles the start-recording response, marking the service started whatever the outcome. Success,
 * and failures that carry status 200 or 506, lead to startSuccess. A 423 reply retries after ten
 * seconds while countStartRec is below 3. Any other status, a missing HTTP response and an
 * exception stop the process with codes 8, 9 and 10 respectively.
 */
package com.zenmeto.onboarding.facial.view

import android.os.Handler
import android.util.Log
import com.android.volley.VolleyError
import com.zenmeto.dobbackend.openvidu.RecordingStepListener

class StartRecStepListener(internal val activity: VideoSelfieActivity) : RecordingStepListener {
    override fun onRecodingStepExceptionFailure(error: Exception) {
        activity.isServiceStart = true
        Log.e("inetum", "startRecButtonPressed onRecodingStepExceptionFailure")
        activity.stopProcess(false, 10)
    }

    override fun onRecodingStepFailure(errorCode: VolleyError) {
        activity.isServiceStart = true
        Log.e("inetum", "startRecButtonPressed onRecodingStepFailure: $errorCode")
        if (errorCode.networkResponse != null) {
            Log.e(
                "inetum",
                "startRecButtonPressed onRecodingStepFailure if: " + errorCode.networkResponse.statusCode
            )
            when (errorCode.networkResponse.statusCode) {
                // These statuses arrive through the failure callback but are handled exactly like
                // onRecodingStepSuccess.
                200, 506 -> {
                    activity.startSuccess()
                }
                423 -> {
                    // countStartRec values 0, 1 and 2 each allow a retry, so at most three retries
                    // follow the first attempt; the fourth 423 stops with code 8. The counter is
                    // not reset here.
                    if (activity.countStartRec < 3) {
                        Log.e(
                            "inetum",
                            "startRecButtonPressed onRecodingStepFailure if countStartRec: " + activity.countStartRec
                        )
                        activity.countStartRec = activity.countStartRec + 1
                        // Handler() binds to the Looper of the thread delivering this callback,
                        // and the retry runs on that thread.
                        Handler().postDelayed(StartRecRetryRunnable(this), 10000)
                    } else {
                        Log.e("inetum", "startRecButtonPressed onRecodingStepFailure else1: ")
                        activity.stopProcess(false, 8)
                    }
                }
                else -> {
                    Log.e("inetum", "startRecButtonPressed onRecodingStepFailure else1: ")
                    activity.stopProcess(false, 8)
                }
            }
        } else {
            Log.e("inetum", "startRecButtonPressed onRecodingStepFailure else2: ")
            // No networkResponse means no HTTP reply arrived, which is handled separately from an
            // error status (code 8).
            activity.stopProcess(false, 9)
        }
    }

    override fun onRecodingStepSuccess(response: String) {
        activity.isServiceStart = true
        Log.e("inetum", "startRecButtonPressed onRecodingStepSuccess: $response")
        activity.startSuccess()
    }
}
