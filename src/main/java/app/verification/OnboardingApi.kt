package app.verification

import onboarding.TransactionRequest
import java.util.ArrayList

/**
 * Client that handles file upload and verification.
 */
interface OnboardingApi {

    /**
     * Clarifies the type of file to be verified.
     */
    enum class FileType {
        /**
         * Every value except UNKNOWN has its own type name in
         * DobSaasClient.convertTypeFileToString. That when ends in else, so a new value here still
         * compiles but is sent as "unknown" until a branch is added there.
         */
        TYPE_FILE_SELFIE,        // photo - selfie
        TYPE_FILE_FRONT,         // photo - front document
        TYPE_FILE_BACK,          // photo - back document
        TYPE_FILE_PASSPORT,      // photo - passport
        TYPE_FILE_VIDEO_SELFIE,  // video - selfie
        TYPE_FILE_DATA_NFC,      // data - NFC
        TYPE_FILE_DATA_MRZ,      // data - MRZ
        TYPE_CERTIFICATE,        // certificate
        /**
         * Has no type name of its own, so an upload with this type sends "unknown".
         */
        UNKNOWN
    }

    /**
     * Determines the server that you want to connect with.
     */
    enum class ServerEnvironment {
        /**
         * Mapped one-to-one onto ApiConfig.Environment in the DobSaasClient constructor. That when
         * has no else, so a new value must be mapped there before the code compiles. The
         * environment is chosen at DobSaasClient.init and stays fixed for that instance.
         */
        PRE,  // Pre Production server.
        PRO,  // Production server.
        API,  // API server.
        DES,  // Development server.
        DEMO  // Demo server.
    }

    /**
     * Creates a new device associated with the transaction to be verified.
     *
     * The listener notifies whether the creation was successful or not.
     *
     * @param listener The listener that will notify about the result.
     * @param tokenDbo The authentication token of the backend.
     */
    fun newDevice(listener: NewDeviceListener, tokenDbo: String)

    /**
     * Adds a new transaction to be processed.
     *
     * The listener notifies whether the new transaction has been successfully generated in the IDPV
     * backend or if there has been some problem and it could not be added.
     *
     * @param listener The listener that will notify about the result.
     * @param transactionRequest The [TransactionRequest] object with the data to authorize and add
     * a new transaction.
     */
    fun newTransaction(listener: NewTransactionListener, transactionRequest: TransactionRequest)

    /**
     * Upload a file to be processed by the IDPV.
     *
     * The listener notifies whether the upload was successful or not.
     *
     * @param listener The listener that will notify about the result.
     * @param typeFile The [FileType] parameter that indicates the type of file to process.
     * @param dataInBase64 The file in Base64 string format.
     * @param userID The user ID that is being verified.
     * @param tokenAuth The authentication token.
     */
    fun uploadFile(
        listener: UploadFileListener,
        typeFile: FileType,
        dataInBase64: String,
        userID: String,
        tokenAuth: String
    )

    /**
     * Upload a file and verify this transaction against the results of other transactions of a
     * specific user to detect errors.
     *
     * The listener notifies whether the upload was successful or not.
     *
     * @param listener The listener that will notify about the result.
     * @param typeFile The [FileType] parameter that indicates the type of file to process.
     * @param dataInBase64 The file in Base64 string format.
     * @param identifiers The list of transaction IDs for the user that is being verified.
     * @param userID The user ID that is being verified.
     * @param tokenAuth The authentication token.
     */
    fun uploadAndCheckFile(
        listener: UploadAndCheckFileListener,
        typeFile: FileType,
        dataInBase64: String,
        identifiers: ArrayList<String>,
        userID: String,
        tokenAuth: String
    )

    /**
     * Obtains the verification results for a user.
     *
     * The listener notifies whether the results were obtained successfully or not.
     *
     * @param listener The listener that will notify about the result.
     * @param userID The user ID that is being verified.
     */
    fun results(listener: ResultsListener, userID: String)
}
