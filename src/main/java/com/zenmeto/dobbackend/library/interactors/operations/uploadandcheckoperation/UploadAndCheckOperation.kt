/*
 * Contract for a blocking upload-and-check call: startOperation returns the result code, after
 * which jsonResponse holds the raw reply and uploadDataResponse holds its parsed form.
 */
package com.zenmeto.dobbackend.library.interactors.operations.uploadandcheckoperation

import onboarding.ErrorCode
import onboarding.StatusResponse

interface UploadAndCheckOperation {
    val jsonResponse: String?
    fun startOperation(): ErrorCode
    val uploadDataResponse: StatusResponse?

    interface ProgressListener {
        fun onUpdateProgressUploadAndCheckFile(progress: Int)
    }

}
