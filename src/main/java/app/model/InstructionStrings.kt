package app.model

/**
 * Texts of the NFC reading instructions
 */
enum class InstructionStrings(var text: String) {
    title("");

    enum class IdInstructionStrings(var text: String) {
        text1(""),
        text2(""),
        text3(""),
        text4(""),
        text5("");
    }

    enum class PassportInstructionStrings(var text: String) {
        text1(""),
        text2(""),
        text3(""),
        text4(""),
        text5(""),
        text6("");
    }
}
