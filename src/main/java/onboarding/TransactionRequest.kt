/*
 * Holds the fields of a transaction request and turns them into a JSON string through the json
 * property. Callers either pass every field to the full constructor or use the no-argument one.
 * That one sets priority and maxRetries to 3 and maxProcessTime to 30, and leaves strings empty
 * and flags false. Each read of json builds a fresh JSONObject from the current field values, so
 * field changes made after construction show up in the next read.
 */
package onboarding

import org.json.JSONException
import org.json.JSONObject

class TransactionRequest {

    var userID: String = ""
    /**
     * The explicit accessor names give Java callers iswFtype_Facial and setwFtype_Facial, keeping
     * the lowercase w right after is and set; the other flags follow the same pattern.
     */
    @get:JvmName("iswFtype_Facial") @set:JvmName("setwFtype_Facial")
    var wFtype_Facial = false
    @get:JvmName("iswFtype_OCR") @set:JvmName("setwFtype_OCR")
    var wFtype_OCR = false
    @get:JvmName("iswFtype_Video") @set:JvmName("setwFtype_Video")
    var wFtype_Video = false
    @get:JvmName("iswFtype_Sign") @set:JvmName("setwFtype_Sign")
    var wFtype_Sign = false
    @get:JvmName("iswFtype_VerifNFC") @set:JvmName("setwFtype_VerifNFC")
    var wFtype_VerifNFC = false
    @get:JvmName("iswFtype_AntiSpoofing") @set:JvmName("setwFtype_AntiSpoofing")
    var wFtype_AntiSpoofing = false
    @get:JvmName("iswFtype_UECertificate") @set:JvmName("setwFtype_UECertificate")
    var wFtype_UECertificate = false
    var application: String = ""
    var docID: String = ""
    var name: String = ""
    var lastname1: String = ""
    var lastname2: String = ""
    var country: String = ""
    var mobilePhone: String = ""
    var email: String = ""
    var priority: Int = 0
    var maxRetries: Int = 0
    var maxProcessTime: Int = 0
    var clientID: String = ""
    
    /**
     * Parameter order differs from field order: wFtype_Sign comes after the antispoofing flag and
     * wFtype_UECertificate is last. Positional callers must follow this list, not the property
     * declarations.
     */
    constructor(userID: String, wFtype_Facial: Boolean, wFtype_OCR: Boolean,
                wFtype_Video: Boolean, wFtype_VerifNFC: Boolean, wFtype_AntiSpoofing: Boolean, wFtype_Sign: Boolean, application: String,
                docID: String, name: String, lastname1: String, lastname2: String, country: String,
                mobilePhone: String, email: String, priority: Int, maxRetries: Int,
                maxProcessTime: Int, clientID: String, wFtype_UECertificate: Boolean) {
        this.userID = userID
        this.wFtype_Facial = wFtype_Facial
        this.wFtype_OCR = wFtype_OCR
        this.wFtype_Video = wFtype_Video
        this.wFtype_Sign = wFtype_Sign
        this.wFtype_VerifNFC = wFtype_VerifNFC
        this.wFtype_AntiSpoofing = wFtype_AntiSpoofing
        this.wFtype_UECertificate = wFtype_UECertificate
        this.application = application
        this.docID = docID
        this.name = name
        this.lastname1 = lastname1
        this.lastname2 = lastname2
        this.country = country
        this.mobilePhone = mobilePhone
        this.email = email
        this.priority = priority
        this.maxRetries = maxRetries
        this.maxProcessTime = maxProcessTime
        this.clientID = clientID
    }
    
    /**
     * Unlike the full constructor, this sets the three numeric limits to non-zero defaults; all
     * other fields keep their declared initial values.
     */
    constructor() {
        priority = 3
        maxRetries = 3
        maxProcessTime = 30
    }

    /**
     * Writes 19 keys: seven Boolean flags, nine strings and three integers. A default instance
     * yields priority 3, maxRetries 3, maxProcessTime 30, every flag false and every string empty.
     */
    val json: String
        get() {
            val jsonObject = JSONObject()

            // If a put threw JSONException, it would be dropped and the keys added before it would
            // still be returned.
            try {
                jsonObject.put(FACIAL_JSON_KEY, wFtype_Facial)
                jsonObject.put(ANTISPOOFING_JSON_KEY, wFtype_AntiSpoofing)
                jsonObject.put(OCR_JSON_KEY, wFtype_OCR)
                jsonObject.put(VIDEO_JSON_KEY, wFtype_Video)
                jsonObject.put(SIGN_JSON_KEY, wFtype_Sign)
                jsonObject.put(NFC_JSON_KEY, wFtype_VerifNFC)
                jsonObject.put(APP_JSON_KEY, application)
                jsonObject.put(DOC_JSON_KEY, docID)
                jsonObject.put(NAME_JSON_KEY, name)
                jsonObject.put(LAST_NAME1_JSON_KEY, lastname1)
                jsonObject.put(LAST_NAME2_JSON_KEY, lastname2)
                jsonObject.put(COUNTRY_JSON_KEY, country)
                jsonObject.put(MOBILE_JSON_KEY, mobilePhone)
                jsonObject.put(EMAIL_JSON_KEY, email)
                jsonObject.put(PRIORITY_JSON_KEY, priority)
                jsonObject.put(MAX_RETRIES_JSON_KEY, maxRetries)
                jsonObject.put(MAX_PROCESS_TIME_JSON_KEY, maxProcessTime)
                jsonObject.put(CLIENT_ID_JSON_KEY, clientID)
                jsonObject.put(CERTIFICATE_JSON_KEY, wFtype_UECertificate)
            } catch (e: JSONException) {
            }

            return jsonObject.toString()
        }

    companion object {

        private val TAG = TransactionRequest::class.java.simpleName

        const val USER_ID_JSON_KEY = "userID"
        const val FACIAL_JSON_KEY = "wFtype_Facial"
        const val OCR_JSON_KEY = "wFtype_OCR"
        const val VIDEO_JSON_KEY = "wFtype_Video"
        const val SIGN_JSON_KEY = "wFtype_Sign"
        const val NFC_JSON_KEY = "wFtype_VerifNFC"
        const val APP_JSON_KEY = "application"
        const val DOC_JSON_KEY = "docID"
        const val NAME_JSON_KEY = "name"
        const val LAST_NAME1_JSON_KEY = "lastname1"
        const val LAST_NAME2_JSON_KEY = "lastname2"
        const val COUNTRY_JSON_KEY = "country"
        const val MOBILE_JSON_KEY = "mobilePhone"
        const val EMAIL_JSON_KEY = "email"
        const val PRIORITY_JSON_KEY = "priority"
        const val MAX_RETRIES_JSON_KEY = "maxRetries"
        const val MAX_PROCESS_TIME_JSON_KEY = "maxProcessTime"
        /**
         * The wire key is clienteID, not the property name clientID, so the server reads the
         * client id under that spelling.
         */
        const val CLIENT_ID_JSON_KEY = "clienteID"
        /**
         * The extra underscore makes this key differ from the property name wFtype_AntiSpoofing,
         * so the two must not be treated as interchangeable.
         */
        const val ANTISPOOFING_JSON_KEY = "wFtype_Anti_Spoofing"
        const val CERTIFICATE_JSON_KEY = "wFtype_UECertificate"
    }
}
