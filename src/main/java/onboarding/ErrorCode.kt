/*
 * Wraps an integer error code and maps it to a localized message string from the app resources.
 * Both public methods end in getMessage: one reads the code of a passed ErrorCode, the other this
 * instance's own code. The companion holds the known codes, all negative except NO_ERROR. Any
 * value without a branch, NO_ERROR included, falls back to the unknown-error string.
 */
package onboarding

import android.content.Context
import app.resources2.R

class ErrorCode(code: Int) {

    /**
     * Mutable, so getMessageFromOfErrorCode uses whatever value the field holds at call time, not
     * necessarily the constructor argument.
     */
    var code: Int = 0

    init {
        this.code = code
    }

    /**
     * Ignores this instance's own code and uses the code of the ErrorCode passed in, so any
     * instance can translate another one.
     */
    fun getMessageFromCode(context: Context, errorCode: ErrorCode): String {
        return getMessage(context, errorCode.code)
    }

    fun getMessageFromOfErrorCode(context: Context): String {
        return getMessage(context, code)
    }

    /**
     * Matches the code against one branch per companion constant except NO_ERROR. For example, -13
     * returns the forbidden-evidence string, while 0 or -99 reach else and get the unknown-error
     * string, the same text UNKNOWN_ERROR_CODE (-1) gets.
     */
    private fun getMessage(context: Context, code: Int): String {
        var message: String

        when (code) {

            NO_INTERNET_CONNECTION -> {
                message = context!!.getString(R.string.inetum_connection_failed)
            }

            UNKNOWN_USER_ID_CODE -> {
                message = context!!.getString(R.string.inetum_unknown_user_id)
            }

            WRONG_TOKEN_CODE -> {
                message = context!!.getString(R.string.inetum_wrong_token)
            }

            WRONG_INPUT_PARAMS_CODE -> {
                message = context!!.getString(R.string.inetum_wrong_input_params)
            }

            METHOD_NOT_ALLOW -> {
                message = context!!.getString(R.string.inetum_method_not_allow)
            }

            UNKNOWN_ERROR_CODE -> {
                message = context!!.getString(R.string.inetum_unknown_error)
            }

            UPLOAD_JSON_EXCEPTION -> {
                message = context!!.getString(R.string.inetum_upload_json_exception)
            }

            UPLOAD_CONEXION_FAILED -> {
                message = context!!.getString(R.string.inetum_upload_conn_failed)
            }

            UPLOAD_MALFORMED_URL -> {
                message = context!!.getString(R.string.inetum_upload_malformed_url)
            }

            EVIDENCE_NOT_FOUND -> {
                message = context!!.getString(R.string.inetum_evidence_not_found)
            }

            COMPLETED_TRANSACTION -> {
                message = context!!.getString(R.string.inetum_completed_transaction)
            }

            ID_SERVICE_YOUNGER_USER -> {
                message = context!!.getString(R.string.inetum_id_service_younger_user)
            }

            ID_SERVICE_CONNEXION_FAILED -> {
                message = context!!.getString(R.string.inetum_id_service_conn_failed)
            }

            ID_SERVICE_MALFORMED_URL -> {
                message = context!!.getString(R.string.inetum_id_service_malformed_url)
            }

            NEW_DEVICE_JSON_EXCEPTION -> {
                message = context!!.getString(R.string.inetum_new_device_json_exception)
            }

            NEW_DEVICE_ERROR_CONEXION_FAILED -> {
                message = context!!.getString(R.string.inetum_new_device_conn_failed)
            }

            NEW_DEVICE_ERROR_MALFORMED_URL -> {
                message = context!!.getString(R.string.inetum_new_device_malformed_url)
            }

            BAD_QUALITY_IMAGE -> {
                message = context!!.getString(R.string.inetum_bad_quality_image)
            }

            EXPIRED_DOCUMENT -> {
                message = context!!.getString(R.string.inetum_expired_document)
            }

            NO_COINCIDENCE_BACK_FRONT -> {
                message = context!!.getString(R.string.inetum_no_coincidence_back_front)
            }

            FORBIDDEN_EVIDENCE -> {
                message = context!!.getString(R.string.inetum_forbidden_evidence)
            }

            DOCUMENT_NOT_IDENTIFIED -> {
                message = context!!.getString(R.string.inetum_document_not_identified)
            }

            EXISTING_TRANSACTION -> {
                message = context!!.getString(R.string.inetum_existing_transaction)
            }

            else -> {
                message = context!!.getString(R.string.inetum_unknown_error)
            }
        }
        return message
    }

    companion object {

        /**
         * Zero has no branch in getMessage, so asking for its message yields the unknown-error
         * text.
         */
        const val NO_ERROR = 0
        /**
         * Values are listed out of numeric order but all 24 are distinct, so each branch in
         * getMessage can match.
         */
        const val UNKNOWN_USER_ID_CODE = -4
        const val WRONG_TOKEN_CODE = -3
        const val WRONG_INPUT_PARAMS_CODE = -2
        const val UPLOAD_JSON_EXCEPTION = -35
        const val UPLOAD_CONEXION_FAILED = -34
        const val UPLOAD_MALFORMED_URL = -32
        const val EVIDENCE_NOT_FOUND = -31
        const val COMPLETED_TRANSACTION = -30
        const val EXISTING_TRANSACTION = -11
        const val NEW_DEVICE_ERROR_CONEXION_FAILED = -18
        const val NEW_DEVICE_ERROR_MALFORMED_URL = -17
        const val NEW_DEVICE_JSON_EXCEPTION = -19
        const val METHOD_NOT_ALLOW = -33
        const val UNKNOWN_ERROR_CODE = -1
        const val NO_INTERNET_CONNECTION = -1000
        const val ID_SERVICE_YOUNGER_USER = -22
        const val ID_SERVICE_CONNEXION_FAILED = -21
        const val ID_SERVICE_MALFORMED_URL = -20
        const val BAD_QUALITY_IMAGE = -16
        const val EXPIRED_DOCUMENT = -15
        const val NO_COINCIDENCE_BACK_FRONT = -14
        const val FORBIDDEN_EVIDENCE = -13
        const val DOCUMENT_NOT_IDENTIFIED = -12
    }


}
