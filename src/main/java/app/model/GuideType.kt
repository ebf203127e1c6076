/*
 * Lists guide kinds for document sides, MRZ, NFC, selfies, video selfies and device or face
 * prompts; each one has mutable text that starts out empty.
 */
package app.model

enum class GuideType(var text: String) {
    idFront(""),
    idFrontManual(""),
    idBack(""),
    idBackManual(""),
    passport(""),
    certificate(""),
    mrzID(""),
    mrzPassport(""),
    nfc(""),
    selfie(""),
    manualSelfie(""),
    videoSelfieIDFront(""),
    videoSelfieIDBack(""),
    downDevice(""),
    rotateFace("");
}
