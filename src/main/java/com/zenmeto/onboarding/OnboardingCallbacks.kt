package com.zenmeto.onboarding

/**
 * Onboarding callbacks.
 */
interface OnboardingCallbacks {
    /**
     * The user has pressed the retry button so he wants to repeat the step that has been shown.
     */
    fun retryStep()
    /**
     * Called when the user confirms leaving the process. OnboardingActivity2 finishes itself here,
     * so an override that skips finish() keeps the activity open. Permission callbacks in this
     * interface receive RESULT_OK when granted and RESULT_CANCELED otherwise.
     */
    fun onClickBack()

    /**
     * Callback for scanned document front image.
     *
     * @param front Front image bytes
     */
    fun onScanFront(front: ByteArray)

    /**
     * Callback for scanned document back image.
     *
     * @param back Back image bytes
     */
    fun onScanBack(back: ByteArray)

    /**
     * Callback for scanned passport image.
     *
     * @param passport Passport image bytes
     */
    fun onScanPassport(passport: ByteArray)

    /**
     * Continue with current stuff.
     */
    fun executeCurrent()

    /**
     * Error callback for document scan.
     */
    fun onScanDocError(errorCode: Int, errorStep: Int)

    /**
     * User's facial scan
     */
    fun onFacialScan(facialScan: ByteArray)

    /**
     * Error in facial scan
     */
    fun onFacialScanError(errorCode: Int)

    /**
     * Result of the camera permission request.
     */
    fun onRequestCamera(result: Int)

    /**
     * Result of the microphone permission request.
     */
    fun onRequestRecordAudio(result: Int)

    /**
     * Start background camera request.
     */
    fun requestCamera()
    /**
     * Start background record audio request.
     */
    fun requestRecordAudio()

    /**
     * To check if there is permission for camera
     */
    fun hasCameraPermission(): Boolean

    /**
     * To check if there is permission for microphone
     */
    fun hasRecordAudioPermission(): Boolean
}
