package app.model

/**
 * Texts of the selfie screen
 */
enum class UploadTexts(var text: String) {
    title("");

    enum class UploadTextKeys(var text: String) {
        title(""),
        upload(""),
        success("");
    }
}
