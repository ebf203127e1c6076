/*
 * Converts date text from the read pattern "d MMM yyyy HH:mm:ss" to the write pattern
 * "dd/MMMM/yyyy HH:mm". It turns write-pattern text into epoch milliseconds and checks text
 * strictly as dd/MM/yyyy. The two shared formatters in the companion are reused by each call.
 */
package com.zenmeto.onboarding.commons.entity

import com.zenmeto.onboarding.OnboardingSession
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Generic Date utility class.
 */
class DateUtils {
    /**
     * Utility singleton used to read and write dates.
     */
    companion object {
        private val TAG = DateUtils::class.java.simpleName
        /**
         * Month names in both patterns follow the device's default locale, so accepted input and
         * output text change with it.
         */
        val dateReadFormat: DateFormat = SimpleDateFormat("d MMM yyyy HH:mm:ss", Locale.getDefault())
        val dateWriteFormat: DateFormat = SimpleDateFormat("dd'/'MMMM'/'yyyy HH:mm", Locale.getDefault())

        @Throws(ParseException::class)
        fun formatDate(date: String?): String {
            // Text that does not match the read pattern throws ParseException to the caller rather
            // than being caught here.
            val parsedDate = dateReadFormat.parse(date)
            return dateWriteFormat.format(parsedDate)
        }

        fun getTimeByDate(date: String?): Long? {
            try {
                // Expects the write pattern, such as the output of formatDate; a mismatch is
                // logged and gives null.
                val parsedDate = dateWriteFormat.parse(date)
                return parsedDate.time
            } catch (e: ParseException) {
                OnboardingSession.dobLog!!.error(TAG, e.toString())
            }

            return null
        }

        fun isValidDate(inDate: String?): Boolean {
            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
            // Strict parsing rejects out-of-range fields, such as day 31 in month 02, which
            // lenient parsing would roll into the next month.
            dateFormat.isLenient = false
            try {
                dateFormat.parse(inDate)
            } catch (pe: ParseException) {
                pe.printStackTrace()
                return false
            }

            return true
        }
    }
}
