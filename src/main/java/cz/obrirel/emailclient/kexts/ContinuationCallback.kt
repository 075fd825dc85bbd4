package cz.obrirel.emailclient.kexts

import java.io.IOException

import unnamed.a21
import unnamed.m11
import unnamed.nc9
import unnamed.p09
import unnamed.q71
import unnamed.xgd

/**
 * Call callback that resumes the given [continuation] with the outcome of the call
 * and cancels the call when invoked.
 */
class ContinuationCallback(
    private val call: m11,
    private val continuation: q71
) : a21, (Throwable) -> Unit {
    override fun onFailure(call: m11, e: IOException) {
        // a cancelled call is not resumed
        if (!(call as p09).J0)
            continuation.resumeWith(xgd.c(e))
    }

    override fun onResponse(call: m11, response: nc9) {
        continuation.resumeWith(response)
    }

    /**
     * The cause is ignored, and anything thrown by the call is swallowed, so this handler never
     * throws.
     */
    override fun invoke(cause: Throwable) {
        try {
            (call as p09).d()
        } catch (e: Throwable) {
        }
    }
}
