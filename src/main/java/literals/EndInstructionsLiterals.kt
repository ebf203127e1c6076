package literals

/**
 * Texts of the end instructions screen
 */
enum class EndInstructionsLiterals(var text: String) {
    title(""),
    description(""),
    button("");
}
