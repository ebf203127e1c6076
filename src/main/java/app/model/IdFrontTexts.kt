package app.model

/**
 * Texts of the ID front instructions screen
 */
enum class IdFrontTexts(var text: String) {
    title(""),
    description(""),
    button("");
}
