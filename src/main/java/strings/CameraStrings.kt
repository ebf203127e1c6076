package strings

/**
 * Texts of the manual document capture
 */
enum class CameraStrings(var text: String) {
    front(""),
    reverse(""),
    manualCapture("");
}
