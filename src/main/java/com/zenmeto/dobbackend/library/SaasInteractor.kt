/*
 * Declares the operations the client delegates to and the listener an implementation reports back
 * to. Each request method has a matching finish or error callback in SaasInteractorListener. The
 * two upload calls also report progress ticks. newDevice and newTransaction return tokens along
 * with the JSON response when they finish.
 */
package com.zenmeto.dobbackend.library

import onboarding.ErrorCode
import onboarding.TransactionRequest

interface SaasInteractor {
    fun newDevice(authToken: String)
    fun results(
        userID: String
    )

    /**
     * SaasClientImpl implements this and retries on the error callbacks for newDevice,
     * newTransaction, results and uploadFile.
     */
    interface SaasInteractorListener {
        fun onNewDeviceFinish(jsonResponse: String, tokenAuth: String)
        fun onNewDeviceError(errorCode: ErrorCode)
        fun onUploadAndCheckFileFinish(jsonResponse: String)
        fun onUploadAndCheckFileError(errorCode: ErrorCode)
        fun onResults(jsonResponse: String)
        fun onResultsError(errorCode: ErrorCode)
        fun onNewTransactionError(errorCode: ErrorCode)
        fun onUploadFileError(errorCode: ErrorCode)
        fun onUpdateProgressUploadAndCheckFile(tick: Int)
        fun onUpdateProgressUploadFile(tick: Int)
        fun onUploadFileFinish(jsonResponse: String)
        fun onNewTransactionFinish(jsonResponse: String, userID: String, tokenDbo: String)
    }

    fun newTransaction(
        request : TransactionRequest
    )

    fun uploadFile(type : String, dataInBase64 : String, userID: String, tokenDbo : String)
    fun uploadAndCheckFile(
        type: String,
        dataInBase64: String,
        identifiers: ArrayList<String>,
        userID : String,
        tokenDbo : String
    )
}
