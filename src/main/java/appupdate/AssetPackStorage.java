/*
 * Measures how many bytes the app's assetpacks folder under its files directory occupies.
 */
package appupdate;

import android.content.Context;

import java.io.File;

final class AssetPackStorage {


    private final Context context;

    /**
     * Recursively sums file lengths. A non-directory returns its own length, and a directory whose
     * listing comes back null counts as 0. Example: files of 10 and 20 bytes plus an empty
     * subfolder give 30.
     */
    private static long directorySize(File directory) {
        long length = 0L;
        if (!directory.isDirectory()) {
            return directory.length();
        } else {
            File[] files = directory.listFiles();

            if (files != null) {
                for (File file : files) {
                    length += directorySize(file);
                }
            }

            return length;
        }
    }

    /**
     * If the folder is missing, isDirectory is false and File.length returns 0.
     */
    final long getAssetPacksSize() {
        return directorySize(new File(this.context.getFilesDir(), "assetpacks"));
    }

    AssetPackStorage(Context context) {
        this.context = context;
    }

}
