package com.zenmeto.dobbackend.openvidu

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.zenmeto.onboarding.OnboardingConfig
import com.zenmeto.onboarding.OnboardingSession
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * REST client of the video-selfie (OpenVidu) service of the verification server: recording steps
 * (join, start, stop) and leaving the session. The body carries the transaction uid, its token and the bearer.
 */
class OpenViduApi {

    private val basePath: String = when (OnboardingConfig.environment) {
        OnboardingConfig.Environment2.API -> "https://api.idcheck.example/"
        OnboardingConfig.Environment2.PRO -> "https://pro.idcheck.example/"
        OnboardingConfig.Environment2.DEMO -> "https://demo.idcheck.example/"
        OnboardingConfig.Environment2.PRE -> "https://pre.idcheck.example/"
        else -> "https://des.idcheck.example/"
    } + "dob-api/videoselfie/"

    /**
     * WebSocket of the OpenVidu server (the one server VideoSelfieActivity's OPENVIDU_URL names, for every environment)
     */
    val urlOpenViduWebSocket: String = "wss://openvidu.example:4443/openvidu"

    fun getRecodingStepJoin(requestQueue: RequestQueue, listener: RecordingStepListener) {
        recordingStep(requestQueue, "join", listener)
    }

    fun getRecodingStepStart(requestQueue: RequestQueue, listener: RecordingStepListener) {
        recordingStep(requestQueue, "start", listener)
    }

    fun getRecodingStepStop(requestQueue: RequestQueue, listener: RecordingStepListener) {
        recordingStep(requestQueue, "stop", listener)
    }

    fun getLeave(body: String, listener: LeaveSessionListener) {
        leave("leave", body, listener)
    }

    fun getForzeLeave(body: String, listener: LeaveSessionListener) {
        leave("forceleave", body, listener)
    }

    private fun recordingStep(requestQueue: RequestQueue, step: String, listener: RecordingStepListener) {
        try {
            val body = JSONObject()
            body.put("uid", OnboardingSession.userId)
            body.put("token", OnboardingSession.tokenAuth)
            body.put("bearerToken", OnboardingConfig.bearer)
            val request = object : StringRequest(
                Request.Method.POST, basePath + step,
                { response -> listener.onRecodingStepSuccess(response) },
                { error -> listener.onRecodingStepFailure(error) }) {
                override fun getBodyContentType(): String = "application/json; charset=utf-8"
                override fun getBody(): ByteArray = body.toString().toByteArray(Charsets.UTF_8)
                override fun getHeaders(): MutableMap<String, String> =
                    hashMapOf("Authorization" to "Bearer " + OnboardingConfig.bearer)
            }
            requestQueue.add(request)
        } catch (e: Exception) {
            listener.onRecodingStepExceptionFailure(e)
        }
    }

    private fun leave(step: String, body: String, listener: LeaveSessionListener) {
        Thread {
            try {
                val connection = URL(basePath + step).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = TIMEOUT
                connection.readTimeout = TIMEOUT
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.setRequestProperty("Authorization", "Bearer " + OnboardingConfig.bearer)
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val response = BufferedReader(InputStreamReader(connection.inputStream)).use { it.readText() }
                    listener.onListenerLeaveSuccess(response)
                } else {
                    listener.onListenerLeaveConnectionFailure(connection)
                }
                connection.disconnect()
            } catch (e: Exception) {
                listener.onListenerLeaveExceptionFailure(e)
            }
        }.start()
    }

    companion object {
        private const val TIMEOUT = 15000
    }
}
