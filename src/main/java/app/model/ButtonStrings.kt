package app.model

/**
 * Texts of the common buttons
 */
enum class ButtonStrings(var text: String) {
    ok(""),
    yes(""),
    no(""),
    cancel(""),
    retry("");
}
