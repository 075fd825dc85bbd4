/*
 * Turns an OkHttp Call into a suspending call. The call is enqueued through Firebase's
 * performance-tracking OkHttp wrapper, and the same ContinuationCallback is also registered as the
 * coroutine's cancellation handler.
 */
package cz.obrirel.emailclient.kexts

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call

suspend inline fun Call.await(): okhttp3.Response {
    return suspendCancellableCoroutine { continuation ->
        val callback = ContinuationCallback(this, continuation)
        FirebasePerfOkHttpClient.enqueue(this, callback)
        continuation.invokeOnCancellation(callback)
    }
}
