/*
 * Collects the fields of an identity document read over NFC. parseNfcData(DG1File) fills the MRZ
 * fields for ID1 and ID3 documents. parseNfcData(DG11File) adds the address, the place of birth
 * and the full birth date. The two overloads set separate fields, so they can run in either order.
 * MRZ dates go through getFormatedDate, and name parts have their '<' fillers turned into spaces
 * and are trimmed at both ends. toJSON then writes the collected values into a JSON object with
 * snake_case keys.
 */
package app.nfc.document

import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.FileHelper
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import net.sf.scuba.data.Gender
import org.jmrtd.lds.DG11File
import org.jmrtd.lds.DG1File
import org.jmrtd.lds.MRZInfo
import org.json.JSONException
import org.json.JSONObject

class DocumentData {
    /**
     * Session logger, used here only to report a date that fails to parse.
     */
    private val dobLog = OnboardingSession.dobLog

    var documentNumber: String? = null //ID
    var checkDigitOfBirthDate: String? = null
    var dateOfExpiry: String? = null //DD/MM/YYYY
    var sex: String? = null

    var issuingState: String? = null
    var surnameAndGivenNames: String? = null
    var nationality: String? = null
    var nationalityCode: String? = null
    var givenNames: String? = null
    var optionalData: String? = null
    var optionalData2: String? = null
    var issuingStateCode: String? = null
    /**
     * Whole MRZ text from MRZInfo.toString(); parseNfcData splits it on newlines and reads check
     * digits at fixed character offsets of those lines.
     */
    var mrzLines: String? = null

    var checkDigitOfNumber: String? = null
    var documentClassCode: String? = null
    var checkDigitOfExpiryDate: String? = null
    var dateOfBirth: String? = null
    var surname: String? = null
    var finalCheckDigit: String? = null
    var checkDigitOfOptionalData: String? = null
    var personalNumber: String? = null
    /**
     * Comes from DG11 as a Date, while dateOfBirth is the MRZ birth date as a formatted string.
     */
    var fullDataOfBirth: Date? = null
    var address: String? = null
    var placeOfBirthCity: String? = null

    /**
     * Converts an MRZ yyMMdd date into dd/MM/yyyy, e.g. "850312" becomes "12/03/1985"; on a
     * ParseException it logs and returns the input unchanged, so callers may get the raw MRZ form
     * back.
     */
    private fun getFormatedDate(date: String, birthDate: Boolean = false): String {
        var date: String = date
        try {
            val formatSource = SimpleDateFormat("yyMMdd")
            // For birth dates the two-digit year window starts 100 years ago, so every year
            // resolves into the past century; expiry dates keep SimpleDateFormat's default window,
            // which reaches 20 years ahead.
            if (birthDate) formatSource.set2DigitYearStart(Calendar.getInstance().apply { add(Calendar.YEAR, -100) }.time)
            val formatTarget: DateFormat = SimpleDateFormat("dd/MM/yyyy")
            date = formatTarget.format(formatSource.parse(date))
        } catch (e: ParseException) {
            dobLog!!.error(TAG, e.message)
        }
        return date
    }

    /**
     * Parse the nfc data and fills in the object.
     *
     * @param dg11
     */
    fun parseNfcData(dg11: DG11File) {
        // DG11 gives address and place of birth as lists of parts; they are joined with "^" as the
        // separator.
        address = FileHelper.join(dg11.permanentAddress, "^")
        placeOfBirthCity = FileHelper.join(dg11.placeOfBirth, "^")
        fullDataOfBirth = dg11.fullDateOfBirth
    }

