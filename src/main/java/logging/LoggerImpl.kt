/*
 * Implements Logger by forwarding each level call unchanged to a LoggerPresenterImpl built during
 * construction, and serves as that presenter's listener. Send results from the presenter are
 * relayed to the Logger.LoggerListener currently set; with none set they are dropped.
 */
package logging

import com.zenmeto.doblogger.library.entities.ConnectionData
import com.zenmeto.doblogger.library.entities.ErrorCode
import loggerpresenter.LoggerPresenterImpl
import loggerview.LoggerPresenter

class LoggerImpl private constructor(
        debugEnabled: Boolean,
        remoteEnabled: Boolean,
        connectionData: ConnectionData?
) : Logger, LoggerPresenter.PresenterListener {

    companion object {
        /**
         * The constructor is private, so this is the only way to create one; each call returns a
         * new instance with its own presenter.
         */
        fun init(debugEnabled: Boolean, remoteEnabled: Boolean, connectionData: ConnectionData?): Logger {
            return LoggerImpl(debugEnabled, remoteEnabled, connectionData)
        }
    }

    /**
     * Built while this object is still initializing and handed this as its listener, together with
     * the debug, remote and connection settings.
     */
    val presenter: LoggerPresenter = LoggerPresenterImpl(this, debugEnabled, remoteEnabled, connectionData)

    /**
     * The setter only stores the value; setting null stops relaying send results from then on.
     */
    override var listener: Logger.LoggerListener? = null
        set(value) {
            field = value
        }

    override fun debug(tag: String?, message: String?) {
        presenter.debug(tag, message)
    }

    override fun error(tag: String?, message: String?) {
        presenter.error(tag, message)
    }

    override fun info(tag: String?, message: String?) {
        presenter.info(tag, message)
    }

    override fun verbose(tag: String?, message: String?) {
        presenter.verbose(tag, message)
    }

    override fun warning(tag: String?, message: String?) {
        presenter.warning(tag, message)
    }

    override fun logSendedSuccessfull() {
        listener?.logSendedSuccessfull()
    }

    override fun logSendedError(errorCode: ErrorCode?) {
        listener?.logSendedError(errorCode)
    }
}
