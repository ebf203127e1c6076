/*
 * Runs NewTransactionOperationImpl on an AsyncTask worker and reports to a listener on the main
 * thread. On success, onPostExecute copies the user ID, token and raw response into
 * OnboardingConfig before notifying the listener. Otherwise it passes on the error code.
 */
package com.zenmeto.dobbackend.library.interactors.operations.newtransaction

import android.os.AsyncTask
import com.zenmeto.onboarding.OnboardingConfig
import onboarding.ApiConfig
import onboarding.ErrorCode
import onboarding.TransactionRequest

/**
 * Manages a NewTransactionOperation execution.
 */
class NewTransactionTask internal constructor(private val listener: NewTransactionStarter.NewTransactionListener, newTransactionRequest: TransactionRequest, dataConexion: ApiConfig?) : AsyncTask<Void, ErrorCode, ErrorCode>(),NewTransactionStarter {

    private var errorCode: ErrorCode? = null

    /**
     * Built eagerly in the constructor, so a null ApiConfig throws here rather than when the task
     * starts.
     */
    private val newTransactionOperation: NewTransactionOperation = NewTransactionOperationImpl(newTransactionRequest, dataConexion!!)

    /**
     * AsyncTask allows one execute per instance, so a second call on the same task throws; let
     * discards the returned task to match the Unit signature.
     */
    override fun startOperation() = execute().let{ Unit }

    override fun doInBackground(vararg params: Void?): ErrorCode? {
        return newTransactionOperation.startOperation()
    }

    /**
     * On post execute inform about the result checking the result
     *
     * @param result is the operation result
     */
    override fun onPostExecute(result: ErrorCode?) {
        if (result!!.code == 0) {
            with(OnboardingConfig){
                userId = newTransactionOperation.userId.toString()
                tokenDob = newTransactionOperation.tokenDob.toString()
                jsonResponse = newTransactionOperation.jsonResponse.toString()
                listener.onNewTransactionFinish(userId, tokenDob, jsonResponse)
            }
        } else {
            with(OnboardingConfig){
                // Inside with(OnboardingConfig), jsonResponse refers to the value stored in
                // OnboardingConfig, not to the response this operation just received.
                listener.onNewTransactionError(result, jsonResponse)
            }
        }
    }

    /**
     * The constant TAG.
     */
    companion object {
        private val TAG = NewTransactionTask::class.java.simpleName
    }



}
