/*
 * Suspends until an OkHttp call finishes, enqueuing it through the Firebase Performance wrapper
 * and cancelling the call if the waiting coroutine is cancelled.
 */
package cz.obrirel.androidnativekit.kexts

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

suspend inline fun Call.await(): Response {
    return suspendCancellableCoroutine { continuation ->
        val callback = ContinuationCallback(this, continuation)
        FirebasePerfOkHttpClient.enqueue(this, callback)

        continuation.invokeOnCancellation(callback)
    }
}
