package app.model

/**
 * Texts of the ID MRZ instructions screen
 */
enum class IdMrzTexts(var text: String) {
    title(""),
    description(""),
    button("");
}
