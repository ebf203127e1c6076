package com.zenmeto.dobbackend.library

import onboarding.TransactionRequest

/**
 * Entry points of the onboarding client. No call returns a value. Each outcome arrives later on
 * the listener passed in: a finish callback with the raw JSON response, or an error callback with
 * an ErrorCode.
 */
interface SaasClientApi {
    /**
     * @param listener
     * @param tokenDob bearer token
     * @see NewDeviceListener
     */
    fun newDevice(listener: NewDeviceListener, tokenDob: String)

    /**
     * @param newTransactionListener
     * @param newTransactionRequest session request data
     * @see NewTransactionListener
     */
    fun newTransaction(newTransactionListener: NewTransactionListener, newTransactionRequest: TransactionRequest)

    /**
     * @param uploadAndCheckFileListener
     * @param type document type
     * @param dataInBase64 document in base64 format
     * @param identifiers list of Ids to identify some files
     * @param userID
     * @param tokenDbo
     * @see UploadAndCheckFileListener
     */
    fun uploadAndCheckFile(
            uploadAndCheckFileListener: UploadAndCheckFileListener,
            type: String,
            dataInBase64: String,
            identifiers: ArrayList<String>,
            userID: String,
            tokenDbo: String
    )

    /**
     * @param uploadFileListener
     * @param type document type
     * @param dataInBase64 document in base64 format
     * @param userID
     * @param tokenDbo
     * @see UploadFileListener
     */
    fun uploadFile(
            uploadFileListener: UploadFileListener,
            type: String,
            dataInBase64: String,
            userID: String,
            tokenDbo: String
    )

    /**
     *
     * @param resultsListener
     * @param userID
     * @see ResultsListener
     */
    fun results(resultsListener: ResultsListener, userID: String)
}
