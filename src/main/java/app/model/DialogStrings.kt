package app.model

/**
 * Texts of the cancel process dialog
 */
enum class DialogStrings(var text: String) {
    title(""),
    description("");
}
