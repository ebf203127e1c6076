/*
 * Declares ten plain enum constants with no fields or methods.
 */
package com.zenmeto.onboarding.commons.entity

enum class CaptureStage {
    PHOTO,
    PROGRESS,
    PERCENT,
    PROCESSING_FRONT,
    PROCESSING_BACK,
    UNKNOWN,
    CHECK,
    REC,
    SELFIE,
    DOCUMENT_BACK
}
