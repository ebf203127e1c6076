/*
 * Wraps a verification reply. fromJson requires code, description and a response object, throwing
 * JSONException if any is missing. It then passes the response object to
 * VerificationResult.fromJson, whose per-field parsing does not throw. The three-argument
 * constructor builds an envelope directly.
 */
package onboarding

import org.json.JSONObject

class VerificationEnvelope {

    companion object {

        @Throws(org.json.JSONException::class)
        fun fromJson(json: String?): VerificationEnvelope {

            val envelope = VerificationEnvelope()

            val j = JSONObject(json)

            envelope.code = j.getInt("code")

            envelope.description = j.getString("description")

            val response = j.getJSONObject("response")

            envelope.response = VerificationResult.fromJson(response)

            return envelope
        }

    }

    constructor()

    constructor(code: Int, description: String?, response: VerificationResult?){
        this.code = code
        this.description = description
        this.response = response
    }

    var code = 0

    var description: String? = null

    var response: VerificationResult? = null

}
