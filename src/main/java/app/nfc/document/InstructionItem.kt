package app.nfc.document

import android.net.Uri

/**
 * A page of the NFC instructions: its animation and its text
 */
class InstructionItem(val uri: Uri, val text: String)
