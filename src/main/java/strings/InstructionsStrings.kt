package strings

/**
 * Texts of the document capture instructions dialog
 */
enum class InstructionsStrings(var text: String) {
    title(""),
    description(""),
    button("");
}
