/*
 * Handles the stop-recording response. Success leaves with code 1, and a failure that carries
 * status 200 leaves with code 2; both leave actions are posted to the UI thread. Other statuses, a
 * missing HTTP response and an exception stop the process with codes 11, 12 and 13.
 */
package com.zenmeto.onboarding.facial.view

import android.util.Log
import com.android.volley.VolleyError
import com.zenmeto.dobbackend.openvidu.RecordingStepListener

class StopRecStepListener(internal val activity: VideoSelfieActivity) : RecordingStepListener {
    override fun onRecodingStepExceptionFailure(error: Exception) {
        Log.e("inetum", "stopRecButtonPressed onRecodingStepExceptionFailure: $error")
        activity.stopProcess(false, 13)
    }

    override fun onRecodingStepFailure(errorCode: VolleyError) {
        Log.e("inetum", "stopRecButtonPressed onRecodingStepFailure: $errorCode")
        if (errorCode.networkResponse != null) {
            Log.e(
                "inetum",
                "stopRecButtonPressed onRecodingStepFailure: " + errorCode.networkResponse.statusCode
            )
            if (errorCode.networkResponse.statusCode == 200) {
                // runOnUiThread makes leaveButtonPressed run on the UI thread, whichever thread
                // delivered this callback.
                activity.runOnUiThread(ForceLeaveErrorRunnable(this))
            } else {
                activity.stopProcess(false, 11)
            }
        } else {
            activity.stopProcess(false, 12)
        }
    }

    override fun onRecodingStepSuccess(response: String) {
        Log.e("inetum", "stopRecButtonPressed onRecodingStepSuccess: $response")
        activity.runOnUiThread(ForceLeaveSuccessRunnable(this))
    }
}
