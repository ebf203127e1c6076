package com.zenmeto.dobbackend.library

import onboarding.ErrorCode

/**
 * Callbacks from newTransaction() call
 */
interface NewTransactionListener {
    /**
     * called when newTransaction() fails
     * @param errorCode contains the error detail
     */
    fun onNewTransactionError(errorCode: ErrorCode)

    /**
     * called after to check session from api
     * @param jsonResponse response from api
     */
    fun onNewTransactionOk(jsonResponse: String, userID: String, tokenDbo : String)
}
