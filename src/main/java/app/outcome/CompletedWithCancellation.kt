package app.outcome

/**
 * A completion result paired with a handler to run when the operation is cancelled.
 *
 * @param result The completion result.
 * @param onCancellation The handler invoked on cancellation.
 */
data class CompletedWithCancellation(
    @JvmField val result: Any?,
    @JvmField val onCancellation: (cause: Throwable?) -> Unit
)
