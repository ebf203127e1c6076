package com.zenmeto.dobbackend.library

import onboarding.ErrorCode

/**
 * Callbacks from newDevice() call
 */
interface NewDeviceListener {
    /**
     * called when newDevice() fails
     * @param errorCode contains the error detail
     */
    fun onNewDeviceError(errorCode: ErrorCode)

    /**
     * called after getting auth token from api
     * @param jsonResponse response from api
     */
    fun onNewDeviceFinish(jsonResponse: String, tokenAuth : String)
}
