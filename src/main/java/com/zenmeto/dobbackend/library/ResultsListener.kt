package com.zenmeto.dobbackend.library

import onboarding.ErrorCode

/**
 * Callbacks from results() call
 */
interface ResultsListener {
    /**
     * called when results() fails
     * @param errorCode contains the error detail
     */
    fun onResultsError(errorCode: ErrorCode)

    /**
     * called after getting results from api
     * @param jsonResponse response from api
     */
    fun onResults(jsonResponse : String)
}
