/*
 * Contract for starting an upload-and-check asynchronously: the listener gets percent progress,
 * then either the raw JSON reply on success or the failing ErrorCode.
 */
package com.zenmeto.dobbackend.library.interactors.operations.uploadandcheckoperation

import onboarding.ErrorCode

interface UploadAndCheckStarter {

    fun startOperation()


    interface UploadAndCheckListener {
        fun onUploadAndCheckFileFinish(jsonResponse:String)
        fun onUpdateProgressUploadAndCheckFile(progress : Int)
        fun onUploadAndCheckFileError(dobErrorCode: ErrorCode)
    }
}
