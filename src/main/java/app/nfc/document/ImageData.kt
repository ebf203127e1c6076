/*
 * Holds an image's data string and MIME type and writes both into a JSON object.
 */
package app.nfc.document

import org.json.JSONException
import org.json.JSONObject

class ImageData {

    var data: String? = null
    var mimeType: String? = null

    @Throws(JSONException::class)
    fun toJSON(): JSONObject{
        val json = JSONObject()
        json.put("mimeType", mimeType)
        json.put("data", data)
        return json
    }
}
