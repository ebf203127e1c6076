package texts

/**
 * Texts of the manual selfie instructions dialog
 */
enum class InstructionTexts(var text: String) {
    title(""),
    description(""),
    button("");
}
