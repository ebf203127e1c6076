/*
 * Reports workflow progress as step events and errors. Each enum constant pairs with a string
 * name, and each error also has an integer value. The companion objects map those names or values
 * back to constants by a linear scan over values(), returning null when nothing matches.
 */
package app.workflow

interface WorkflowCallback {

    public fun currentEvent(event: StepEvent)

    public fun currentError(error: ErrorCode)

    /**
     * Each stepName is unique within this enum, so returning the first match in getFromName is
     * unambiguous.
     */
    public enum class StepEvent(val stepName: String) {
        ON_PROCCESS_START("onProccessStart"),
        ON_FRONT_CAPTURED("onFrontCaptured"),
        ON_FRONT_CAPTURE_ERROR("onFrontCaptureError"),
        ON_FRONT_CAPTURE_SENT("onFrontCaptureSent"),
        ON_FRONT_PREVIEW("onFrontPreview"),
        ON_BACK_PREVIEW("onBackPreview"),
        ON_BACK_CAPTURED("onBackCaptured"),
        ON_BACK_CAPTURE_ERROR("onBackCaptureError"),
        ON_BACK_CAPTURE_SENT("onBackCaptureSent"),
        ON_VIDEO_START("onVideoStart"),
        ON_VIDEO_FRONT_START("onVideoFrontStart"),
        ON_VIDEO_FRONT_OK("onVideoFrontOk"),
        ON_VIDEO_BACK_START("onVideoBackStart"),
        ON_VIDEO_BACK_OK("onVideoBackOk"),
        ON_VIDEO_SELFIE_START("onVideoSelfieStart"),
        ON_VIDEO_SELFIE_UPLOADED("onVideoSelfieUploaded"),
        ON_VIDEO_SELFIE_UPLOADED_SOME_RETRIES("onVideoSelfieUploadedSomeRetries"),
        ON_VIDEO_TIMEOUT_ERROR("onVideoTimeoutError"),
        ON_VIDEO_ERROR("onVideoError"),
        ON_PROCESS_FINISH("onProcessFinish"),
        ON_GENERIC_ERROR("onGenericError"),
        INITIAL_INSTRUCTIONS_OPEN("initialInstructionsOpen"),
        OBVERSE_INSTRUCTIONS_OPEN("obverseInstructionsOpen"),
        FRONT_OPEN_AUTO("frontOpenAuto"),
        FRONT_OPEN_MANUAL("frontOpenManual"),
        BACK_OPEN_AUTO("backOpenAuto"),
        BACK_OPEN_MANUAL("backOpenManual"),
        SELFIE_OPEN_MANUAL("selfieOpenManual"),
        SELFIE_OPEN_AUTO("selfieOpenAuto"),
        VIDEO_INSTRUCTIONS_OPEN("videoInstructionsOpen"),
        RECORD_VIDEO_OPEN("recordVideoOpen"),
        PROCESS_FINISH_OPEN("processFinishOpen"),
        ERROR_OPEN("errorOpen");

        companion object {

            /**
             * Comparison is exact and case-sensitive, so "onprocessfinish" or a name with extra
             * spaces returns null.
             */
            public fun getFromName(stepName: String): StepEvent? {
                StepEvent.values().forEach {
                    if (it.stepName == stepName)
                        return it
                }

                return null
            }
        }
    }

    /**
     * Values are not contiguous: non-negative codes run 0 to 6 and then 9 to 13, and negative
     * codes run -1 to -25, so no constant carries 7 or 8.
     */
    public enum class ErrorCode(val value: Int, val stepName: String) {
        /**
         * This stepName ends in a space, so getFromName returns NONE only for "none " with that
         * space, not for "none".
         */
        NONE(0, "none "),
        CONNECTION_ERROR(1, "connectionError"),
        DOCUMENT_CHECK_ERROR(2, "documentCheckError"),
        PERMISSIONS_REJECTED(3, "permissionsRejected"),
        TIMEOUT_FACIL_ERROR(4, "timeoutFacialError"),
        NFC_READ_ERROR(5, "nfcReadError"),
        SELFIE_NO_FACE(6, "selfieNoFace"),
        NFC_NOT_AVAILABLE(9, "nfcNotAvailable"),
        SELFIE_BACKGROUND(10, "selfieBackground"),
        CARD_BACKGROUND(11, "cardBackground"),
        VIDEO_SELFIE_CONNECTION_ERROR(12, "videoSelfieConnectionError"),
        LEAVE_PROCESS(13, "leaveProcess"),
        UNKNOWN(-1, "unknown"),
        INCORRECT_INPUT_PARAMS(-2, "incorrectInputParams"),
        TOKEN_ERROR(-3, "tokenError"),
        WRONG_UID(-4, "wrongUID"),
        EVIDENCE_NOT_AVAILABLE(-5, "evidenceNotAvailable"),
        DOCUMENT_NOT_RECEIVE_CORRECTLY(-6, "documentNotReceivedCorrectly"),
        UNRECOGNIZED_SIGN_ID(-7, "unrecognizedSignId"),
        EMPTY_DATABASE_QUERY_RESULT(-8, "emptyDatabaseQueryResult"),
        UNRECOGNIZED_ACTION(-9, "unrecognizedAction"),
        FILE_SIZE_TOO_BIG(-10, "fileSizeTooBig"),
        EVIDENCE_ALREADY_LOADED(-11, "evidenceAlreadyLoaded"),
        CANNOT_IDENTIFY_DOCUMENT_TYPE(-12, "cannotIdentifyDocumentType"),
        EVIDENCE_NOT_ALLOWED(-13, "evidenceNotAllowed"),
        EVIDENCE_SENT_NOT_CORRESPOND_TO_THE_PREVIOUS(-14, "evidenceSentNotCorrespondToThePrevious"),
        EXPIRED_DOCUMENT(-15, "expiredDocument"),
        LOW_IMAGE_QUALITY(-16, "lowImageQuality"),
        VERIFICATION_DATA_CONFIGURATION_DISABLED(-17, "verificationDataConfigurationDisabled"),
        TRANSACTION_NOT_PROCESSED_YET(-18, "transactionNotProcessedYet"),
        ZIP_NOT_AVAILABLE(-19, "zipNotAvailable"),
        INCORRECT_MRZ_READING(-20, "incorrectMRZReading"),
        INVALID_UID(-21, "invalidUID"),
        YOUNGER_USER(-22, "youngerUser"),
        UNSUPPORTED_DOCUMENT_TYPE(-23, "unsupportedDocumentType"),
        DOCUMENT_TYPE_DOES_NOT_MATCH_EVIDENCE_TYPE(-24, "documentTypeDoesNotMatchEvidenceType"),
        INVALID_CLIENT_ID(-25, "invalidClientID");

        companion object {

            public fun getFromName(stepName: String): ErrorCode? {
                ErrorCode.values().forEach {
                    if (it.stepName == stepName)
                        return it
                }

                return null
            }

            /**
             * Scans in declaration order for a matching value: getFromValue(-3) yields
             * TOKEN_ERROR, while getFromValue(7) yields null.
             */
            public fun getFromValue(value: Int): ErrorCode? {
                ErrorCode.values().forEach {
                    if (it.value == value)
                        return it
                }

                return null
            }
        }
    }
}
