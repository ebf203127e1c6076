/*
 * Wraps a SaasInteractor, built at construction as a LibraryInteractor with this object as its
 * listener, and turns the interactor's callbacks into calls on listeners that the public methods
 * store. Each request method saves its listener and inputs in fields, may reset the shared error
 * counter, and then forwards the request to the interactor. The error callbacks use those saved
 * fields to repeat the request after a delay until a limit is reached. Upload progress ticks go
 * through handlers on the main looper. The isRetrying flag and the last-sent type and data link a
 * retried upload to its first attempt.
 */
package com.zenmeto.dobbackend.library

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.zenmeto.dobbackend.library.interactors.LibraryInteractor
import onboarding.ApiConfig
import onboarding.ErrorCode
import onboarding.TransactionRequest
import java.util.concurrent.Semaphore

/**
 * GetAuthToken Controller. It implements all methods in SaasClientApi
 *
 * @see SaasClientApi
 *
 */
class SaasClientImpl
/**
 * Constructor
 *
 * @param dataConexion configuration for the GetAuthToken system
 */
(private val dataConexion: ApiConfig) : SaasClientApi, SaasInteractor.SaasInteractorListener {

    // Bearer token from the last uploadFile call, passed back in when onUploadFileError repeats
    // the upload.
    private var tokenAuth             : String? = null
    // Kept so onNewDeviceError can repeat newDevice with the same token.
    private var tokenDob              : String? = null
    // Set while an upload is in flight or being retried and cleared on every finish or final
    // error; an upload call resets countError only when this and lastDataSentInBase64 are both
    // null.
    private var lastSentType          : String? = null
    private var lastDataSentInBase64  : String? = null
    // Saved so NewTransactionRetryTask can resend the same request.
    private var newTransactionRequest : TransactionRequest?  = null
    // Set by results and uploadFile; read by the results retry and the upload retry.
    private var userID                : String? = null
    // One counter is shared by every operation and reset at each start point, so operations that
    // overlap add to the same count.
    private var countError            = 0
    private val currentDocIndex: Int = 1
    private var totalDocs = 0
    // True from the first upload retry until that upload finishes or gives up; while it is set,
    // progress resets and ticks are not passed on.
    private var isRetrying = false

    private val saasInteractor : SaasInteractor
    private var newDeviceListener : NewDeviceListener? = null
    private var newTransactionListener : NewTransactionListener? = null
    private var uploadAndCheckFileListener : UploadAndCheckFileListener? = null
    private var uploadFileListener : UploadFileListener? = null
    private var updateProgressUploadAndCheckFileHandler : UploadAndCheckFileProgressHandler? = null
    private var updateProgressUploadFileHandler : UploadFileProgressHandler? = null
    private var resultListener: ResultsListener? = null

    // The interactor gets this object as its SaasInteractorListener, so all its results come back
    // through the override methods below.
    init {
        this.saasInteractor = LibraryInteractor(this, dataConexion)
    }

    /**
     * Authorise device token to use [dataConexion] configuration. See [SaasClientApi.newDevice]
     */
    override fun newDevice(listener: NewDeviceListener, tokenDob: String) {
        this.newDeviceListener = listener
        // Starts a fresh retry budget for this device request.
        this.countError = 0
        this.tokenDob = tokenDob
        saasInteractor.newDevice(tokenDob)
    }

    /**
     * Start session to do an onboarding transaction. See [SaasClientApi.newTransaction]
     */
    override fun newTransaction(newTransactionListener: NewTransactionListener, newTransactionRequest: TransactionRequest) {
        this.newTransactionListener = newTransactionListener
        this.countError = 0
        this.newTransactionRequest = newTransactionRequest
        saasInteractor.newTransaction(newTransactionRequest)
    }

    /**
     * Called from server:
     * @inheritDoc SaasInteractor.SaasInteractorListener.onNewDeviceError
     */
    override fun onNewDeviceError(errorCode: ErrorCode) {
        // With COUNT_ERROR_MAX at 3, the first and second failures each schedule a retry and the
        // third is reported, so at most two retries follow the first attempt.
        this.countError++
        // error code -3 is not retried
        if (this.countError < COUNT_ERROR_MAX && errorCode.code != -3) {
            // The retry reuses the saved tokenDob; code -1000 waits 2 * 2000 = 4000 ms, and any
            // other code waits 2000 ms.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    saasInteractor.newDevice(tokenDob!!)
                }
            }, (if (errorCode.code == -1000) 2 * DELAY_RETRY_MILLIS else DELAY_RETRY_MILLIS).toLong())
        } else {
            // Reached on the third failure, or at once for code -3.
            this.newDeviceListener!!.onNewDeviceError(errorCode)
        }
    }


    /**
     * Called from server:
     * @inheritDoc SaasInteractor.SaasInteractorListener.onNewDeviceFinish
     * @see newDevice
     */
    override fun onNewDeviceFinish(jsonResponse: String, tokenAuth: String) {
        // Any exception thrown by the caller's listener is caught and dropped, so it does not
        // propagate back into the interactor.
        try {
            this.newDeviceListener!!.onNewDeviceFinish(jsonResponse, tokenAuth)
        } catch (e: Exception) {
        }
    }

    /**
     * Called from server:
     * @inheritDoc SaasInteractor.SaasInteractorListener.onNewTransactionError
     */
    override fun onNewTransactionError(errorCode: ErrorCode) {
        // Counting and retrying are done in NewTransactionRetryRunnable, which is posted to a
        // Handler here rather than run inline.
        Handler().post(NewTransactionRetryRunnable(errorCode))
    }

    /**
     * Called from server:
     * @inheritDoc SaasInteractor.SaasInteractorListener.onNewTransactionFinish
     */
    override fun onNewTransactionFinish(jsonResponse: String, userID: String, tokenDbo : String) {
        this.newTransactionListener!!.onNewTransactionOk(jsonResponse, userID, tokenDbo)
    }

    /**
     * Called from server:
     * @inheritDoc SaasInteractor.SaasInteractorListener.onResults
     */
    override fun onResults(jsonResponse: String) {
        this.resultListener!!.onResults(jsonResponse)
    }


    /**
     * Called from server:
     * @inheritDoc SaasInteractor.SaasInteractorListener.onResultsError
     */
    override fun onResultsError(errorCode: ErrorCode) {
        // This path uses a limit of 10 instead of COUNT_ERROR_MAX: failures 1 to 9 each schedule a
        // results retry for the saved userID, and the tenth is reported.
        this.countError++
        if (this.countError < 10) { // 10 retries
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    saasInteractor.results(userID!!)
                }
            }, (if (errorCode.code == -1000) 2 * DELAY_RETRY_MILLIS else DELAY_RETRY_MILLIS).toLong())
        } else {
            this.resultListener!!.onResultsError(errorCode)
        }
    }

    /**
     * Called from server:
     * @inheritDoc SaasInteractor.SaasInteractorListener.onUpdateProgressUploadAndCheckFile
     */
    override fun onUpdateProgressUploadAndCheckFile(tick: Int) {
        // what is 0, which matches the handler's TICK_MSG check, and the tick travels in the
        // bundle under TICK_KEY.
        val message = Message()
        message.what = 0
        val bundle = Bundle()
        bundle.putInt(UploadAndCheckFileProgressHandler.TICK_KEY, tick)
        message.data = bundle

        // Ticks are not delivered while an upload is being retried. The handler is created by
        // uploadAndCheckFile, so this relies on that call having been made first.
        if (!isRetrying)
            updateProgressUploadAndCheckFileHandler!!.sendMessage(message)
    }

    /**
     * Called from server:
     * @inheritDoc SaasInteractor.SaasInteractorListener.onUpdateProgressUploadFile
     */
    override fun onUpdateProgressUploadFile(tick: Int) {
        val message = Message()
        message.what = 0
        val bundle = Bundle()
        bundle.putInt(UploadFileProgressHandler.TICK_KEY, tick)
        message.data = bundle

        // Skipped while isRetrying; the handler is created in uploadFile.
        if (!isRetrying)
            updateProgressUploadFileHandler!!.sendMessage(message)
    }

    /**
     * Called from server:
     * @inheritDoc SaasInteractor.SaasInteractorListener.onUploadAndCheckFileError
     */
    override fun onUploadAndCheckFileError(errorCode: ErrorCode) {
        // Clearing the last-sent fields means the next uploadAndCheckFile call resets countError;
        // this path reports the error at once with no retry.
        lastSentType = null
        lastDataSentInBase64 = null

        this.uploadAndCheckFileListener!!.onUploadAndCheckFileError(errorCode)
    }

    /**
     * Called from server:
     * @inheritDoc SaasInteractor.SaasInteractorListener.onUploadAndCheckFileFinish
     */
    override fun onUploadAndCheckFileFinish(jsonResponse: String) {
        lastSentType = null
        lastDataSentInBase64 = null

        this.uploadAndCheckFileListener!!.onUploadAndCheckFileFinish(jsonResponse)
    }

    /**
     * Called from server:
     * @inheritDoc SaasInteractor.SaasInteractorListener.onUploadFileError
     */
    override fun onUploadFileError(errorCode: ErrorCode) {
        // Failures 1 and 2 schedule a retry and the third is reported. The retry calls uploadFile
        // again with isRetrying set and the saved type, data, userID and tokenAuth; because
        // lastSentType is still set, that call keeps the current count.
        this.countError++

        if (this.countError < 3) {
            val handler = Handler()

            handler.postDelayed(object : Runnable {
                override fun run() {
                    isRetrying = true
                    uploadFile(uploadFileListener!!, lastSentType!!, lastDataSentInBase64!!, userID!!, tokenAuth!!)
                }
            }, (if (errorCode.code == -1000) 2 * DELAY_RETRY_MILLIS else DELAY_RETRY_MILLIS).toLong())
        } else {
            // Giving up clears the retry state, so the next uploadFile resets the counter and the
            // progress.
            isRetrying = false
            lastSentType = null
            lastDataSentInBase64 = null

            this.uploadFileListener!!.onUploadFileError(errorCode)
        }
    }

    override fun onUploadFileFinish(jsonResponse: String) {
        isRetrying = false
        lastSentType = null
        lastDataSentInBase64 = null

        this.uploadFileListener!!.onUploadFileFinish(jsonResponse)
    }


    /**
     * Request the results for a user. See [SaasClientApi.results]
     */
    override fun results(listener: ResultsListener, userID : String) {
        this.resultListener = listener
        // Starts a fresh budget of ten results attempts; userID is kept for the retries.
        this.countError = 0
        this.userID = userID
        saasInteractor.results(userID)
    }

    override fun uploadAndCheckFile(listener: UploadAndCheckFileListener, type: String, dataInBase64: String, identifiers: ArrayList<String>, userID: String, tokenAuth: String) {
        this.uploadAndCheckFileListener = listener
        // A new progress handler is built on every call and bound to the listener passed in.
        updateProgressUploadAndCheckFileHandler = UploadAndCheckFileProgressHandler(this.uploadAndCheckFileListener)

        // The counter is reset only when no upload is in flight; a retry arrives with the
        // last-sent fields still set and keeps its count.
        if (lastSentType == null && lastDataSentInBase64 == null) {
            this.countError = 0
        }

        // On a first attempt the listener's progress is reset, which by default reports a tick of
        // 0.
        if (!isRetrying)
            this.uploadAndCheckFileListener!!.onResetProgressUploadAndCheckFile()

        lastSentType = type
        lastDataSentInBase64 = dataInBase64

        saasInteractor.uploadAndCheckFile(type, dataInBase64, identifiers, userID, tokenAuth)
    }

    override fun uploadFile(listener: UploadFileListener, type : String, dataInBase64: String, userID: String, tokenAuth: String) {

        // userID and tokenAuth are kept for onUploadFileError's retry, which passes them back into
        // this method.
        this.uploadFileListener = listener
        this.userID = userID
        this.tokenAuth = tokenAuth

        updateProgressUploadFileHandler = UploadFileProgressHandler(this.uploadFileListener)

        // Example: a first call finds both fields null, so countError becomes 0. After one failure
        // the retry arrives with them set, and the count stays at 1.
        if (lastSentType == null && lastDataSentInBase64 == null) {
            this.countError = 0
        }

        if (!isRetrying)
            this.uploadFileListener!!.onResetProgressUploadFile()

        lastSentType = type
        lastDataSentInBase64 = dataInBase64

        saasInteractor.uploadFile(type, dataInBase64, userID, tokenAuth)
    }

    /**
     * This inner class is used for the UI progress update in Upload progress
     */
    private class UploadFileProgressHandler(private val uploadFileListener: UploadFileListener?) :
        Handler(Looper.getMainLooper()) {
        private val TAG = UploadFileProgressHandler::class.java.simpleName

        /**
         * A single permit is acquired and released around each listener update; if the acquire is
         * interrupted, that tick is skipped.
         */
        private val semSync = Semaphore(1)

        /**
         * Runs on the main looper, so updateProgressUploadFile is called on the main thread;
         * messages with any other what value are ignored.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == TICK_MSG) {
                try {
                    semSync.acquire()

                    val tick = msg.data.getInt(TICK_KEY)
                    this.uploadFileListener?.updateProgressUploadFile(tick)

                    semSync.release()
                } catch (ie: InterruptedException) {
                }

            }
        }

        companion object {
            const val TICK_MSG = 0
            const val TICK_KEY = "tick"
        }
    }

    /**
     * This inner class is used for the UI progress update in Upload progress
     */
    private class UploadAndCheckFileProgressHandler(private val progressListener: UploadAndCheckFileListener?) :
            Handler(Looper.getMainLooper()) {
        private val TAG = UploadAndCheckFileProgressHandler::class.java.simpleName

        private val semSync = Semaphore(1)

        /**
         * Same flow as UploadFileProgressHandler: the update runs on the main thread, and a null
         * listener makes the tick a no-op.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == TICK_MSG) {
                try {
                    semSync.acquire()

                    val tick = msg.data.getInt(TICK_KEY)
                    this.progressListener?.updateProgressUploadAndCheckFile(tick)

                    semSync.release()
                } catch (ie: InterruptedException) {
                }

            }
        }

        companion object {
            const val TICK_MSG = 0
            const val TICK_KEY = "tick"
        }
    }

    /**
     * Runnable for retry the new transaction call (session) to server
     */
    private inner class NewTransactionRetryRunnable(private val errorCode: ErrorCode) : Runnable {

        /**
         * Inner class for retry the call to NewTransaction method
         */
        private inner class NewTransactionRetryTask : Runnable {
            override fun run() {
                // Resends the request that newTransaction saved.
                saasInteractor.newTransaction(newTransactionRequest!!)
            }
        }

        /**
         * Failures 1 and 2 schedule NewTransactionRetryTask after 2000 ms, or 4000 ms for code
         * -1000, and the third failure goes to the listener.
         */
        override fun run() {
            countError++
            if (countError < 3) {
                val handler = Handler()
                handler.postDelayed(NewTransactionRetryTask(), (if (errorCode.code == -1000) 2 * DELAY_RETRY_MILLIS else DELAY_RETRY_MILLIS).toLong())
            } else {
                newTransactionListener!!.onNewTransactionError(errorCode)
            }
        }
    }

    companion object {

        private val TAG = SaasClientImpl::class.java.simpleName
        /**
         * Base retry wait; code -1000 doubles it.
         */
        private const val DELAY_RETRY_MILLIS = 2000
        /**
         * Retry limit for newDevice; the transaction and upload paths write the same value 3
         * inline, and results uses 10.
         */
        private const val COUNT_ERROR_MAX = 3
    }
}
