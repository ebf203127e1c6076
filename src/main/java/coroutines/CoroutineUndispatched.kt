package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs the block in the current thread with the context of [completion] and resumes
 * [completion] with its result unless it suspended.
 */
internal fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    // All later resumes go to this returned continuation, not to the completion that was passed
    // in.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The completion's thread context is installed only for the synchronous part of the block.
        // The finally restores it even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // An exception thrown before the first suspension completes the coroutine with a failure
        // instead of reaching the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // If the block suspended, whoever resumes it later completes actualCompletion, so it must not
    // be resumed here too.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Same as [startCoroutineUndispatched], passing [receiver] to the block.
 */
internal fun <R, T> (suspend (R) -> T).startCoroutineUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs the block in the current thread and completes this coroutine with its result,
 * or returns [COROUTINE_SUSPENDED] if the block or the completion has to wait.
 */
internal fun <T, R> ScopeCoroutine<T>.undispatchedResult(receiver: R, block: suspend R.() -> T): Any? {
    // Runs the block directly with this coroutine as its completion and no thread context change.
    return try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A thrown exception becomes an exceptional state, so it goes through makeCompletingOnce
        // like a normal result.
        CompletedExceptionally(e, false)
    }.let { result ->
        if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
        else makeCompletingOnce(result).let {
            // If children are still running, the caller suspends and the result arrives when they
            // finish.
            if (it === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED
            else if (it is CompletedExceptionally) throw it.cause
            else it.unboxState()
        }
    }
}
