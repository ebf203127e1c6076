package app.model

/**
 * Guide texts of the document capture screens
 */
enum class CaptureGuide(var text: String) {
    front(""),
    reverse("");
}
