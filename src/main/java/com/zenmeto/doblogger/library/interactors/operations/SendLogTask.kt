/*
 * Sends one LogEntry off the main thread: startOperation runs the task, doInBackground passes the
 * entry and connection data to an HttpsOperationStarter, and onPostExecute tells the listener the
 * result.
 */
package com.zenmeto.doblogger.library.interactors.operations

import android.os.AsyncTask
import com.zenmeto.doblogger.library.entities.ConnectionData
import com.zenmeto.doblogger.library.entities.ErrorCode
import com.zenmeto.doblogger.library.entities.LogEntry

class SendLogTask(private val listener: Operation.Listener,
                  private val body: LogEntry,
                  private val dataConexion:ConnectionData
) :
        AsyncTask<Void, String, ErrorCode>(), Operation {

    private val postLogOperation: LogOperation = HttpsOperationStarter()

    companion object {
        private val TAG = SendLogTask::class.java.simpleName
    }

    override fun startOperation() {
        // An AsyncTask instance runs only once, and a second execute throws IllegalStateException,
        // so each send needs a new task.
        execute()
    }

    /**
     * Envio del log al servidor
     */
    override fun doInBackground(vararg params: Void?): ErrorCode {
        return postLogOperation.startOperation(body,dataConexion)!!
    }

    /**
     * Result of the operations
     * @param result Result of the operation
     */
    override fun onPostExecute(result: ErrorCode?) {
        // Only code 0 counts as success; any other code, such as -1000, goes to
        // onOperationSendedError.
        if (result != null && result.code == ErrorCode.NO_ERROR) {
            listener.onOperationSendedSusccesfull()
        } else {
            listener.onOperationSendedError(result)
        }
    }
}
