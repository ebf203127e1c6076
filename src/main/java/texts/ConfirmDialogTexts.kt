package texts

/**
 * Texts of the confirmation dialog
 */
enum class ConfirmDialogTexts(var text: String) {
    title(""),
    body(""),
    accept(""),
    cancel("");
}
