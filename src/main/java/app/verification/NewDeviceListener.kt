package app.verification

import onboarding.ErrorCode

/**
 * Event listener that returns the results of [OnboardingApi.newDevice].
 */
interface NewDeviceListener {

    /**
     * Notifies the listener that the new device has been added.
     *
     * @param jsonResponse The request response.
     * @param tokenAuth The authentication token.
     */
    fun onNewDeviceFinish(jsonResponse: String, tokenAuth: String)

    /**
     * Notifies the listener that there was an error adding a new device.
     *
     * @param errorCode The error code associated with the error.
     * @see [onboarding] for all possible values of [ErrorCode].
     */
    fun onNewDeviceError(errorCode: ErrorCode)
}
