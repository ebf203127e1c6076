/*
 * Lazily creates one Logger on the first get call and returns that same instance on later calls;
 * error takes a tag and a message.
 */
package onboarding

class Logger private constructor() {
    fun error(tag: String?, error: String?) {
    }

    companion object {
        private val TAG = Logger::class.java.simpleName
        private var instance: Logger? = null

        fun get(): Logger? {
            if (instance == null) {
                instance = Logger()
            }
            return instance
        }
    }
}
