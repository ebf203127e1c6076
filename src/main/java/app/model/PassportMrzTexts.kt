package app.model

/**
 * Texts of the passport MRZ instructions screen
 */
enum class PassportMrzTexts(var text: String) {
    title(""),
    description(""),
    button("");
}
