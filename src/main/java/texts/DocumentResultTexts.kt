package texts

/**
 * Texts of the document result screen
 */
enum class DocumentResultTexts(var text: String) {
    title(""),
    description(""),
    button("");
}
