package strings

/**
 * Texts of the capture preview
 */
enum class PreviewStrings(var text: String) {
    title("");

    enum class PreviewButtons(var text: String) {
        ok(""),
        retry("");
    }
}
