package app.model

/**
 * Texts of the ID back instructions screen
 */
enum class IdBackTexts(var text: String) {
    title(""),
    description(""),
    button("");
}
