/*
 * Collects the parts of an NFC document read and turns them into one JSON object. Each part writes
 * its own JSON through its toJSON, and the access control flag is added as a plain boolean.
 */
package app.nfc.document

import org.json.JSONException
import org.json.JSONObject

/**
 * Result of nfc reading
 */
class NfcReadResult {
    var nfcExecutionInfo: NfcExecutionInfo? = null
    var personalData: DocumentData? = null
    var nfcPhotoFacial: ImageData? = null
    var chipAuthenticationResult: ChipAuthenticationInfo? = null
    var isAccessControl = false

    /**
     * Transform to JsonObject
     */
    @Throws(JSONException::class)
    fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        // A missing part is written as an empty JSON object rather than left out, so all five keys
        // are always present.
        jsonObject.put("nfcExecutionInfo", if (nfcExecutionInfo == null) JSONObject() else nfcExecutionInfo!!.toJSON())
        jsonObject.put("personalData", if (personalData == null) JSONObject() else personalData!!.toJSON())
        jsonObject.put("nfcPhotoFacial", if (nfcPhotoFacial == null) JSONObject() else nfcPhotoFacial!!.toJSON())
        jsonObject.put(
            "chipAuthentication",
            if (chipAuthenticationResult == null) JSONObject() else chipAuthenticationResult!!.toJSON()
        )
        jsonObject.put("accessControl", isAccessControl)
        return jsonObject
    }
}
