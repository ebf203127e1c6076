/*
 * Runs one upload-and-check request off the main thread and relays its outcome to an
 * UploadAndCheckListener. startOperation executes the task. doInBackground builds an
 * UploadAndCheckOperationImpl, passes this task as its progress listener and runs it
 * synchronously. onPostExecute maps the returned ErrorCode to a finish or an error callback.
 */
package com.zenmeto.dobbackend.library.interactors.operations.uploadandcheckoperation

import android.os.AsyncTask
import onboarding.ApiConfig
import onboarding.ErrorCode

class UploadAndCheckAsyncTask(private val listener: UploadAndCheckStarter.UploadAndCheckListener,
                              private val type: String,
                              private val dataInBase64: String,
                              private val dataConexion: ApiConfig,
                              private val userId: String,
                              private val tokenAuth: String,
                              private val identifiers: java.util.ArrayList<String>)
    : AsyncTask<Void, ErrorCode, ErrorCode>(), UploadAndCheckStarter, UploadAndCheckOperation.ProgressListener {

    private var uploadAndCheckOperation: UploadAndCheckOperation? = null

    /**
     * Runs on the worker thread inside the upload loop, not through publishProgress, so the
     * listener gets progress off the main thread.
     */
    override fun onUpdateProgressUploadAndCheckFile(progress: Int) {
        listener.onUpdateProgressUploadAndCheckFile(progress)
    }


    /**
     * AsyncTask.execute allows one start per instance; a second call throws IllegalStateException.
     */
    override fun startOperation() {
        execute()
    }

    override fun doInBackground(vararg params: Void?) : ErrorCode {
        val operation = UploadAndCheckOperationImpl(this, type, dataInBase64, dataConexion, userId, tokenAuth, identifiers)
        // Kept so onPostExecute can read the response text after the background work returns.
        uploadAndCheckOperation = operation
        return operation.startOperation()
    }

    override fun onPostExecute(result: ErrorCode?) {
        // Code 0 means success, and then a null response text fires no callback at all.
        if (result!!.code == 0) {
            val jsonResponse = uploadAndCheckOperation?.jsonResponse
            if (jsonResponse != null) {
                listener.onUploadAndCheckFileFinish(jsonResponse)
            }
        } else {
            listener.onUploadAndCheckFileError(result)
        }
    }

    companion object {
        private val USER_ID = "USER_ID"
        private val TAG = UploadAndCheckAsyncTask::class.java!!.getSimpleName()
    }
}
