/*
 * Parses a JSON reply into a numeric code, a description and an optional auth token. fromJson
 * needs code and description, and a JSONException from either propagates to the caller.
 */
package onboarding

import org.json.JSONException
import org.json.JSONObject

class ApiResponse {

    var code: Int = 0
    var description: String? = null
    var response: AuthResponse? = AuthResponse()

    class AuthResponse {
        var tokenAuth: String? = null

        companion object {

            var TOKEN_AUTH_JSON_KEY = "tokenAuth"
        }
    }

    companion object {

        var CODE_JSON_KEY = "code"
        var DESCRIPTION_JSON_KEY = "description"
        var RESPONSE_JSON_KEY = "response"
        private val TAG = ApiResponse::class.java.simpleName

        @Throws(JSONException::class)
        fun fromJson(json: String?): ApiResponse {
            val response = ApiResponse()

            val jsonObject = JSONObject(json)
            response.code = jsonObject.getInt(CODE_JSON_KEY)
            response.description = jsonObject.getString(DESCRIPTION_JSON_KEY)

            // A missing or malformed response object, or a missing tokenAuth, is passed to Logger
            // and sets response to null instead of failing the whole parse, so callers must
            // null-check it.
            try {
                val responseJson = jsonObject.getJSONObject(RESPONSE_JSON_KEY)

                response.response!!.tokenAuth = responseJson.getString(AuthResponse.TOKEN_AUTH_JSON_KEY)
            } catch (e: JSONException) {
                Logger.get()!!.error(TAG, e.toString())
                response.response = null
            }

            return response
        }
    }
}
