package app.model

/**
 * Texts of the video selfie screen
 */
enum class TitleTexts(var text: String) {
    title("");

    enum class TitleTextKeys(var text: String) {
        title(""),
        success(""),
        turnDocumentSide(""),
        warning(""),
        waitingFace(""),
        upload("");
    }

    enum class BandwidthTexts(var text: String) {
        bandwidth("");
    }
}
