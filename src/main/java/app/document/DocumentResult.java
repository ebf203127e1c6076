package app.document;

/**
 * Result of reading the MRZ of a document: the type of document found, the MRZ text and its lines
 */
public class DocumentResult {

    public enum DocumentType {
        ID_CARD, PASSPORT, OTHER
    }

    private DocumentType documentType;
    private String data;
    private String[] mrzLines;

    public DocumentResult(DocumentType documentType, String data, String[] mrzLines) {
        this.documentType = documentType;
        this.data = data;
        this.mrzLines = mrzLines;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String[] getMrzLines() {
        return mrzLines;
    }

    public void setMrzLines(String[] mrzLines) {
        this.mrzLines = mrzLines;
    }
}
