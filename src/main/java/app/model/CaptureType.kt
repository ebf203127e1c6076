/*
 * Lists the capture kinds; each one has mutable text that starts out empty.
 */
package app.model

enum class CaptureType(var text: String) {
    idObverse(""),
    idReverse(""),
    selfieVideo(""),
    readNFC(""),
    selfie(""),
    passport(""),
    certificate("");
}