    /**
     * Parse the nfc data and fills in the object.
     *
     * @param dg1
     */
    fun parseNfcData(dg1: DG1File) {
        // Only TD1 (ID1) and TD3 (ID3) layouts are handled; for any other document type every
        // field is left as it was.
        if (dg1.mrzInfo.documentType == MRZInfo.DOC_TYPE_ID1) { //Document ID1
            mrzLines = dg1.mrzInfo.toString()
            val lines: Array<String> =
                mrzLines!!.split("\\n".toRegex()).toTypedArray()
            documentNumber = dg1.mrzInfo.documentNumber
            // In the two-line TD1 branch, offset 6 of the second MRZ line is the birth-date check
            // digit and offset 14 is the expiry check digit.
            checkDigitOfBirthDate = lines[1]?.substring(6, 7)
            dateOfExpiry = getFormatedDate(dg1.mrzInfo.dateOfExpiry)
            optionalData = dg1.mrzInfo.optionalData1
            // Gender maps to "M" or "F"; any other value, including unspecified, gives "U".
            sex = when {
                dg1?.mrzInfo?.gender == Gender.MALE -> "M"
                dg1?.mrzInfo?.gender == Gender.FEMALE -> "F"
                else -> "U"
            }
            personalNumber = dg1.mrzInfo.personalNumber
            nationalityCode = dg1.mrzInfo.nationality
            var secondaryIds: String = dg1.mrzInfo.secondaryIdentifier
            // '<' fillers become spaces, and the loop then trims characters at or below U+0020
            // from both ends. For example, "JOHN<PAUL<<" becomes "JOHN PAUL", and inner spaces
            // stay.
            secondaryIds = secondaryIds.replace("<", " ")
            var start = 0
            var end: Int = secondaryIds.length - 1
            var moveStart = true
            while (start <= end) {
                val c = secondaryIds[if (moveStart) start else end]
                val check = c.code <= ' '.code
                if (moveStart) {
                    if (check) {
                        start++
                    } else {
                        moveStart = false
                    }
                } else {
                    if (check) {
                        end--
                    } else {
                        break
                    }
                }
            }
            // For an empty identifier end is -1, the loop never runs, and the result is an empty
            // string.
            givenNames = secondaryIds.subSequence(start, end + 1).toString()
            issuingStateCode = dg1.mrzInfo.issuingState
            // Offset 14 of the first TD1 line holds the document number check digit.
            checkDigitOfNumber = lines[0]?.substring(14, 15)
            documentClassCode = dg1.mrzInfo.documentCode
            checkDigitOfExpiryDate = lines[1]?.substring(14, 15)
            dateOfBirth = getFormatedDate(dg1.mrzInfo.dateOfBirth, true)
            var primaryIds: String = dg1.mrzInfo.primaryIdentifier
            primaryIds = primaryIds.replace("<", " ")
            var start2 = 0
            var end2: Int = primaryIds.length - 1
            var moveStart2 = true
            while (start2 <= end2) {
                val c = primaryIds[if (moveStart2) start2 else end2]
                val check = c.code <= ' '.code
                if (moveStart2) {
                    if (check) {
                        start2++
                    } else {
                        moveStart2 = false
                    }
                } else {
                    if (check) {
                        end2--
                    } else {
                        break
                    }
                }
            }
            surname = primaryIds.subSequence(start2, end2 + 1).toString()
            // Final (composite) check digit is the last character of the second MRZ line.
            finalCheckDigit = lines[1].substring(lines[1].length - 1, lines[1].length)
            // Surname first, then given names, separated by one space, e.g. "DOE JOHN PAUL".
            surnameAndGivenNames = "$surname $givenNames"
        } else if (dg1.mrzInfo.documentType == MRZInfo.DOC_TYPE_ID3) { //Document ID3
            mrzLines = dg1.mrzInfo.toString()
            val lines: Array<String> =
                mrzLines!!.split("\\n".toRegex()).toTypedArray()
            documentNumber = dg1.mrzInfo.documentNumber
            // In the TD3 branch the second line carries the check digits at offsets 9 (number), 19
            // (birth) and 27 (expiry).
            checkDigitOfBirthDate = lines[1]?.substring(19, 20)
            dateOfExpiry = getFormatedDate(dg1.mrzInfo.dateOfExpiry)
            var data: String = dg1.mrzInfo.optionalData1
            // Split on '<': the first piece becomes optionalData and the last piece
            // checkDigitOfOptionalData. For example, "AB123<<<<7" gives "AB123" and "7"; if there
            // is no '<', both get the whole string.
            val list = data.split("<".toRegex()).toTypedArray()
            data = list[0]
            optionalData = data
            checkDigitOfOptionalData = list[list.size - 1]
            sex = when {
                dg1?.mrzInfo?.gender == Gender.MALE -> "M"
                dg1?.mrzInfo?.gender == Gender.FEMALE -> "F"
                else -> "U"
            }
            // For TD3 the personal number is the first piece of the optional data, not
            // MRZInfo.personalNumber as in the ID1 branch.
            personalNumber = optionalData
            nationalityCode = dg1.mrzInfo.nationality
            var secondaryIds: String = dg1.mrzInfo.secondaryIdentifier
            secondaryIds = secondaryIds.replace("<", " ")
            var start = 0
            var end: Int = secondaryIds.length - 1
            var moveStart = true
            while (start <= end) {
                val c = secondaryIds[if (moveStart) start else end]
                val check = c.code <= ' '.code
                if (moveStart) {
                    if (check) {
                        start++
                    } else {
                        moveStart = false
                    }
                } else {
                    if (check) {
                        end--
                    } else {
                        break
                    }
                }
            }
            givenNames = secondaryIds.subSequence(start, end + 1).toString()
            issuingStateCode = dg1.mrzInfo.issuingState
            checkDigitOfNumber = lines[1]?.substring(9, 10)
            documentClassCode = dg1.mrzInfo.documentCode
            checkDigitOfExpiryDate = lines[1]?.substring(27, 28)
            dateOfBirth = getFormatedDate(dg1.mrzInfo.dateOfBirth, true)
            var primaryIds: String = dg1.mrzInfo.primaryIdentifier
            primaryIds = primaryIds.replace("<", " ")
            var start2 = 0
            var end2: Int = primaryIds.length - 1
            var moveStart2 = true
            while (start2 <= end2) {
                val c = primaryIds[if (moveStart2) start2 else end2]
                val check = c.code <= ' '.code
                if (moveStart2) {
                    if (check) {
                        start2++
                    } else {
                        moveStart2 = false
                    }
                } else {
                    if (check) {
                        end2--
                    } else {
                        break
                    }
                }
            }
            surname = primaryIds.subSequence(start2, end2 + 1).toString()
            // Same last-character rule as the ID1 branch, using safe calls that fall back to 0 for
            // the offsets.
            finalCheckDigit = lines[1]?.substring(lines[1]?.length?.minus(1) ?: 0, lines[1]?.length ?: 0)
            surnameAndGivenNames = "$surname $givenNames"
        }
    }

