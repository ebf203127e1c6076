/*
 * Runs ResultsOperationImpl on an AsyncTask worker and reports to a listener on the main thread.
 * The operation is created inside doInBackground. onPostExecute reads its jsonResponse afterward,
 * and AsyncTask guarantees that this comes after the background work.
 */
package com.zenmeto.dobbackend.library.interactors.operations.resultsoperation

import android.os.AsyncTask
import com.zenmeto.dobbackend.library.interactors.operations.newtransaction.NewTransactionTask
import onboarding.ApiConfig
import onboarding.ErrorCode

class ResultsTask constructor(
    private val listener: ResultsStarter.ResultsListener,
    private val dataConexion: ApiConfig,
    private var userID: String
) : AsyncTask<Void, ErrorCode, ErrorCode>(), ResultsStarter {

    private var resultsOperation: ResultsOperation? = null

    /**
     * Each task instance may be executed only once.
     */
    override fun startOperation() {execute()}

    override fun doInBackground(vararg params: Void?): ErrorCode {
        resultsOperation = ResultsOperationImpl(dataConexion,userID)
        return resultsOperation!!.startOperation()
    }

    /**
     * On post execute inform about the result checking the result
     *
     * @param result is the operation result
     */
    override fun onPostExecute(result: ErrorCode?) {
        if (result!!.code == ResultsOperationImpl.OK_CODE)
            // On success only the raw JSON is passed on; the parsed envelope is not forwarded.
            listener.onResults(resultsOperation!!.jsonResponse!!)
        else {
            listener.onResultsError(result)
        }
    }

    /**
     * The constant TAG.
     */
    companion object {
        private val TAG = NewTransactionTask::class.java.simpleName
    }
}
