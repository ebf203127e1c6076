/*
 * Wraps an integer result code, where zero means no error and negative values name failures, and
 * turns it into a localized message from the Android string resources. Both public methods go
 * through one private lookup.
 */
package com.zenmeto.doblogger.library.entities

import android.content.Context
import resources.R

class ErrorCode(val code: Int) {

    companion object {
        const val NO_INTERNET_CONNECTION = -1000
        const val NO_ERROR = 0
        const val UNKNOWN_ERROR_CODE = -1
        const val WRONG_INPUT_PARAMS_CODE = -2
        const val WRONG_TOKEN_CODE = -3
        const val UNKNOWN_USER_ID_CODE = -4
        const val EXISTING_TRANSACTION = -11
        const val DOCUMENT_NOT_IDENTIFIED = -12
        const val FORBIDDEN_EVIDENCE = -13
        const val NO_COINCIDENCE_BACK_FRONT = -14
        const val EXPIRED_DOCUMENT = -15
        const val BAD_QUALITY_IMAGE = -16
        const val NEW_DEVICE_ERROR_MALFORMED_URL = -17
        const val NEW_DEVICE_ERROR_CONEXION_FAILED = -18
        const val NEW_DEVICE_JSON_EXCEPTION = -19
        const val ID_SERVICE_MALFORMED_URL = -20
        const val ID_SERVICE_CONNEXION_FAILED = -21
        const val ID_SERVICE_YOUNGER_USER = -22
        const val COMPLETED_TRANSACTION = -30
        const val EVIDENCE_NOT_FOUND = -31
        const val UPLOAD_MALFORMED_URL = -32
        const val METHOD_NOT_ALLOW = -33
        const val UPLOAD_CONEXION_FAILED = -34
        const val UPLOAD_JSON_EXCEPTION = -35
    }

    /**
     * Only the three ID-service codes have their own strings; every other value, including
     * NO_ERROR and NO_INTERNET_CONNECTION, gets the unknown-error text. For example, -22 gives the
     * younger-user string and -1000 the generic one.
     */
    private fun getMessage(context: Context, code: Int): String {
        return when (code) {
            ID_SERVICE_CONNEXION_FAILED -> context.getString(R.string.inetum_id_service_conn_failed)
            ID_SERVICE_MALFORMED_URL -> context.getString(R.string.inetum_id_service_malformed_url)
            ID_SERVICE_YOUNGER_USER -> context.getString(R.string.inetum_id_service_younger_user)
            else -> context.getString(R.string.inetum_unknown_error)
        }
    }

    /**
     * Reads the code of the errorCode argument, not the code of this instance.
     */
    fun getMessageFromCode(context: Context, errorCode: ErrorCode): String {
        return getMessage(context, errorCode.code)
    }

    /**
     * Uses this instance's own code.
     */
    fun getMessageFromOfErrorCode(context: Context): String {
        return getMessage(context, this.code)
    }


}
