/*
 * Runs NewDeviceExecutor off the main thread and reports its result to the listener.
 * startOperation executes the AsyncTask, and doInBackground builds the executor and returns its
 * ErrorCode. Afterwards onPostExecute runs on the main thread and reads the token and JSON the
 * executor stored. It calls the finish callback on code 0 and the error callback otherwise.
 */
package com.zenmeto.dobbackend.library.interactors.operations.newdevice

import android.os.AsyncTask
import onboarding.ApiConfig
import onboarding.ErrorCode

class NewDeviceTask internal constructor(
    private val listener: NewDeviceContract.Listener,
    private val dataConexion: ApiConfig,
    private val tokenDob: String
) : AsyncTask<Void, ErrorCode, ErrorCode>(), NewDeviceContract {

    companion object {
        private val TAG = NewDeviceTask::class.java.name
    }

    private var newDeviceOperation: NewDeviceOperation? = null
    private var errorCode: ErrorCode? = null

    /**
     * An AsyncTask can be executed only once, so each new-device request needs a new
     * NewDeviceTask.
     */
    override fun startOperation() {
        execute()
    }

    override fun doInBackground(vararg params: Void): ErrorCode? {
        // Kept in a field because onPostExecute needs this same executor to read the token and
        // JSON it stored.
        newDeviceOperation = NewDeviceExecutor(dataConexion, tokenDob)
        return newDeviceOperation!!.startOperation()
    }

    override fun onPostExecute(errorCode: ErrorCode?) {
        if (errorCode!!.code == 0) {
            val tokenAuth = newDeviceOperation!!.getTokenAuth()
            val jsonResponse = newDeviceOperation!!.getJsonResponse()
            listener.onNewDeviceFinish(jsonResponse, tokenAuth)
        } else {
            listener.onNewDeviceError(errorCode)
        }
    }
}
