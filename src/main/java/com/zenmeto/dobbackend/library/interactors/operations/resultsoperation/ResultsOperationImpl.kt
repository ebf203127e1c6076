/*
 * Fetches verification results for one user ID and turns the outcome into an ErrorCode. The
 * constructor stores a URL template with a USER_ID placeholder. startOperation substitutes the ID,
 * makes a blocking bearer-authenticated GET and parses the body into a VerificationEnvelope. After
 * a successful call, jsonResponse and resultsResponse hold the body and the parsed envelope; on
 * failure they keep their prior values.
 */
package com.zenmeto.dobbackend.library.interactors.operations.resultsoperation

import com.zenmeto.dobbackend.library.interactors.HttpConnector
import com.zenmeto.dobbackend.library.interactors.operations.newtransaction.NewTransactionTask
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import org.json.JSONException
import onboarding.ApiConfig
import onboarding.ErrorCode
import onboarding.VerificationEnvelope

class ResultsOperationImpl(
    private val dataConexion: ApiConfig,
    userID: String
) : ResultsOperation {

    override var jsonResponse: String = ""
        private set
    override var resultsResponse: VerificationEnvelope? = null
        private set

    private var url: String = ""
    private var userID: String = ""

    private var errorCode: ErrorCode? = null


    init {
        this.url = dataConexion.getBasePath() + "dob-api/transaction/$USER_ID/results"
        this.userID = userID
    }

    override fun startOperation(): ErrorCode {
        return run()
    }

    private fun run(): ErrorCode {
        try {
            // Replaces every USER_ID occurrence in the whole URL, base path included; userID "42"
            // gives .../dob-api/transaction/42/results.
            val urlString = url.replace(USER_ID, userID)
            val con = HttpConnector.getConn(urlString,HttpConnector.GET, REQUEST_TIMEOUT_UPLOAD, dataConexion)

            con.setRequestProperty("Content-Type", "application/json")
            con.setRequestProperty("Authorization", "Bearer " + dataConexion.bearer)

            val responseCode = con.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val br = BufferedReader(InputStreamReader(con.inputStream))
                val sb = StringBuilder()
                var line: String? = br.readLine()
                while (line != null) {
                    sb.append(line)
                    line = br.readLine()
                }
                jsonResponse = sb.toString()
                resultsResponse = VerificationEnvelope.fromJson(jsonResponse)
                // As in the new-transaction call, the result is the body's code field, and
                // ResultsTask treats only OK_CODE (0) as success.
                errorCode = ErrorCode(resultsResponse!!.code)
                return errorCode as ErrorCode
            } else {
                throw IOException("Failed : HTTP error code : $responseCode")
            }

        } catch (e: MalformedURLException) {
            errorCode = ErrorCode(-20)
        } catch (e: ProtocolException) {
            errorCode = ErrorCode(-21)
        } catch (e: IOException) {
            errorCode = ErrorCode(-21)
        } catch (e: JSONException) {
            errorCode = ErrorCode(-22)
        }

        // Every catch branch assigns errorCode, so the !! holds whenever this line is reached;
        // other exception types propagate to the caller.
        return errorCode!!
    }

    companion object {
        private val TAG = NewTransactionTask::class.java.simpleName


        private const val USER_ID = "USER_ID"

        private const val REQUEST_TIMEOUT_UPLOAD = 45000

        const val OK_CODE = 0
    }


}
