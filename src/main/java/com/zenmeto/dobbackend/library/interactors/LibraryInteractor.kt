/*
 * Maps the SaasInteractor API onto background operations and relays their outcomes to a single
 * outer listener. Each request method builds a new task, passing this object as the callback along
 * with the shared ApiConfig, and starts it at once. Later the task calls one of the listener
 * methods implemented here, and each of those forwards to the SaaS listener. Nothing here orders,
 * tracks or keeps state between requests.
 */
package com.zenmeto.dobbackend.library.interactors

import com.zenmeto.dobbackend.library.SaasInteractor
import com.zenmeto.dobbackend.library.interactors.operations.newdevice.NewDeviceContract
import com.zenmeto.dobbackend.library.interactors.operations.newdevice.NewDeviceTask
import com.zenmeto.dobbackend.library.interactors.operations.newtransaction.NewTransactionStarter
import com.zenmeto.dobbackend.library.interactors.operations.newtransaction.NewTransactionTask
import com.zenmeto.dobbackend.library.interactors.operations.resultsoperation.ResultsStarter
import com.zenmeto.dobbackend.library.interactors.operations.resultsoperation.ResultsTask
import com.zenmeto.dobbackend.library.interactors.operations.uploadandcheckoperation.UploadAndCheckAsyncTask
import com.zenmeto.dobbackend.library.interactors.operations.uploadandcheckoperation.UploadAndCheckStarter
import com.zenmeto.dobbackend.library.interactors.operations.uploaddataoperation.UploadDataAsyncTask
import com.zenmeto.dobbackend.library.interactors.operations.uploaddataoperation.UploadDataStarter
import onboarding.ApiConfig
import onboarding.ErrorCode
import onboarding.TransactionRequest

/**
 * Implements one listener interface per operation family. The same instance therefore receives
 * progress, error and finish events for upload, upload-and-check, results, new device and new
 * transaction.
 */
class LibraryInteractor(
    private val listener: SaasInteractor.SaasInteractorListener,
    private val dataConexion: ApiConfig
) : SaasInteractor, NewTransactionStarter.NewTransactionListener, NewDeviceContract.Listener,
    UploadDataStarter.UploadDataListener, UploadAndCheckStarter.UploadAndCheckListener,
    ResultsStarter.ResultsListener {

    companion object {
        private val TAG = LibraryInteractor::class.java.simpleName
    }

    /**
     * Progress values pass through unchanged, so their range is whatever the upload-and-check task
     * reports.
     */
    override fun onUpdateProgressUploadAndCheckFile(progress: Int) {
        listener.onUpdateProgressUploadAndCheckFile(progress)
    }

    override fun onUploadAndCheckFileError(errorCode: ErrorCode) {
        listener.onUploadAndCheckFileError(errorCode)
    }

    override fun onUploadAndCheckFileFinish(jsonResponse: String) {
        listener.onUploadAndCheckFileFinish(jsonResponse)
    }

    /**
     * Each call creates its own task carrying its type, payload, identifiers, user and token. The
     * task starts immediately and this method returns before the upload ends. The outcome arrives
     * through onUploadAndCheckFileFinish or onUploadAndCheckFileError.
     */
    override fun uploadAndCheckFile(
        type: String,
        dataInBase64: String,
        identifiers: ArrayList<String>,
        userID: String,
        tokenAuth: String
    ) {
        UploadAndCheckAsyncTask(
            this,
            type,
            dataInBase64,
            dataConexion,
            userID,
            tokenAuth,
            identifiers
        ).startOperation()
    }

    override fun onUpdateProgressUploadFile(progress: Int) {
        listener.onUpdateProgressUploadFile(progress)
    }

    override fun onUploadFileError(errorCode: ErrorCode) {
        listener.onUploadFileError(errorCode)
    }

    override fun onUploadFileFinish(jsonResponse: String) {
        listener.onUploadFileFinish(jsonResponse)
    }

    /**
     * Follows the same pattern as uploadAndCheckFile but without an identifiers list. Completion
     * arrives through onUploadFileFinish or onUploadFileError.
     */
    override fun uploadFile(type: String, dataInBase64: String, userID: String, tokenAuth: String) {
        UploadDataAsyncTask(this, type, dataInBase64, dataConexion, userID, tokenAuth).startOperation()
    }

    override fun onResults(jsonResponse: String) {
        listener.onResults(jsonResponse)
    }

    override fun onResultsError(errorCode: ErrorCode) {
        listener.onResultsError(errorCode)
    }

    /**
     * The outcome arrives later through onResults or onResultsError.
     */
    override fun results(userID: String) {
        ResultsTask(this, dataConexion, userID).startOperation()
    }

    /**
     * NewDeviceExecutor appends tokenDob to the new-device URL. On success, onNewDeviceFinish
     * receives the auth token issued by the backend.
     */
    override fun newDevice(tokenDob: String) {
        NewDeviceTask(this, dataConexion, tokenDob).startOperation()
    }

    override fun newTransaction(newTransactionRequest: TransactionRequest) {
        NewTransactionTask(this, newTransactionRequest, dataConexion).startOperation()
    }

    override fun onNewDeviceError(errorCode: ErrorCode) {
        listener.onNewDeviceError(errorCode)
    }

    override fun onNewDeviceFinish(jsonResponse: String, tokenAuth: String) {
        listener.onNewDeviceFinish(jsonResponse, tokenAuth)
    }

    /**
     * Only the error code reaches the outer listener; the JSON body is not passed on.
     */
    override fun onNewTransactionError(errorCode: ErrorCode, jsonResponse: String) {
        listener.onNewTransactionError(errorCode)
    }

    /**
     * The outer listener takes the same values in a different order, JSON first. Matching
     * parameter order here would misroute the user id and tokens.
     */
    override fun onNewTransactionFinish(userId: String, tokenDob: String, jsonResponse: String) {
        listener.onNewTransactionFinish(jsonResponse, userId, tokenDob)
    }

}
