/*
 * Declares how a new-device run is started and how it reports either an error code or its JSON and
 * auth token.
 */
package com.zenmeto.dobbackend.library.interactors.operations.newdevice

import onboarding.ErrorCode

interface NewDeviceContract {
    interface Listener {
        fun onNewDeviceError(errorCode: ErrorCode)

        fun onNewDeviceFinish(jsonResponse: String, tokenAuth: String)
    }

    fun startOperation()
}
