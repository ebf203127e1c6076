package app.util

import java.io.File

// Returns the part of the file name after its last '.', or an empty string when there is none.
fun File.nameWithoutExtension(): String {
    return this.name.substringAfterLast('.', "")
}
