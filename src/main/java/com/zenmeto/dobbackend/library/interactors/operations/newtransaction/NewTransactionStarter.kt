/*
 * Callback contract for starting a new transaction asynchronously and receiving either its user ID
 * and token or an error.
 */
package com.zenmeto.dobbackend.library.interactors.operations.newtransaction

import onboarding.ErrorCode

interface NewTransactionStarter {
    /**
     * Starts execution.
     */
    fun startOperation()
    interface NewTransactionListener {
        fun onNewTransactionFinish(userId: String, tokenDob: String, jsonResponse: String)
        fun onNewTransactionError(error: ErrorCode, jsonResponse: String)
    }
}
