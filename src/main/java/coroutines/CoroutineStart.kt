@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation with [Unit] through its dispatcher.
 * If that fails, [completion] is resumed with the exception, which is then rethrown.
 */
internal fun Continuation<Unit>.startCoroutineCancellable(completion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

/**
 * Reports the failure to the receiver first, then rethrows it, so both the completion and the
 * caller see the same exception.
 */
private fun Continuation<*>.resumeWithException(exception: Throwable) {
    resumeWith(Result.failure(exception))
    throw exception
}

internal fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) = try {
    // The block is created without interception and then wrapped, so its first step runs through
    // the dispatcher of the completion's context.
    createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
} catch (e: Throwable) {
    completion.resumeWithException(e)
}

/**
 * Starts the block with [receiver] through the dispatcher of [completion].
 *
 * @param completion the completion continuation for the coroutine.
 */
internal fun <R, T> (suspend (R) -> T).startCoroutineWithReceiverCancellable(
        receiver: R,
        completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null
) = try {
    // onCancellation goes to the cancellable resume together with the start value, and any
    // exception still reaches the completion.
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
} catch (e: Throwable) {
    completion.resumeWithException(e)
}
