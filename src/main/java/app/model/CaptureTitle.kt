package app.model

/**
 * Titles of the document capture screens
 */
enum class CaptureTitle(var text: String) {
    front(""),
    reverse("");
}
