/*
 * Handles the result of the join request. On success it marks the service started and connects
 * using the token and session id read from the JSON reply. An exception stops the process with
 * code 7, and a failure with no HTTP response stops it with code 6. A 409 reply is retried once
 * after two seconds.
 */
package com.zenmeto.onboarding.facial.view

import android.os.Handler
import android.util.Log
import com.android.volley.VolleyError
import com.zenmeto.dobbackend.openvidu.RecordingStepListener
import org.json.JSONException
import org.json.JSONObject

class JoinStepListener(internal val activity: VideoSelfieActivity) : RecordingStepListener {
    override fun onRecodingStepExceptionFailure(error: Exception) {
        Log.e("inetum", "joinButtonPressed onRecodingStepExceptionFailure: $error")
        activity.stopProcess(false, 7)
    }

    override fun onRecodingStepFailure(errorCode: VolleyError) {
        Log.e("inetum", "joinButtonPressed onRecodingStepFailure: $errorCode")
        activity.dismissProgress()
        if (errorCode.networkResponse != null) {
            if (errorCode.networkResponse.statusCode == 409) {
                // isErrorJoin is set and never cleared here, so only the first 409 schedules a
                // retry; a later 409 neither retries nor stops.
                if (!activity.isErrorJoin) {
                    activity.isErrorJoin = true
                    Handler().postDelayed(JoinRetryRunnable(this), 2000)
                }
            }
        } else {
            // A VolleyError without networkResponse means no HTTP reply was received, for example
            // on a timeout or with no connection.
            activity.stopProcess(false, 6)
        }
    }

    override fun onRecodingStepSuccess(response: String) {
        activity.isServiceStart = true
        // The response carries the session token, so its content is not logged
        Log.e("inetum", "joinButtonPressed onRecodingStepSuccess")
        activity.dismissProgress()
        try {
            // getString throws JSONException if ovToken or idSession is missing; the exception is
            // only printed, so connectAndPublish is not called.
            val tokenJsonObject: JSONObject = JSONObject(response)
            activity.connectAndPublish(
                tokenJsonObject.getString("ovToken"),
                tokenJsonObject.getString("idSession")
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
