/*
 * Bridges an OkHttp callback to a suspended coroutine. A response resumes it, and a failure
 * resumes it with the IOException unless the call was cancelled. Invoked as a cancellation
 * handler, it cancels the call and ignores anything cancel throws.
 */
package cz.obrirel.androidnativekit.kexts

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ContinuationCallback(
    private val call: Call,
    private val continuation: CancellableContinuation<Response>
) : Callback, (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        try {
            call.cancel()
        } catch (throwable: Throwable) {
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        if (!call.isCanceled()) {
            continuation.resumeWithException(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        continuation.resume(response)
    }
}
