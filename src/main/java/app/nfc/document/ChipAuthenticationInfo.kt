/*
 * Wraps a JMRTD chip authentication result so it can be sent as JSON. One constructor copies the
 * key id, public key, key hash and key pair from an existing result, and the other takes the same
 * four values directly. toJSON then writes the key id and key hash, the algorithm, format and
 * Base64 text of the chip's public key, and the same three details for each half of the generated
 * key pair.
 */
package app.nfc.document

import android.util.Base64
import java.math.BigInteger
import java.security.KeyPair
import java.security.PublicKey
import org.jmrtd.ChipAuthenticationResult
import org.json.JSONObject

/**
 * Chip Authentication info of nfc reading
 */
class ChipAuthenticationInfo : ChipAuthenticationResult {
    constructor(caResult: ChipAuthenticationResult) : super(
        caResult.keyId,
        caResult.publicKey,
        caResult.keyHash,
        caResult.keyPair
    )

    constructor(keyId: BigInteger?, publicKey: PublicKey?, keyHash: ByteArray?, keyPair: KeyPair?) : super(
        keyId,
        publicKey,
        keyHash,
        keyPair
    )

    /**
     * Transform to JsonObject
     */
    fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("keyId", keyId)
        jsonObject.put("publicKeyAlgorithm", publicKey.algorithm)
        jsonObject.put("publicKeyFormat", publicKey.format)
        // NO_WRAP keeps each Base64 value on a single line with no line breaks inside the JSON
        // string.
        jsonObject.put("publicKeyEncoded", Base64.encodeToString(publicKey.encoded, Base64.NO_WRAP))
        jsonObject.put("keyHash", Base64.encodeToString(keyHash, Base64.NO_WRAP))
        jsonObject.put("publicKeyAlgorithmGenerated", keyPair.public.algorithm)
        jsonObject.put("publicKeyFormatGenerated", keyPair.public.format)
        jsonObject.put(
            "publicKeyEncodedGenerated",
            Base64.encodeToString(keyPair.public.encoded, Base64.NO_WRAP)
        )
        // The private half of the generated pair is written as well, in the same algorithm, format
        // and Base64 form as the public half.
        jsonObject.put("privateKeyAlgorithmGenerated", keyPair.private.algorithm)
        jsonObject.put("privateKeyFormatGenerated", keyPair.private.format)
        jsonObject.put(
            "privateKeyEncodedGenerated",
            Base64.encodeToString(keyPair.private.encoded, Base64.NO_WRAP)
        )
        return jsonObject
    }
}
