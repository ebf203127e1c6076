/*
 * Contract for a blocking data upload: startOperation returns the result code, and jsonResponse
 * then holds the raw reply.
 */
package com.zenmeto.dobbackend.library.interactors.operations.uploaddataoperation

import onboarding.ErrorCode

interface UploadDataOperation {
    fun startOperation(): ErrorCode
    val jsonResponse: String?

    interface ProgressListener {
        fun onUpdateProgressUploadFile(progress: Int)
    }
}
