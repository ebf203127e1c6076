/*
 * Static, stateless helpers that read a string resource, copy a file byte for byte, join strings
 * with a separator, and strip repeated copies of a substring from both ends of a text.
 */
package com.zenmeto.onboarding.commons.entity

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class FileHelper {

    companion object {

        private val TAG = FileHelper::class.java.simpleName

        // Get a String from a String resource:
        // -----------------------------
        fun getString(resourceId: Int, context: Context): String {
            return context.getString(resourceId)
        }

        // Copy file:
        // ------------------------------------------
        @Throws(IOException::class)
        fun copy(src: String?, dst: String?) {
            // The output is opened inside the input's use block, so both streams close even if
            // opening the output or copying fails.
            val inputStream = FileInputStream(File(src))
            inputStream.use { input ->
                val outputStream = FileOutputStream(File(dst))
                outputStream.use { output ->
                    val buffer = ByteArray(1024)
                    var n = 0
                    while (input.read(buffer).also { n = it } > 0) {
                        output.write(buffer, 0, n)
                    }
                }
            }
        }

        // Join list with string:
        // ------------------------------------------
        fun join(list: List<String>, join: String?): String {
            val builder = StringBuilder()
            // The separator goes before every item but the first, so a, b, c joined by a comma
            // gives a,b,c and an empty list gives an empty string.
            var delim: String? = ""
            for (s in list) {
                builder.append(delim).append(s)
                delim = join
            }
            return builder.toString()
        }

        // Trim string at the start and end with string:
        // ------------------------------------------
        fun trimStringByString(text: String, trimBy: String): String {
            // An empty trimBy would never advance the indexes
            if (trimBy.isEmpty()) {
                return text
            }
            var beginIndex = 0
            var endIndex = text.length

            // Whole copies are removed from the front first, then from what remains at the back,
            // so text aaa trimmed by aa gives a, and text made only of copies gives an empty
            // string.
            while (text.substring(beginIndex, endIndex).startsWith(trimBy)) {
                beginIndex += trimBy.length
            }
            while (text.substring(beginIndex, endIndex).endsWith(trimBy)) {
                endIndex -= trimBy.length
            }
            return text.substring(beginIndex, endIndex)
        }

    }
}
