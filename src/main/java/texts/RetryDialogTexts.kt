package texts

/**
 * Texts of the retry dialog
 */
enum class RetryDialogTexts(var text: String) {
    title("");

    enum class Buttons(var text: String) {
        ok(""),
        retry("");
    }
}
