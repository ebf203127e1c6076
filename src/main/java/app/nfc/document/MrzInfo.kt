/*
 * Holds the document number and two dates used for BAC, storing each date reordered to year, month
 * and day.
 */
package app.nfc.document

import com.zenmeto.onboarding.commons.entity.DateUtils

class MrzInfo {
    var documentNumber: String? = null
    var dateOfBirth: String? = null
    var dateOfExpiry: String? = null

    constructor(documentNumber: String?, dateOfBirth: String, dateOfExpiry: String) {
        this.documentNumber = documentNumber

        // A date that DateUtils rejects is stored as an empty string instead of being reordered.
        this.dateOfBirth = if (DateUtils.isValidDate(dateOfBirth)) {
            parseToBACFormat(dateOfBirth)
        } else {
            ""
        }

        this.dateOfExpiry = if (DateUtils.isValidDate(dateOfExpiry)) {
            parseToBACFormat(dateOfExpiry)
        } else {
            ""
        }
    }

    constructor()

    // Reorders a day, month, year date into year + month + day for BAC
    private fun parseToBACFormat(date: String): String {
        val start = date.length - 2
        val finnish = date.length

        val yy = date.substring(start, finnish)

        // Day and month are taken from fixed positions, so "25/12/1990" gives "90" + "12" + "25" =
        // "901225".
        return yy + date.substring(3, 5) + date.substring(0, 2)
    }
}
