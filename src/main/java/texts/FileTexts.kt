package texts

/**
 * File texts
 */
enum class FileTexts(var text: String) {
    file_key("");
}
