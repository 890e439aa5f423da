/*
 * Starts a suspending block on the caller's thread with no dispatcher, so it runs synchronously
 * until its first suspension. startCoroutineUndispatched reports the outcome only through the
 * given continuation. startUndispatchedOrReturn makes a ScopeCoroutine the continuation and turns
 * a synchronous finish into that scope's completion, returning COROUTINE_SUSPENDED whenever no
 * final value is ready yet. The file-wide suppression is what lets this code call internal
 * kotlinx.coroutines members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.jvm.internal.probeCoroutineResumed

/**
 * Runs the block in the current thread until its first suspension point,
 * then delivers the result (or failure) to [completion].
 */
public fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(
    receiver: R,
    completion: Continuation<T>
) {
    // Whatever the debug probe returns is used as the completion from here on, so every later step
    // uses actualCompletion and not completion.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = actualCompletion.context
        // Installs the context's thread-local elements for the synchronous part of the block; the
        // finally restores them even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            probeCoroutineResumed(actualCompletion)
            // Invokes the block directly with no interceptor; the result is either the block's own
            // value or COROUTINE_SUSPENDED.
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw before the first suspension goes to completion, not to the caller; returning
        // here keeps completion from being resumed twice.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // On suspension the block resumes completion itself later, so resuming here would complete it
    // twice.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs the block undispatched in this scope; returns its final state,
 * or COROUTINE_SUSPENDED when it suspended or is waiting for children.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    val result: Any? = try {
        // The scope itself is the continuation, so a block that suspends later completes the scope
        // directly. No thread context is installed here, unlike startCoroutineUndispatched.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A synchronous throw becomes an exceptional state, so makeCompletingOnce records it like
        // any other result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = makeCompletingOnce(result)
    // Children are still running, so the final state arrives later and the caller sees a
    // suspension.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // A failed final state is thrown to the caller rather than returned as a value.
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
