package strings

/**
 * Title of the certificate capture
 */
enum class CertificateStrings(var text: String) {
    title("");
}
