package app.model

/**
 * Texts of the passport instructions screen
 */
enum class PassportTexts(var text: String) {
    title(""),
    description(""),
    button("");
}
