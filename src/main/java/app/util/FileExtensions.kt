package app.util

import app.text.StringParts
import java.io.File

// Returns the part of the file name after its last '.', or an empty string when there is none.
fun File.nameWithoutExtension(): String {
    return StringParts.substringAfterLast(this.name, '.', "")
}
