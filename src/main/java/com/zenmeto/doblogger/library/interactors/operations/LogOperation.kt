package com.zenmeto.doblogger.library.interactors.operations

import com.zenmeto.doblogger.library.entities.ConnectionData
import com.zenmeto.doblogger.library.entities.ErrorCode
import com.zenmeto.doblogger.library.entities.LogEntry

/**
 * Blocking send of one entry; SendLogTask runs it off the main thread and requires non-null.
 */
interface LogOperation {

    /**
     * Start the operation with the server
     * @param body log entry to send
     * @param dataConexion connection data
     * @return
     */
    fun startOperation(body: LogEntry, dataConexion:ConnectionData): ErrorCode?
}
