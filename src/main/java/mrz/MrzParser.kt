package mrz

import android.text.TextUtils
import com.zenmeto.doblogger.library.entities.ConnectionData
import com.zenmeto.onboarding.OnboardingConfig
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.FileHelper
import logging.Logger
import logging.LoggerImpl
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Reads ICAO-style fixed-width MRZ lines by character position. A TD3 line must have at least 44
 * characters and a TD1 line at least 30, or substring throws StringIndexOutOfBoundsException.
 */
class MrzParser(mrzLines: Array<String>, type: MrzType) {

    var lines = mrzLines

    /**
     * Each parser builds its own logger from the OnboardingConfig and OnboardingSession values
     * present at construction.
     */
    private var dobLog: Logger? = initDoBLogger()

    companion object {

        private val TAG: String = MrzParser::class.java.simpleName

        // Any environment not matched below stays DES.
        fun initDoBLogger(): Logger{
            //Logging entity
            var environment = ConnectionData.Environment.DES
            when{
                OnboardingConfig.environment == OnboardingConfig.Environment2.API ->
                    environment = ConnectionData.Environment.API
                OnboardingConfig.environment == OnboardingConfig.Environment2.DEMO ->
                    environment = ConnectionData.Environment.DEMO
                OnboardingConfig.environment == OnboardingConfig.Environment2.PRE ->
                    environment = ConnectionData.Environment.PRE
                OnboardingConfig.environment == OnboardingConfig.Environment2.PRO ->
                    environment = ConnectionData.Environment.PRO
            }
            val connectionLogData = ConnectionData(environment , OnboardingSession.userId, OnboardingConfig.bearer)
            return LoggerImpl.init(OnboardingConfig.logEnable,OnboardingConfig.showLogs, connectionLogData)
        }
    }

    /**
     * The document class code.
     */
    var documentClassCode: String? = null

    /**
     * The issuing state code.
     */
    var issuingStateCode: String? = null

    /**
     * The surname.
     */
    var surname: String? = null
    /**
     * The second surname.
     */
    var secondSurname: String? = null
    /**
     * The given names.
     */
    var name: String? = null
    /**
     * The document number.
     */
    var documentNumber: String? = null
    /**
     * The individual's nationality code.
     */
    var nationalityCode: String? = null
    /**
     * The individual's birthdate.
     */
    var dateOfBirth: String? = null
    /**
     * The check digit for the birthdate.
     */
    var dateOfBirthCheckDigit: String? = null
    /**
     * The individual's sex.
     */
    var sex: String? = null
    /**
     * The document expiration date.
     */
    var dateOfExpiry: String? = null
    /**
     * The check digit for the document's expiration date.
     */
    var dateOfExpiryCheckDigit: String? = null
    /**
     * The check digit for document number.
     */
    var documentNumberCheckDigit: String? = null
    /**
     * The first optional data block.
     */
    var optionalData1: String? = null
    /**
     * The first optional data check digit.
     */
    var optionalDataCheckDigit1: String? = null
    /**
     * The second optional data block. (TD1 only...)
     */
    var optionalData2: String? = null
    /**
     * The second optional data check digit.
     */
    var optionalDataCheckDigit2: String? = null
    /**
     * The final check digit, checking the integrity of the entire document.
     */
    var finalCheckDigit: String? = null
    /**
     * The final check digit string, which includes the document number (and check digit),
     * the date of birth (and check digit), the document expiry (and check digit) and the optional data blocks (if present).
     */
    var finalCheckDigitString: String? = null
    /**
     * The full MRZ string, with new lines separating each line.
     */
    var fullMrzString: String? = null

    init {
        // Only TD1 and TD3 are parsed. Any other type leaves every field null.
        when (type) {
            MrzType.TD1 -> this.computeTD1()
            MrzType.TD3 -> this.computeTD3()
            else -> {
            }
        }
    }

    /**
     * Computes for Passports
     */
    private fun computeTD3() {

        // Needs at least two lines, or this throws ArrayIndexOutOfBoundsException.
        val line1 = lines[0]
        val line2 = lines[1]

        this.documentClassCode = line1?.substring(0, 2)
        this.issuingStateCode = line1?.substring(2, 5)

        //Extra, getting surname and names
        line1?.let {
            this.processSurnameAndGivenNames(it.substring(5, 44))
        }
        this.documentNumber = line2?.substring(0, 9)
        this.documentNumberCheckDigit = line2?.substring(9, 10)
        this.nationalityCode = line2?.substring(10, 13)
        this.dateOfBirth = line2?.substring(13, 19)
        this.dateOfBirthCheckDigit = line2?.substring(19, 20)
        this.sex = line2?.substring(20, 21)
        this.dateOfExpiry = line2?.substring(21, 27)
        this.dateOfExpiryCheckDigit = line2?.substring(27, 28)
        this.optionalData1 = line2?.substring(28, 42)
        this.optionalDataCheckDigit1 = line2?.substring(42, 43)
        this.finalCheckDigit = line2?.substring(43, 44)
        // Joins columns 0-9 (document number and check), 13-19 (birth date and check) and 21-42
        // (expiry, check, optional data and check). Nationality and sex are skipped. That gives 10
        // + 7 + 22 = 39 characters.
        this.finalCheckDigitString = "${line2?.substring(0, 10)}${line2?.substring(13, 20)}${line2?.substring(21, 43)}"

        this.fullMrzString = """
            $line1
            $line2
            """.trimIndent()
    }

