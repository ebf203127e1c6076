/*
 * Runs one data upload on an AsyncTask worker and relays progress and outcome to an
 * UploadDataListener. doInBackground runs an UploadDataOperationImpl synchronously with this task
 * as its progress listener. onPostExecute reports success for code 0 and passes the ErrorCode on
 * otherwise.
 */
package com.zenmeto.dobbackend.library.interactors.operations.uploaddataoperation

import android.os.AsyncTask
import onboarding.ApiConfig
import onboarding.ErrorCode

class UploadDataAsyncTask (private val listener: UploadDataStarter.UploadDataListener,
                           private val type: String,
                           private val dataInBase64: String,
                           private val dataConexion: ApiConfig,
                           private val userId: String,
                           private val tokenAuth: String)
    : AsyncTask<Void, ErrorCode, ErrorCode>(), UploadDataStarter, UploadDataOperation.ProgressListener {

    private var uploadDataOperation: UploadDataOperation? = null

    /**
     * Invoked from the upload loop on the worker thread, so the listener is not called on the main
     * thread here.
     */
    override fun onUpdateProgressUploadFile(progress: Int) {
        listener.onUpdateProgressUploadFile(progress)
    }


    /**
     * One start per instance; AsyncTask.execute throws IllegalStateException if called again.
     */
    override fun startOperation() {
        execute()
    }

    override fun doInBackground(vararg params: Void?) : ErrorCode {
        val operation = UploadDataOperationImpl(this, type, dataInBase64, dataConexion, userId, tokenAuth)
        uploadDataOperation = operation
        return operation.startOperation()
    }

    override fun onPostExecute(result: ErrorCode?) {
        if (result!!.code == 0) {
            // Code 0 only comes from a parsed server reply, and run stores that reply in
            // jsonResponse first, so the response text is set here.
            listener.onUploadFileFinish(uploadDataOperation!!.jsonResponse!!)
        } else {
            listener.onUploadFileError(result)
        }
    }

    companion object {
        private val TAG = UploadDataAsyncTask::class.java!!.getSimpleName()
    }
}
