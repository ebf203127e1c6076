/*
 * Public logging contract with five level methods taking nullable arguments, plus a settable
 * listener told whether sending logs succeeded or failed.
 */
package logging

import com.zenmeto.doblogger.library.entities.ErrorCode

interface Logger {

    interface LoggerListener {
        fun logSendedSuccessfull()
        fun logSendedError(code: ErrorCode?)
    }

    var listener: LoggerListener?

    fun debug(tag: String?, message: String?)

    fun error(tag: String?, message: String?)

    fun info(tag: String?, message: String?)

    fun verbose(tag: String?, message: String?)

    fun warning(tag: String?, message: String?)

}
