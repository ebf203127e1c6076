/*
 * Records the outcome of an NFC execution as a code, an optional description and whether it ran,
 * and turns them into JSON.
 */
package app.nfc.document

import org.json.JSONException
import org.json.JSONObject

/**
 * Nfc execution info for nfc reading step
 */
class NfcExecutionInfo {
    var code: Int
    var description: String?
    var isExecute: Boolean

    /**
     * create instance
     */
    constructor(code: Int, description: String?, isExecute: Boolean) {
        this.code = code
        this.description = description
        this.isExecute = isExecute
    }

    /**
     * Defaults are code 0, no description and not executed.
     */
    constructor() {
        this.code = 0
        this.description = null
        this.isExecute = false
    }

    /**
     * Transform to JsonObject
     */
    @Throws(JSONException::class)
    fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        // org.json drops the key when the value put is null, so a missing description leaves
        // "description" out.
        jsonObject.put("description", description)
        jsonObject.put("isExecute", isExecute)
        return jsonObject
    }
}
