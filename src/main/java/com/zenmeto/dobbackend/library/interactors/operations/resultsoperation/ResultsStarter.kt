/*
 * Callback contract for an asynchronous results fetch that yields either raw JSON or an error.
 */
package com.zenmeto.dobbackend.library.interactors.operations.resultsoperation

import onboarding.ErrorCode

interface ResultsStarter {

    fun startOperation()

    interface ResultsListener{
        fun onResults(jsonResponse: String)
        fun onResultsError(error: ErrorCode)
    }

}
