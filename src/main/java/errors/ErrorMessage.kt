/*
 * Turns error keys into lists of ErrorMessage entries, each a description plus optional tips. Each
 * companion getter picks a MessageKey.ErrorKey entry and, except checkError, passes its
 * InstructionCard list to createListErrorTips. That method makes one ErrorMessage per card and
 * adds the card's subtitles through addTip. Every getter builds a new list on each access, so
 * callers may change a result without affecting later reads.
 */
package errors

import app.model.InstructionCard
import app.model.MessageKey
import java.util.ArrayList

class ErrorMessage(desc:String?, tips:List<String>?) {

    companion object {
        val checkError: List<ErrorMessage>
            get() {
                // Unlike the other getters, only the first card of documentCheckError is used, and
                // its subtitle list becomes the tips unchanged; an empty card list makes text[0]
                // throw IndexOutOfBoundsException.
                val error = MessageKey.ErrorKey.documentCheckError
                val list = ArrayList<ErrorMessage>()
                val title = error.text[0].title
                val subtitle = error.text[0].subtitle
                list.add(ErrorMessage(title, subtitle))
                return list
            }

        val noIdentificationFoundFatalError: List<ErrorMessage>
            get() {
                // The videoSelfieConnectionError key also backs channelInterruptError,
                // channelConnectionError and videoLowBps, so all four are built from the same
                // cards.
                val error = MessageKey.ErrorKey.videoSelfieConnectionError
                return createListErrorTips(error.text)
            }

        val nfcScanTimeout: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.nfcReadError
                return createListErrorTips(error.text)
            }

        val mrzScanTimeout: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.mrzScanTimeout
                return createListErrorTips(error.text)
            }

        val sendEvidencesFatalError: List<ErrorMessage>
            get() {
                // documentCheckError feeds this getter and the three after it through
                // createListErrorTips, so every card is kept rather than only the first as in
                // checkError.
                val error = MessageKey.ErrorKey.documentCheckError
                return createListErrorTips(error.text)
            }

        val scanDocError: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.documentCheckError
                return createListErrorTips(error.text)
            }

        val docSendError: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.documentCheckError
                return createListErrorTips(error.text)
            }

        val docScanFatalError: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.documentCheckError
                return createListErrorTips(error.text)
            }

        val docScanInterrupted: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.cardBackground
                return createListErrorTips(error.text)
            }

        val audioPermissionRejected: List<ErrorMessage>
            get() {
                // Audio and camera rejections share the permissionsRejected key.
                val error = MessageKey.ErrorKey.permissionsRejected
                return createListErrorTips(error.text)
            }

        val cameraPermissionRejected: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.permissionsRejected
                return createListErrorTips(error.text)
            }

        val channelInterruptError: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.videoSelfieConnectionError
                return createListErrorTips(error.text)
            }

        val channelConnectionError: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.videoSelfieConnectionError
                return createListErrorTips(error.text)
            }

        val workflowError: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.workflowError
                return createListErrorTips(error.text)
            }

        val newDeviceFlowError: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.newDeviceFlowError
                return createListErrorTips(error.text)
            }

        val facialScanTimeout: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.timeoutFacialError
                return createListErrorTips(error.text)
            }

        val videoLowBps: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.videoSelfieConnectionError
                return createListErrorTips(error.text)
            }

        val facialScanInterrupted: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.selfieBackground
                return createListErrorTips(error.text)
            }

        val notFaceDetector: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.selfieNoFace
                return createListErrorTips(error.text)
            }

        val faceSendError: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.connectionError
                return createListErrorTips(error.text)
            }

        val youngerUser: List<ErrorMessage>
            get() {
                val error = MessageKey.ErrorKey.youngerUser
                return createListErrorTips(error.text)
            }

        /**
         * Example: cards (A, [x, y]) and (B, []) give two messages, desc A with tips [x, y] and
         * desc B with tips null, so hasTips is false for B; an empty card list gives an empty
         * result.
         */
        private fun createListErrorTips(list: List<InstructionCard>): List<ErrorMessage> {
            val errorList = ArrayList<ErrorMessage>()
            for (i in list.indices) {
                val title = list[i].title
                val errorMessage = ErrorMessage(title, null)
                if (list[i].subtitle.isNotEmpty()) {
                    val subtitles = list[i].subtitle
                    for (j in subtitles.indices) {
                        errorMessage.addTip(subtitles[j])
                    }
                }
                errorList.add(errorMessage)
            }
            return errorList
        }
    }

    var desc: String? = desc

    /**
     * The cast does not copy: a non-null list must be an ArrayList or construction throws
     * ClassCastException, and addTip then appends to that same list the caller passed.
     */
    var tips: ArrayList<String>? = tips as ArrayList<String>?

    fun addTip(tip: String) {
        // Creates the list on the first tip, so a message built with null tips keeps null until a
        // tip is added.
        if (tips == null)
            tips = ArrayList()
        tips?.add(tip)
    }

    /**
     * True only when tips is non-null and holds at least one entry; null and empty both give
     * false.
     */
    fun hasTips(): Boolean {
        if (tips != null) {
            if (tips!!.isNotEmpty()) {
                return true
            }
        }
        return false
    }
}
