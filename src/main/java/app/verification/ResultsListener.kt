package app.verification

import onboarding.ErrorCode

/**
 * Event listener that returns the results of [OnboardingApi.results].
 */
interface ResultsListener {

    /**
     * Notifies the listener that the results have been obtained successfully.
     *
     * @param jsonResponse The request response.
     */
    fun onResults(jsonResponse: String)

    /**
     * Notifies the listener that there was an error obtaining the results.
     *
     * @param errorCode The error code associated with the error.
     * @see [onboarding] for all possible values of [ErrorCode].
     */
    fun onResultsError(errorCode: ErrorCode)
}
