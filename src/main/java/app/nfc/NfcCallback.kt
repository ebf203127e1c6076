/*
 * Receives an NFC read's result on success, or the step that failed.
 */
package app.nfc

import app.nfc.document.NfcReadResult
import app.nfc.document.NfcStep

interface NfcCallback {
    fun onNFCSuccess(nfcReadResult: NfcReadResult)

    fun onNFCFailed(nfcStep: NfcStep)
}
