package strings

/**
 * Title of the passport capture
 */
enum class PassportStrings(var text: String) {
    title("");
}
