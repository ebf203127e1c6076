package loggerpresenter

import android.util.Log
import com.zenmeto.doblogger.library.entities.ConnectionData
import com.zenmeto.doblogger.library.entities.ErrorCode
import com.zenmeto.doblogger.library.entities.LogEntry
import com.zenmeto.doblogger.library.entities.LogLevel
import com.zenmeto.doblogger.library.interactors.operations.Operation
import com.zenmeto.doblogger.library.interactors.operations.SendLogTask
import loggerview.LoggerPresenter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LoggerPresenterImpl(
        private val listener: LoggerPresenter.PresenterListener,
        private val debugEnabled: Boolean,
        private val remoteEnabled: Boolean,
        private val connectionData: ConnectionData?
) : LoggerPresenter, Operation.Listener {

    companion object {
        private const val TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    }

    override fun debug(tag: String?, message: String?) {
        if (debugEnabled) Log.d(tag, message.orEmpty())
        send(LogLevel.DEBUG, tag, message)
    }

    override fun error(tag: String?, message: String?) {
        if (debugEnabled) Log.e(tag, message.orEmpty())
        send(LogLevel.ERROR, tag, message)
    }

    override fun info(tag: String?, message: String?) {
        if (debugEnabled) Log.i(tag, message.orEmpty())
        send(LogLevel.INFO, tag, message)
    }

    override fun verbose(tag: String?, message: String?) {
        if (debugEnabled) Log.v(tag, message.orEmpty())
        send(LogLevel.VERBOSE, tag, message)
    }

    override fun warning(tag: String?, message: String?) {
        if (debugEnabled) Log.w(tag, message.orEmpty())
        send(LogLevel.WARNING, tag, message)
    }

    /**
     * Envio del log al servidor cuando el log remoto está activo
     */
    private fun send(level: LogLevel, tag: String?, message: String?) {
        val data = connectionData ?: return
        if (!remoteEnabled) return
        val timestamp = SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US).format(Date())
        SendLogTask(this, LogEntry(level, tag.orEmpty(), message.orEmpty(), timestamp), data).startOperation()
    }

    override fun onOperationSendedSusccesfull() {
        listener.logSendedSuccessfull()
    }

    override fun onOperationSendedError(errorCode: ErrorCode?) {
        listener.logSendedError(errorCode)
    }
}
