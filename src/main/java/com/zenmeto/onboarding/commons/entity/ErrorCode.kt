package com.zenmeto.onboarding.commons.entity

/**
 * Onboarding error codes.
 */
enum class ErrorCode constructor(private val value: Int) {

    /**
     * Document scan error.
     */
    DOC_DETECTED_ERROR_RESULT(10001),

    /**
     * Facial scan interrupted
     */
    FACE_SCAN_INTERRUPTED(10002),

    /**
     * Facial scan timeout
     */
    FACE_SCAN_TIMEOUT(10003),

    /**
     * Face ID or token not found
     */
    FACE_NOT_ID_OR_TOKEN_FOUND(10004),

    /**
     * Document scan interrupted
     */
    DOC_SCAN_INTERRUPTED(10006),

    /**
     * Socket connection error
     */
    FACE_CHANNEL_CONNECTION_ERROR(10007),

    /**
     * Socket connection interrupted (disconnected)
     */
    FACE_CHANNEL_INTERRUPTED(10008),

    /**
     * Error trying to send doc evidences
     */
    SEND_DOC_ERROR(10009),

    /**
     * Error trying to send face evidences
     */
    SEND_FACE_ERROR(10010),

    /**
     * The internet connection is too low.
     */
    LOW_VIDEO_BPS(10011),

    /**
     * Error checking the document
     */
    CHECK_DOC_ERROR(10012),

    /**
     * Fatal error scanning the document
     */
    DOC_FATAL_ERROR(10013),

    /**
     * Error in Workflow
     */
    WORKFLOW_ERROR(10015),

    /**
     * Error linking the device to account
     */
    NEW_DEVICE_ERROR(10016),

    /**
     * Fatal error sending media evidences
     */
    SEND_EVIDENCES_FATAL_ERROR(10017),

    /**
     * Face detection is unavailable
     */
    FACE_DETECTION_UNAVAILABLE(10018),

    /**
     * Camera permission rejected
     */
    CAMERA_PERMISSION_REJECTED(10020),

    /**
     * Audio permission rejected
     */
    AUDIO_PERMISSION_REJECTED(10021),

    /**
     * NFC scan timeout
     */
    NFC_SCAN_TIMEOUT(10022),

    MRZ_SCAN_TIMEOUT(10023),

    /**
     * The user is under the minimum age.
     */
    YOUNGER_USER(10024),

    /**
     * The NFC BAC data is empty.
     */
    NFC_EMPTY_BAC(10025),

    /**
     * Device does not support NFC.
     */
    NFC_NOT_AVAILABLE(10028),

    /**
     * Storage and Camera permissions denied
     */
    PERMISSIONS_CAMERA_STORAGE(10026),

    /**
     * Device does not support FaceDetector.
     */
    NOT_FACE_DETECTOR(10027);

    /**
     * Value of the Error code.
     * @return Error code.
     */
    fun value(): Int {
        return value
    }
}
