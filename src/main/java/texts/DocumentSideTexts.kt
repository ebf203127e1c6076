package texts

/**
 * Names of the document sides
 */
enum class DocumentSideTexts(var text: String) {
    front(""),
    reverse("");
}
