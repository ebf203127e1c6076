/*
 * Parses a preferences map from a stream and rethrows protobuf parse failures as a
 * CorruptionException, so callers deal with an unreadable preferences file through one exception
 * type.
 */
package app.storage

import androidx.datastore.preferences.PreferencesProto
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import androidx.datastore.core.CorruptionException
import java.io.InputStream

/**
 * Reads preferences data as a [PreferencesProto.PreferenceMap] proto from an input stream.
 */
class PreferencesSerializer {
    companion object {
        @Throws(CorruptionException::class)
        fun parseFrom(input: InputStream): PreferencesProto.PreferenceMap =
            try {
                PreferencesProto.PreferenceMap.parseFrom(input)
            } catch (e: InvalidProtocolBufferException) {
                // The protobuf exception stays attached as the cause.
                throw CorruptionException("Unable to parse preferences proto.", e)
            }
    }
}
