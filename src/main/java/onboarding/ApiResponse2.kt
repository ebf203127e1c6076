/*
 * Parses a reply with a numeric code, a text description and an optional response object holding a
 * user ID and a tokenDob string. fromJson fills a new instance. Code and description are required,
 * so a missing one throws. A failure anywhere inside the response block is logged and leaves
 * response null rather than half-filled.
 */
package onboarding

import org.json.JSONException
import org.json.JSONObject

class ApiResponse2 {

    companion object {

        private val TAG = ApiResponse2::class.java.simpleName

        var CODE_JSON_KEY = "code"

        var DESCRIPTION_JSON_KEY = "description"

        var RESPONSE_JSON_KEY = "response"

        @Throws(org.json.JSONException::class)
        fun fromJson(json: String?): ApiResponse2 {
            val envelope = ApiResponse2()

            val root = JSONObject(json)

            envelope.code = root.getInt(CODE_JSON_KEY)
            envelope.description = root.getString(DESCRIPTION_JSON_KEY)

            try {
                val response = root.getJSONObject(RESPONSE_JSON_KEY)

                // The !! holds because response starts as a new ResponseData. Only the catch below
                // sets it to null, and if tokenDob is missing, the userID already read is
                // discarded with it.
                envelope.response!!.userID = response.getString(ResponseData.USER_ID_JSON_KEY)

                envelope.response!!.tokenDob = response.getString(ResponseData.TOKEN_DOB_JSON_KEY)

            } catch (e: JSONException) {

                // A missing or incomplete response object leaves the envelope without response data
                Logger.get()!!.error(TAG, e.toString())

                envelope.response = null

            }

            return envelope

        }
    }


    var code = 0

    var description: String? = null

    var response: ResponseData? = ResponseData()

    class ResponseData {

        var userID: String? = null

        var tokenDob: String? = null

        companion object {

            var USER_ID_JSON_KEY = "userID"

            var TOKEN_DOB_JSON_KEY = "tokenDob"

        }

    }

}
