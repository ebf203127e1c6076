/*
 * Performs the new-device request synchronously and keeps its outcome for later reads.
 * startOperation posts to the base path plus the new-device route and tokenDob, then parses the
 * body as an ApiResponse. On code 0 it stores the auth token both here and in OnboardingConfig.
 * Every caught failure is returned as an ErrorCode rather than thrown. The JSON and token fields
 * stay empty until the step that fills them is reached.
 */
package com.zenmeto.dobbackend.library.interactors.operations.newdevice

import com.zenmeto.dobbackend.library.interactors.HttpConnector
import com.zenmeto.onboarding.OnboardingConfig
import onboarding.ApiConfig
import onboarding.ApiResponse
import onboarding.ErrorCode
import network.ConnectionException
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.MalformedURLException
import org.json.JSONException

class NewDeviceExecutor(
    private val dataConexion: ApiConfig,
    private val tokenDob: String
) : NewDeviceOperation {

    companion object {
        private val TAG = NewDeviceExecutor::class.java.name
        /**
         * Milliseconds, used for both the connect timeout and the read timeout.
         */
        private const val REQUEST_TIMEOUT = 15000
    }

    private var url = ""
    private var jsonResponse = ""
    private var tokenAuth = ""
    private var errorCode: ErrorCode? = null

    init {
        // The route ends with a slash so that run can append tokenDob directly, giving base path +
        // "dob-api/transaction/new_device/" + token.
        url = dataConexion.getBasePath() + "dob-api/transaction/new_device/"
    }

    override fun getJsonResponse(): String {
        return jsonResponse
    }

    override fun getTokenAuth(): String {
        return tokenAuth
    }

    private fun run(): ErrorCode {
        return try {
            val conn =
                HttpConnector.getConn(
                    url + tokenDob,
                    HttpConnector.POST,
                    REQUEST_TIMEOUT,
                    dataConexion
                )
            // Headers must be set before responseCode is read, because that read sends the
            // request, after which request properties can no longer be changed.
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("Authorization", "Bearer " + dataConexion.bearer)
            // Any status other than 200 becomes an IOException, which the catch below maps to -18.
            // For example, a 401 yields -18 without the body ever being read.
            if (conn.responseCode != 200) {
                throw IOException("Failed : HTTP error code : " + conn.responseCode)
            }

            val output = BufferedReader(InputStreamReader(conn.inputStream))
            val sb = StringBuilder()
            var lineAux: String?
            do {
                lineAux = output.readLine()
                if (lineAux != null)
                    sb.append(lineAux)

            } while (lineAux != null)
            jsonResponse = sb.toString()
            val apiResponse = ApiResponse.fromJson(jsonResponse)
            errorCode =
                ErrorCode(apiResponse.code)
            // Only code 0 counts as success. Any other code leaves tokenAuth empty and is returned
            // as it is.
            if (errorCode!!.code == 0) {
                tokenAuth = apiResponse.response?.tokenAuth.toString()
                // Writing to OnboardingConfig makes the newest token visible to code outside this
                // executor, in addition to getTokenAuth.
                OnboardingConfig.tokenAuth = tokenAuth
            }
            errorCode as ErrorCode //Unsafe
        } catch (e: MalformedURLException) {
            ErrorCode(-17)
        } catch (e: ConnectionException) {
            ErrorCode(-18)
        } catch (e: IOException) {
            ErrorCode(-18)
        } catch (e: JSONException) {
            // A JSONException raised while handling the body maps to -19.
            ErrorCode(-19)
        }
    }

    override fun startOperation(): ErrorCode {
        return run()
    }
}
