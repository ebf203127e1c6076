/*
 * Message keys whose mutable text starts out empty. A nested ErrorKey enum gives each error kind
 * its own list of InstructionCard.
 */
package app.model

import app.errors.ErrorMessages

enum class MessageKey(var text: String) {
    title(""),
    retryButton(""),
    lastRetryButton("");

    /**
     * ErrorMessages.messages() is called once for each entry when the enum class is initialised,
     * which makes thirteen calls in all.
     */
    enum class ErrorKey(var text: MutableList<InstructionCard>){
        connectionError(ErrorMessages.messages()),
        documentCheckError(ErrorMessages.messages()),
        timeoutFacialError(ErrorMessages.messages()),
        nfcReadError(ErrorMessages.messages()),
        youngerUser(ErrorMessages.messages()),
        cardBackground(ErrorMessages.messages()),
        selfieBackground(ErrorMessages.messages()),
        videoSelfieConnectionError(ErrorMessages.messages()),
        mrzScanTimeout(ErrorMessages.messages()),
        workflowError(ErrorMessages.messages()),
        newDeviceFlowError(ErrorMessages.messages()),
        permissionsRejected(ErrorMessages.messages()),
        selfieNoFace(ErrorMessages.messages());
    }
}
