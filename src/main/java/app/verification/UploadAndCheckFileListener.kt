package app.verification

import onboarding.ErrorCode

/**
 * Event listener that returns the results of [OnboardingApi.uploadAndCheckFile].
 */
interface UploadAndCheckFileListener {

    /**
     * Notifies the listener of file upload progress.
     *
     * @param progress The progress of the file upload process.
     */
    fun updateProgressUploadAndCheckFile(progress: Int)

    /**
     * Notifies the listener that the file has been uploaded and verified successfully.
     *
     * @param jsonResponse The request response.
     */
    fun onUploadAndCheckFileFinish(jsonResponse: String)

    /**
     * Notifies the listener that there was an error uploading and verifying the file.
     *
     * @param errorCode The error code associated with the error.
     * @see [onboarding] for all possible values of [ErrorCode].
     */
    fun onUploadAndCheckFileError(errorCode: ErrorCode)

    /**
     * Notifies the listener to reset the file upload process with 0%.
     */
    fun onResetProgressUploadAndCheckFile()
}
