package strings

/**
 * Info text of the certificate capture
 */
enum class CertificateInfoStrings(var text: String) {
    title("");
}
