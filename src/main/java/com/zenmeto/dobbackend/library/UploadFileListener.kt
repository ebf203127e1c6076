package com.zenmeto.dobbackend.library

import onboarding.ErrorCode

/**
 * Callbacks from uploadFile(). Progress ticks always arrive on the main thread.
 */
interface UploadFileListener {
    /**
     * procedure for updating the upload
     * @param tick progress
     */
    fun updateProgressUploadFile(tick: Int)

    /**
     * The default reports a tick of 0. Resends of a failed upload skip it.
     */
    fun onResetProgressUploadFile() {
        updateProgressUploadFile(0)
    }

    /**
     * called after to send a document to api
     * @param jsonResponse response from api
     */
    fun onUploadFileFinish(jsonResponse: String)

    /**
     * called when upload file fails
     * @param errorCode contains the error detail
     */
    fun onUploadFileError(errorCode: ErrorCode)
}
