package com.zenmeto.doblogger.library.interactors.operations

import com.zenmeto.doblogger.library.entities.ErrorCode

/**
 * Starts work asynchronously and reports its outcome through Listener; SendLogTask implements it.
 */
interface Operation {


    /**
     * Interface to notify the result of the operation
     */
    interface Listener {
        /**
         * Result of the operation in case of success
         */
        fun onOperationSendedSusccesfull()

        /**
         * Result of the operation in case of any error
         * @param errorCode
         */
        fun onOperationSendedError(errorCode: ErrorCode?)
    }

    /**
     * Starts the operation
     */
    fun startOperation()
}
