package texts

/**
 * Document side texts of the video selfie
 */
enum class CardSideTexts(var text: String) {
    obverse(""),
    reverse("");
}
