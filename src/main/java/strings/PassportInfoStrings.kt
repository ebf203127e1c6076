package strings

/**
 * Info text of the passport capture
 */
enum class PassportInfoStrings(var text: String) {
    title("");
}
