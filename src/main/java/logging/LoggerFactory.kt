package logging

object LoggerFactory {

    /** A logger to logcat only (no remote log), for the named component. */
    @JvmStatic
    fun getLogger(name: String): Logger = LoggerImpl.init(true, false, null)
}
