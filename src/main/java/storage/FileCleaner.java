package storage;

import java.io.File;

/**
 * Borrado del contenido de directorios de la aplicación (cachés).
 */
public final class FileCleaner {

    private FileCleaner() {
    }

    /** Borra todo lo que contiene {@code directory}, dejando el directorio. */
    public static void deleteContents(File directory) {
        if (directory != null) {
            File[] children = directory.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        deleteContents(child);
                    }
                    child.delete();
                }
            }
        }
    }
}
