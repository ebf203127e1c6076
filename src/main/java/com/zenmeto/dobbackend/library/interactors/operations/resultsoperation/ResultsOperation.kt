/*
 * Contract for a blocking results fetch that exposes the raw JSON and the parsed envelope.
 */
package com.zenmeto.dobbackend.library.interactors.operations.resultsoperation

import onboarding.ErrorCode
import onboarding.VerificationEnvelope

interface ResultsOperation {
    fun startOperation():ErrorCode
    val jsonResponse: String?
    val resultsResponse: VerificationEnvelope?

}
