package app.model

/**
 * Texts of the video selfie instructions screen
 */
enum class VideoSelfieTexts(var text: String) {
    title(""),
    description(""),
    button("");
}
