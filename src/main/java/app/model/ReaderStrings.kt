package app.model

/**
 * Texts of the NFC reader screen
 */
enum class ReaderStrings(var text: String) {
    title(""),
    description("");

    enum class ReaderAccessStrings(var text: String) {
        accessControl(""),
        chipVerify(""),
        facePicture(""),
        personalData("");
    }
}
