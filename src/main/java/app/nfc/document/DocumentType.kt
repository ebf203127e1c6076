package app.nfc.document

/**
 * Document type
 */
enum class DocumentType {
    /**
     * ID document
     */
    ID,

    /**
     * Passport document
     */
    PASSPORT
}
