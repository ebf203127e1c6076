package documents;

import android.net.Uri;

/**
 * Actividad que guarda un documento (PDF) elegido por el usuario cuando no se puede dejar
 * directamente en Descargas (Android anterior a 10).
 */
public interface DocumentCallback {

    void onDocumentUriReady(Uri documentUri);

    default void onDocumentOpenRequested(Uri documentUri) {
        onDocumentUriReady(documentUri);
    }
}
