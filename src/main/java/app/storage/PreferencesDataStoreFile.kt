package app.storage

import android.content.Context
import app.datastore.getDataStoreFile
import java.io.File

/**
 * Returns the file in which the preferences data with the given [name] is stored.
 *
 * @param name The preferences data identifier.
 */
fun Context.preferencesFile(name: String): File =
    this.getDataStoreFile("$name.preferences_pb")
