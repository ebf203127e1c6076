/*
 * Sends one evidence item as JSON to the backend's uploadcheckdoc endpoint and turns the outcome
 * into an ErrorCode. The init block builds the request body and a URL template with a USER_ID
 * placeholder. run, reached through startOperation, fills in that template and posts the body in
 * chunks of at most 1024 bytes, reporting percent progress. It then reads and parses the reply.
 * Failures map to negative codes: -31 for blank data, -32 for a malformed URL, -33 for a protocol
 * or connection error, -34 for other I/O errors or a non-200 status, and -35 for bad JSON.
 */
package com.zenmeto.dobbackend.library.interactors.operations.uploadandcheckoperation

import com.zenmeto.dobbackend.library.interactors.HttpConnector
import network.ConnectionException
import onboarding.ApiConfig
import onboarding.ErrorCode
import onboarding.EvidenceItem
import onboarding.StatusResponse
import org.json.JSONException
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.ProtocolException

class UploadAndCheckOperationImpl(private val listener: UploadAndCheckOperation.ProgressListener,
                                  type: String,
                                  dataInBase64: String,
                                  private val dataConexion: ApiConfig,
                                  private val userId: String,
                                  private val tokenAuth: String,
                                  identifiers: ArrayList<String>) : UploadAndCheckOperation {

    private var base_url = ""
    override var uploadDataResponse: StatusResponse? = null
    private var errorCode: ErrorCode? = null
    private var identifiers: ArrayList<String> = arrayListOf()
    override var jsonResponse: String = ""
        private set


    private val uploadDataRequest: EvidenceItem

    init {
        uploadDataRequest = EvidenceItem(data = dataInBase64, type = type, identifiers =  identifiers)
        // $USER_ID inserts the literal placeholder text. run later swaps in the real userId and
        // appends tokenAuth after t=, so userId 42 gives .../transaction/42/uploadcheckdoc?t=
        // followed by the token.
        base_url = "${dataConexion.getBasePath()}dob-api/transaction/$USER_ID/uploadcheckdoc?t="
        this.identifiers = identifiers
    }

    private fun run(): ErrorCode {
        try {

            //Check if dataInBase64 is empty
            if(uploadDataRequest.dataInBase64 == null || uploadDataRequest.dataInBase64!!.trim() == ""){
                return ErrorCode(-31)
            }
            val url = base_url.replace(USER_ID, userId, false)+ tokenAuth
            val c = HttpConnector.getConn(url, HttpConnector.POST, REQUEST_TIMEOUT_UPLOAD, dataConexion);


            c.setRequestProperty("Connection", "close");
            c.setRequestProperty("Content-Type","application/json");
            // The query string carries tokenAuth, while this header uses the bearer from the
            // ApiConfig.
            c.setRequestProperty("Authorization", "Bearer "+ dataConexion.bearer);
            c.setChunkedStreamingMode(-1);

            val json = uploadDataRequest.getJson()
            val os = c.outputStream
            var total :  Double = 0.0
            val bytes = json.toByteArray()
            val bais = ByteArrayInputStream(bytes)
            val chunkSize = Math.min(bytes.size, 1024)


            // Chunks are read back into the source array; each one is written out before the next read
            while (true) {
                val read = bais.read(bytes,0,chunkSize)
                if (read == -1) {
                    break
                }

                os.write(bytes,0,read)
                total += read.toDouble()
                if (read > 0) {
                    // Truncated percent of the body sent so far: a 2500-byte body goes out as
                    // 1024, 1024 and 452 bytes, giving 40, 81 and 100.
                    listener.onUpdateProgressUploadAndCheckFile(((100*total / bytes.size).toInt()))
                }
            }

            os.flush()
            os.close()
            bais.close()

            // A non-200 status is thrown as IOException so the catch below maps it to -34.
            if (c.responseCode != 200) {
                throw IOException("Failed : HTTP error code : "
                        + c.responseCode)
            }

            val br = BufferedReader(InputStreamReader(
                    c.inputStream))

            val sb = StringBuilder()

            while (true) {
                // readLine strips line breaks, so the stored reply is the lines joined with
                // nothing between them.
                val line = br.readLine() ?: break
                sb.append(line)
            }

            // Stored before parsing, so the raw text is kept even if fromJson throws.
            jsonResponse = sb.toString()
            uploadDataResponse = StatusResponse.fromJson(jsonResponse)

            errorCode = ErrorCode(uploadDataResponse!!.code)

            return errorCode!!
        } catch (e: MalformedURLException) {
            return ErrorCode(-32)
        } catch (e: ProtocolException) {
            return ErrorCode(-33)
        } catch (e: ConnectionException) {
            return ErrorCode(-33)
        } catch (e: IOException) {
            return ErrorCode(-34)
        } catch (e: JSONException) {
            return ErrorCode(-35)
        }

    }

    override fun startOperation(): ErrorCode = run()

    companion object {
        private val USER_ID = "USER_ID"
        private val REQUEST_TIMEOUT_UPLOAD = 45000
        private val TAG = UploadAndCheckOperationImpl::class.java!!.getSimpleName()
    }

}
