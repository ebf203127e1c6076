package texts

/**
 * Texts of the connection errors
 */
enum class ConnectionTexts(var text: String) {
    noConnection(""),
    errorTitle("");
}
