package com.zenmeto.dobbackend.library

import onboarding.ErrorCode

/**
 * Callbacks from uploadAndCheckFile() call
 */
interface UploadAndCheckFileListener {
    /**
     * procedure for updating the upload and checks
     * @param tick progress
     */
    fun updateProgressUploadAndCheckFile(tick: Int)

    /**
     * The default reports a tick of 0. SaasClientImpl calls it at the start of every
     * upload-and-check request it is not retrying.
     */
    fun onResetProgressUploadAndCheckFile() {
        updateProgressUploadAndCheckFile(0)
    }

    /**
     * called after to send a document to api
     * @param jsonResponse response from api
     */
    fun onUploadAndCheckFileFinish(jsonResponse: String)

    /**
     * called when upload file or check session fails
     * @param errorCode contains the error detail
     */
    fun onUploadAndCheckFileError(errorCode: ErrorCode)
}
