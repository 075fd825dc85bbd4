package cz.obrirel.emailclient.kexts

import java.io.IOException

import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Call callback that resumes the given [continuation] with the outcome of the call
 * and cancels the call when invoked.
 */
class ContinuationCallback(
    private val call: Call,
    private val continuation: CancellableContinuation<Response>
) : Callback, (Throwable?) -> Unit {
    override fun onFailure(call: Call, e: IOException) {
        // a cancelled call is not resumed
        if (!call.isCanceled())
            continuation.resumeWith(Result.failure(e))
    }

    override fun onResponse(call: Call, response: Response) {
        continuation.resumeWith(Result.success(response))
    }

    /**
     * The cause is ignored, and anything thrown by the call is swallowed, so this handler never
     * throws.
     */
    override fun invoke(cause: Throwable?) {
        try {
            call.cancel()
        } catch (e: Throwable) {
        }
    }
}
