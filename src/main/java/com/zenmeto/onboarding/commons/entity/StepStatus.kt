package com.zenmeto.onboarding.commons.entity

import app.steps.ObStep

/**
 * All fields are read-only once built. stepType and both additional-info fields may be null, and
 * the two-argument constructor leaves the extra fields null. additionalInfo is a string even for
 * RETRIES or PERIOD_IN_SEC, so readers parse it according to additionalInfoType.
 */
class StepStatus
(
    /**
     * The Step Type
     */
    val stepType: ObStep.StepType?,
    /**
     * The Step State
     */
    val state: StepState,
    /**
     * The Additional Info Type
     */
    val additionalInfoType: AdditionalInfoType?,
    /**
     * The Additional Info
     */
    val additionalInfo: String?
) {

    /**
     * The Step State
     */
    enum class StepState {
        /**
         * The Step started
         */
        START,
        /**
         * The Step has an error
         */
        ERROR,
        /**
         * On Facial Scan
         */
        FACIAL_SCAN,
        /**
         * An error occurred during a Facial Scan.
         */
        FACIAL_SCAN_ERROR,
        /**
         * An error occurred during a Facial Scan (timeout).
         */
        FACIAL_SCAN_TIMEOUT_ERROR,
        /**
         * An error occurred during a Passport Scan.
         */
        PASSPORT_SCAN_ERROR,
        /**
         * An error occurred during a Document Scan.
         */
        DOC_SCAN_ERROR,
        /**
         * The document is expired
         */
        EXPIRED,
        /**
         * An error occurred during a files upload.
         */
        ERROR_UPLOAD_FILE,
        /**
         * The Step is over
         */
        END,
        /**
         * The step was uploaded
         */
        UPLOADED,
        /**
         * The video front is started
         */
        VIDEO_FRONT_START,
        /**
         * The video front is ended
         */
        VIDEO_FRONT_OK,
        /**
         * The video back is started
         */
        VIDEO_BACK_START,
        /**
         * The video back is ended
         */
        VIDEO_BACK_OK
    }

    /**
     * The Additional Info Types
     */
    enum class AdditionalInfoType {
        /**
         * Number of retries of the step
         */
        RETRIES,
        /**
         * A period in seconds
         */
        PERIOD_IN_SEC
    }

    /**
     * Constructor
     *
     * @param stepType The Step Type
     * @param state    The Step State
     */
    constructor( stepType: ObStep.StepType?, state: StepState) : this(stepType, state, null, null)

}
