/*
 * Turns the callback-based queryAsync and executeAsync calls into suspending functions: each
 * suspends, passes a new CancellationSignal, a CallbackExecutor and a callback that wraps the
 * continuation, and resumes when that callback fires. Both cast this to AsyncRequestExecutor, so
 * an implementer that is not one fails with ClassCastException.
 */
package unnamed

import android.content.Context
import android.os.CancellationSignal
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspending wrappers over the callback-based requests of [AsyncRequestExecutor]
 * that cancel the underlying request when the calling coroutine is cancelled.
 */
interface CancellableQueryProvider {
    suspend fun queryCancellable(
        conn: Context,
        query: QueryRequest,
    ): Any? = suspendCancellableCoroutine<Any?> { cont ->
        val signal = CancellationSignal()
        // Cancelling the coroutine cancels the signal that the request receives.
        cont.invokeOnCancellation { signal.cancel() }
        val callback = QueryResultCallback(cont)
        val executor = CallbackExecutor(1)
        (this@CancellableQueryProvider as AsyncRequestExecutor).queryAsync(conn, query, signal, executor, callback)
    }

    suspend fun executeCancellable(
        conn: Context,
        proc: ExecuteRequest,
    ): Any? = suspendCancellableCoroutine<Any?> { cont ->
        val signal = CancellationSignal()
        cont.invokeOnCancellation { signal.cancel() }
        val callback = ContinuationCallback(cont, 19)
        val executor = CallbackExecutor(1)
        (this@CancellableQueryProvider as AsyncRequestExecutor).executeAsync(conn, proc, signal, executor, callback)
    }
}
