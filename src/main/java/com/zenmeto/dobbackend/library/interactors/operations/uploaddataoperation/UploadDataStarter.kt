/*
 * Contract for starting a data upload asynchronously: the listener gets percent progress, then the
 * raw JSON reply on success or the failing ErrorCode.
 */
package com.zenmeto.dobbackend.library.interactors.operations.uploaddataoperation

import onboarding.ErrorCode

interface UploadDataStarter {
    fun startOperation()

    interface UploadDataListener {
        fun onUploadFileFinish(jsonResponse: String)
        fun onUpdateProgressUploadFile(progress: Int)
        fun onUploadFileError(dobErrorCode: ErrorCode)
    }
}