    /**
     * Uses org.json, which drops a key whose value is null, so any field never set is left out of
     * the output rather than written as null.
     */
    @Throws(JSONException::class)
    fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("document_number", documentNumber)
        json.put("check_digit_of_birth_date", checkDigitOfBirthDate)
        json.put("date_of_expiry", dateOfExpiry)
        json.put("optional_data", optionalData)
        json.put("sex", sex)
        json.put("personal_number", personalNumber)

        json.put("issuing_state", issuingState)
        json.put("surname_and_given_names", surnameAndGivenNames)
        json.put("nationality_code", nationalityCode)
        json.put("nationality", nationality)
        json.put("given_names", givenNames)
        json.put("issuing_state_code", issuingStateCode)
        json.put("mrz_lines", mrzLines)
        json.put("check_digit_of_document_number", checkDigitOfNumber)
        json.put("document_class_code", documentClassCode)
        json.put("check_digit_of_expiry_date", checkDigitOfExpiryDate)
        json.put("date_of_birth", dateOfBirth)
        json.put("surname", surname)
        json.put("final_check_digit", finalCheckDigit)
        json.put("address", address)
        json.put("place_of_birth_city", placeOfBirthCity)
        return json
    }

    /**
     * Document type constants mirror MRZInfo, with 0 added for a document type that is not
     * specified.
     */
    companion object {
        private val TAG = DocumentData::class.java.simpleName
        const val DOC_TYPE_UNSPECIFIED = 0
        const val DOC_TYPE_ID1 = MRZInfo.DOC_TYPE_ID1
        const val DOC_TYPE_ID2 = MRZInfo.DOC_TYPE_ID2
        const val DOC_TYPE_ID3 = MRZInfo.DOC_TYPE_ID3
    }
}
