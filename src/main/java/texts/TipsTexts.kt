package texts

/**
 * Texts of the tips screens
 */
enum class TipsTexts(var text: String) {
    button("");

    enum class DocumentTips(var text: String) {
        title(""),
        description1(""),
        description2(""),
        description3(""),
        description4("");
    }

    enum class SelfieTips(var text: String) {
        title(""),
        description1(""),
        description2(""),
        description3(""),
        description5("");
    }

    enum class VideoSelfieTips(var text: String) {
        title(""),
        description1(""),
        description2(""),
        description3(""),
        description4(""),
        description5("");
    }
}
