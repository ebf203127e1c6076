package app.datastore

import android.content.Context
import java.io.File

/**
 * Returns the app data store file.
 */
fun Context.getDataStoreFile(fileName: String): File =
    File(this.applicationContext.filesDir, "datastore/$fileName")
