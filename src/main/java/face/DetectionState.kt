package face

/**
 * Face detection states
 */
enum class DetectionState {
    /**
     * Declaration order sets each ordinal; NO_DETECTION is ordinal 0 and the DetectionStatus
     * default.
     */
    NO_DETECTION,
    DETECTED,
    CLOSER,
    FURTHER,
    MULTI_FACE,
    ROTATED
}
