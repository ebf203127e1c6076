/*
 * Sends one new-transaction request to the backend and turns the outcome into an ErrorCode. The
 * constructor fixes the endpoint URL and serializes the request JSON once. startOperation then
 * makes a blocking POST with a bearer token from ApiConfig, reads the whole body and parses it.
 * After the call returns, the caller reads the raw body, user ID and token from the read-only
 * properties. These stay empty strings until the call succeeds.
 */
package com.zenmeto.dobbackend.library.interactors.operations.newtransaction

import com.zenmeto.dobbackend.library.interactors.HttpConnector
import network.ConnectionException
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import org.json.JSONException
import onboarding.ApiConfig
import onboarding.ApiResponse2
import onboarding.ErrorCode
import onboarding.TransactionRequest

class NewTransactionOperationImpl constructor(newTransactionRequest: TransactionRequest, private val dataConexion: ApiConfig) : NewTransactionOperation{

    private val jsonRequest: String
    private var url = ""
    private var errorCode: ErrorCode? = null

    override var jsonResponse = ""
        private set
    override var userId = ""
        private set
    override var tokenDob = ""
        private set

    init {
        url = dataConexion.getBasePath() + "dob-api/transaction/new"
        jsonRequest = newTransactionRequest.json
    }


    override fun startOperation(): ErrorCode? {

        return run()
    }

    fun run(): ErrorCode? {
        try {
            val con =
                HttpConnector.getConn(url, HttpConnector.POST, REQUEST_TIMEOUT, dataConexion)

            con.setRequestProperty("Content-Type", "application/json")
            con.setRequestProperty("Authorization", "Bearer " + dataConexion.bearer)

            // For POST only - START
            val os = con.outputStream
            // Kotlin's toByteArray defaults to UTF-8.
            os.write(jsonRequest.toByteArray())
            os.flush()
            // For POST only - END

            val responseCode = con.responseCode

            if (responseCode == HttpURLConnection.HTTP_OK) {
                val br = BufferedReader(InputStreamReader(con.inputStream))

                val sb = StringBuilder()
                var line: String? = br.readLine()
                // readLine drops line breaks, so a multi-line body is joined into one line.
                while (line != null) {
                    sb.append(line)
                    line = br.readLine()
                }
                val response = sb.toString()

                val apiResponse = ApiResponse2.fromJson(response)
                jsonResponse = response
                // The outcome comes from the body's code field, not the HTTP status, so a 200
                // reply can still carry a nonzero error.
                errorCode = ErrorCode(apiResponse.code)

                if (errorCode!!.code == 0) {
                    // If response is null, the safe call yields null and toString stores the text
                    // "null".
                    userId = apiResponse.response?.userID.toString()
                    tokenDob = apiResponse.response?.tokenDob.toString()
                }

            } else {
                // Thrown here so that a non-200 status falls into the IOException branch and
                // returns -21.
                throw IOException("Failed : HTTP error code : $responseCode")
            }

        } catch (e: MalformedURLException) {
            errorCode = ErrorCode(-20)
        } catch (e: ProtocolException) {
            errorCode = ErrorCode(-21)
        } catch (e: ConnectionException) {
            // Connection, protocol and generic I/O failures all share -21; only a malformed URL
            // (-20) and unparseable JSON (-22) get their own codes.
            errorCode = ErrorCode(-21)
        } catch (e: JSONException) {
            errorCode = ErrorCode(-22)
        } catch (e: IOException) {
            errorCode = ErrorCode(-21)
        }

        return errorCode
    }

    companion object {
        private val TAG = NewTransactionOperationImpl::class.java.simpleName

        private const val REQUEST_TIMEOUT = 15000
    }
}
