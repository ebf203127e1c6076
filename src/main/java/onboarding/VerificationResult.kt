/*
 * Copies the optional sections of a verification response into nullable fields, keeping nested
 * sections as JSONObject values and scalar ones as strings. fromJson tests each key with has
 * before reading it with the getter for its expected kind. A JSONException from that getter, such
 * as an object key holding a plain string, sets just that field to null. A bad or missing section
 * therefore never stops the others from being read, and no exception leaves fromJson.
 */
package onboarding

import org.json.JSONException
import org.json.JSONObject

class VerificationResult {


    companion object {

        fun fromJson(response: JSONObject): VerificationResult {
            val result = VerificationResult()

            // has also returns true for a key holding JSON null; getJSONObject then throws and the
            // catch stores null.
            if (response.has("transactionData")) {
                try {
                    // Example: {"transactionData": "abc"} makes getJSONObject throw, so
                    // transactionData ends up null while the later keys are still read.
                    result.transactionData = response.getJSONObject("transactionData")
                } catch (e: JSONException) {
                    result.transactionData = null
                }
            }

            if (response.has("resultData")) {
                try {
                    result.resultData = response.getJSONObject("resultData")
                } catch (e: JSONException) {
                    result.resultData = null
                }
            }

            // scoring, documentType, scoringKyc and signData are read with getString; every other
            // key is read as a nested object.
            if (response.has("scoring")) {
                try {
                    result.scoring = response.getString("scoring")
                } catch (e: JSONException) {
                    result.scoring = null
                }
            }

            if (response.has("documentType")) {
                try {
                    result.documentType = response.getString("documentType")
                } catch (e: JSONException) {
                    result.documentType = null
                }
            }

            if (response.has("ocr")) {
                try {
                    result.ocr = response.getJSONObject("ocr")
                } catch (e: JSONException) {
                    result.ocr = null
                }
            }

            if (response.has("mrz")) {
                try {
                    result.mrz = response.getJSONObject("mrz")
                } catch (e: JSONException) {
                    result.mrz = null
                }
            }

            if (response.has("docVerification")) {
                try {
                    result.docVerification = response.getJSONObject("docVerification")
                } catch (e: JSONException) {
                    result.docVerification = null
                }
            }

            if (response.has("faceVerification")) {
                try {
                    result.faceVerification = response.getJSONObject("faceVerification")
                } catch (e: JSONException) {
                    result.faceVerification = null
                }
            }

            if (response.has("scoringKyc")) {
                try {
                    result.scoringKyc = response.getString("scoringKyc")
                } catch (e: JSONException) {
                    result.scoringKyc = null
                }
            }

            if (response.has("signData")) {
                try {
                    result.signData = response.getString("signData")
                } catch (e: JSONException) {
                    result.signData = null
                }
            }

            if (response.has("statistics")) {
                try {
                    result.statistics = response.getJSONObject("statistics")
                } catch (e: JSONException) {
                    result.statistics = null
                }
            }

            if (response.has("determination")) {
                try {
                    result.determination = response.getJSONObject("determination")
                } catch (e: JSONException) {
                    result.determination = null
                }
            }

            // The key is matched exactly as spelled here, so a response using any other spelling
            // leaves direccion null.
            if (response.has("direccion")) {
                try {
                    result.direccion = response.getJSONObject("direccion")
                } catch (e: JSONException) {
                    result.direccion = null
                }
            }

            // The result is never null; an empty response object yields an instance with all
            // thirteen fields null.
            return result
        }

    }

    /**
     * Nested sections keep the parsed JSONObject values as they are, so callers read their
     * contents by key themselves.
     */
    var transactionData: JSONObject? = null

    var resultData: JSONObject? = null

    var scoring: String? = null

    var documentType: String? = null

    var ocr: JSONObject? = null

    var mrz: JSONObject? = null

    var docVerification: JSONObject? = null

    var faceVerification: JSONObject? = null

    var scoringKyc: String? = null

    var signData: String? = null

    var statistics: JSONObject? = null

    var determination: JSONObject? = null

    var direccion: JSONObject? = null

}
