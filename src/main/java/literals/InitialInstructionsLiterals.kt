package literals

/**
 * Texts of the initial instructions screen
 */
enum class InitialInstructionsLiterals(var text: String) {
    title(""),
    description(""),
    button("");
}
