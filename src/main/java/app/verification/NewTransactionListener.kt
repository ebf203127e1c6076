package app.verification

import onboarding.ErrorCode

/**
 * Event listener that returns the results of [OnboardingApi.newTransaction].
 */
interface NewTransactionListener {

    /**
     * Notifies the listener that the new transaction has been added successfully.
     *
     * @param jsonResponse The response to the request.
     * @param userID The user identifier.
     * @param tokenDbo The backend authentication token.
     */
    fun onNewTransactionOk(jsonResponse: String, userID: String, tokenDbo: String)

    /**
     * Notifies the listener that there was an error adding a new transaction.
     *
     * @param errorCode The error code associated with the error.
     * @see [onboarding] for all possible values of [ErrorCode].
     */
    fun onNewTransactionError(errorCode: ErrorCode)
}
