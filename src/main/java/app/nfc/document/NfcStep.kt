package app.nfc.document

/**
 * Document nfc reading steps
 */
enum class NfcStep {
    /**
     * Access Control
     */
    ACCESS_CONTROL,

    /**
     * Facial
     */
    FACIAL,

    /**
     * Chip verification
     */
    CHIP_VERIFICATION,

    /**
     * Personal data
     */
    PERSONAL_DATA
}
