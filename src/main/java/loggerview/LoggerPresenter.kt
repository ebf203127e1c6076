/*
 * Presenter contract with five level methods taking nullable tag and message; its listener hears
 * whether sending logs succeeded or failed.
 */
package loggerview

import com.zenmeto.doblogger.library.entities.ErrorCode

interface LoggerPresenter {

    interface PresenterListener {
        fun logSendedSuccessfull()
        fun logSendedError(code: ErrorCode?)
    }

    fun debug(tag: String?, message: String?)

    fun error(tag: String?, message: String?)

    fun info(tag: String?, message: String?)

    fun verbose(tag: String?, message: String?)

    fun warning(tag: String?, message: String?)

}
