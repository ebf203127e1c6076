package com.zenmeto.onboarding

/**
 * Process-wide mutable flags shared by every caller of this object.
 */
object OnboardingPreviewSettings{
    /**
     * If false don't show the captured document
     */
    var previewDocument = true
    /**
     * If false don't show the captured selfie
     */
    var previewSelfie = true

}
