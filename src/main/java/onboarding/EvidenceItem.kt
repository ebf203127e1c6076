/*
 * Holds one piece of onboarding evidence: a type code from the constants below and its data as a
 * Base64 string, plus an optional format, source and identifiers depending on which constructor is
 * used. getJson turns it into a JSON object string. Equality and hashing look only at type and
 * data, so two items with the same pair are equal even when their other fields differ.
 */
package onboarding

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EvidenceItem {

    companion object {

        private val TAG = EvidenceItem::class.java.simpleName

        const val TYPE_DATA_NFC = "data_nfc"

        const val TYPE_FRONT = "img_doc_front"
        const val TYPE_BACK = "img_doc_reverse"

        const val TYPE_PASSPORT = "img_passport"

        const val TYPE_SELFIE = "img_selfie"

        const val TYPE_VIDEO_SELFIE = "video_selfie"

        const val TYPE_JSON_KEY = "evidenceType"

        const val BINARY_JSON_KEY = "binary"

        const val FORMAT_JSON_KEY = "format"

        const val SOURCE_KEY = "source"

        const val IDENTIFIERS_KEY = "identifiers"

    }

    constructor(type: String, data: String){

        this.type = type

        this.dataInBase64 = data

    }

    constructor(type: String, data: String, format: String?){

        this.type = type

        this.dataInBase64 = data

        this.format = format

    }

    constructor(type: String, data: String, identifiers: ArrayList<String>){

        this.type = type

        this.dataInBase64 = data

        this.identifiers = identifiers

    }

    constructor(type: String, data: String, source: String?, identifiers: ArrayList<String>){

        this.type = type

        this.dataInBase64 = data

        this.source = source

        this.identifiers = identifiers

    }

    var type: String

    var dataInBase64: String

    /**
     * Defaults to an empty list, so items built without identifiers still emit an empty
     * identifiers array in getJson.
     */
    var identifiers = ArrayList<String>()

    private var format: String? = null

    var source: String? = null

    fun getJson(): String {

        val evidenceItem = JSONObject()

        try {
            evidenceItem.put(TYPE_JSON_KEY, this.type)
            evidenceItem.put(BINARY_JSON_KEY, this.dataInBase64)
            // JSONObject.put removes the key when the value is null, so format appears only when
            // set through the three-argument constructor. Source is not written here.
            evidenceItem.put(FORMAT_JSON_KEY, this.format)
            if (this.identifiers != null) {
                evidenceItem.put(IDENTIFIERS_KEY, JSONArray(this.identifiers))
            }
        } catch (e: JSONException) { }

        return evidenceItem.toString()

    }

    override fun equals(other: Any?): Boolean {

        if(this === other) return true

        // Exact class comparison means an instance of a subclass never equals an EvidenceItem.
        if(other == null || other.javaClass != EvidenceItem::class.java) return false

        val evidenceItem = other as EvidenceItem

        if(this.type != evidenceItem.type || this.dataInBase64 != evidenceItem.dataInBase64) return false

        return true

    }

    override fun hashCode(): Int {

        var result = this.type.hashCode()

        // Uses the same two fields as equals, as the hashCode contract requires. Items with equal
        // type and data strings therefore always get equal hashes.
        result = 31 * result + this.dataInBase64.hashCode()

        return result

    }

}
