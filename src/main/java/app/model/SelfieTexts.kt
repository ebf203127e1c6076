package app.model

/**
 * Texts of the selfie instructions screen
 */
enum class SelfieTexts(var text: String) {
    title(""),
    description(""),
    button("");
}
