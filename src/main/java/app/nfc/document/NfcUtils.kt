package app.nfc.document

import android.app.Activity
import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.Tag

/**
 * NFC helper of an activity: reads the tags of the documents while the activity is in the foreground
 */
class NfcUtils(private val activity: Activity) {

    private val nfcAdapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(activity)

    /**
     * Starts listening for documents; [onTagDiscovered] gets each tag on the UI thread
     */
    fun enableDispatch(onTagDiscovered: (Tag) -> Unit) {
        nfcAdapter?.enableReaderMode(
            activity,
            { tag -> activity.runOnUiThread { onTagDiscovered(tag) } },
            NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
            null
        )
    }

    /**
     * Stops listening for documents
     */
    fun disableDispatch() {
        nfcAdapter?.disableReaderMode(activity)
    }

    companion object {

        fun isNfcAvailable(context: Context): Boolean {
            return NfcAdapter.getDefaultAdapter(context) != null
        }

        fun isNfcEnabled(context: Context): Boolean {
            return NfcAdapter.getDefaultAdapter(context)?.isEnabled == true
        }
    }
}
