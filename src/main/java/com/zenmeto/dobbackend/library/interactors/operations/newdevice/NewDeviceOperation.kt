/*
 * Runs a new-device request to an ErrorCode, then exposes the JSON and auth token that run
 * obtained.
 */
package com.zenmeto.dobbackend.library.interactors.operations.newdevice

import onboarding.ErrorCode

interface NewDeviceOperation {
    fun startOperation(): ErrorCode

    fun getJsonResponse(): String

    fun getTokenAuth(): String
}
