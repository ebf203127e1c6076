/*
 * Parses a status reply into a required integer code and an optional description. fromJson throws
 * if code is missing or not numeric.
 */
package onboarding

import org.json.JSONObject

class StatusResponse {

    companion object {

        private val TAG = StatusResponse::class.java.simpleName

        var CODE_JSON_KEY = "code"

        var DESCRIPTION_JSON_KEY = "description"

        @Throws(org.json.JSONException::class)
        fun fromJson(json: String?): StatusResponse {

            val envelope = StatusResponse()

            val root = JSONObject(json)

            envelope.code = root.getInt(CODE_JSON_KEY)

            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves description null.
            if (!root.isNull(DESCRIPTION_JSON_KEY)) {
                envelope.description = root.getString(DESCRIPTION_JSON_KEY)
            }

            return envelope

        }

    }

    var code = 0

    var description: String? = null

}