    /**
     * Splits the name field into surname and given names.
     */
    private fun processSurnameAndGivenNames(line1: String) {

        val trimmedLine1 = FileHelper.trimStringByString(line1, "<")
        // A trimmed field "SMITH<<JOHN<PAUL" splits into "SMITH" and "JOHN<PAUL", and single '<'
        // then becomes a space.
        val splitted = trimmedLine1.split("<<".toRegex()).toTypedArray()

        // Without exactly one "<<" separator, surname and name stay null.
        if (splitted.size == 2) {
            this.surname = splitted[0].replace("<", " ")
            this.name = splitted[1].replace("<", " ")
        }
    }

    /**
     * Parses the three lines of a TD1 MRZ.
     */
    fun computeTD1() {

        // Needs at least three lines.
        val line1 = lines[0]
        val line2 = lines[1]
        val line3 = lines[2]

        this.documentClassCode = line1?.substring(0, 2)
        this.issuingStateCode = line1?.substring(2, 5)
        this.documentNumber = line1?.substring(5, 14)
        this.documentNumberCheckDigit = line1?.substring(14, 15)
        this.optionalData1 = line1?.substring(15, 30)
        this.dateOfBirth = line2?.substring(0, 6)
        this.dateOfBirthCheckDigit = line2?.substring(6, 7)
        this.sex = line2?.substring(7, 8)
        this.dateOfExpiry = line2?.substring(8, 14)
        this.dateOfExpiryCheckDigit = line2?.substring(14, 15)
        this.nationalityCode = line2?.substring(15, 18)
        this.optionalData2 = line2?.substring(18, 29)
        this.finalCheckDigit = line2?.substring(29, 30)
        this.finalCheckDigitString =
            "${line1?.substring(5, 30)}${this.dateOfBirth}${this.dateOfBirthCheckDigit}${this.dateOfExpiry}${this.dateOfExpiryCheckDigit}${this.optionalData2}"

        this.fullMrzString = """
            $line1
            $line2
            $line3
            """.trimIndent()

        //Extra, getting surname and names
        line3?.let {
            this.processSurnameAndGivenNames(it.substring(0, 30))
        }
    }

    fun getDateOfBirthFormatted(): String? {
        return try {
            val parser = SimpleDateFormat("yyMMdd")
            // Two-digit years resolve into the 100 years ending today, so a birth date never lands
            // in the future.
            parser.set2DigitYearStart(Calendar.getInstance().apply { add(Calendar.YEAR, -100) }.time)
            val date = parser.parse(this.dateOfBirth)
            val formatter = SimpleDateFormat("dd/MM/yyyy")
            formatter.format(date)
        }catch (e: ParseException) {
            dobLog!!.error(TAG, e.message)
            // On a ParseException the raw yyMMdd value is returned unformatted.
            this.dateOfBirth ?: return null
        }
    }

    fun getDateOfExpiryFormatted(): String? {
        return try {
            val parser = SimpleDateFormat("yyMMdd")
            // Uses the SimpleDateFormat default pivot, which maps years into the window from 80
            // years before to 20 years after now.
            val date = parser.parse(this.dateOfExpiry)
            val formatter = SimpleDateFormat("dd/MM/yyyy")
            formatter.format(date)
        }catch (e: ParseException) {
            dobLog!!.error(TAG, e.message)
            this.dateOfExpiry ?:return null
        }
    }

    fun toJSON(): JSONObject {

        //Some fields need to be formatted
        /*
        Expiry date DD/MM/YYYY
        Date of birth DD/MM/YYYY
        Surname + name
         */

        var json = JSONObject()
        json.put("document_number", this.documentNumber)
        json.put("check_digit_of_birth_date", this.dateOfBirthCheckDigit)
        json.put("date_of_expiry", this.getDateOfExpiryFormatted())
        json.put("optional_data", this.optionalData1!!.replace("<",""))
        json.put("sex", this.sex)
        // For "ESP" nationality the same cleaned optional data is also sent as personal_number.
        if (this.nationalityCode == "ESP") json.put("personal_number", this.optionalData1!!.replace("<",""))
        json.put("surname_and_given_names", "${this.surname} ${this.name}")
        json.put("nationality_code", this.nationalityCode)
        json.put("given_names", this.name)
        json.put("issuing_state_code", this.issuingStateCode)
        // Sends the lines as passed in, joined with '\n'.
        json.put("mrz_lines", TextUtils.join("\n", this.lines))
        json.put("check_digit_of_document_number", this.documentNumberCheckDigit)
        json.put("document_class_code", this.documentClassCode)
        json.put("check_digit_of_expiry_date", this.dateOfExpiryCheckDigit)
        json.put("date_of_birth", this.getDateOfBirthFormatted())
        json.put("surname", this.surname)
        json.put("final_check_digit", this.finalCheckDigit)

        return json
    }
}
