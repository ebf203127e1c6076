package app.util

import java.io.Closeable

object Closeables {

    /**
     * Closes [closeable] if it is not null. When [thrown] is already in progress, a failure
     * while closing is added to it as suppressed instead of being thrown.
     */
    @JvmStatic
    fun closeSafely(closeable: Closeable?, thrown: Throwable?) {
        if (closeable != null) {
            // With no exception already in progress, a failure while closing reaches the caller.
            if (thrown == null) {
                closeable.close()
            } else {
                try {
                    closeable.close()
                } catch (e: Throwable) {
                    thrown.addSuppressed(e)
                }

            }
        }
    }
}
