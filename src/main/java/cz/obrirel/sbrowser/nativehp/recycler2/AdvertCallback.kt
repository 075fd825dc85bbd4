/*
 * Turns an ad loader callback into a coroutine result. An error resumes the continuation with an
 * exception built from the error's text. A success resumes it with the first ad, or with null when
 * the data is empty.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.response.Error
import cz.obrirel.ads.response.Response
import cz.obrirel.ads.worker.IAdvertLoader
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private class AdvertCallback(
    private val continuation: Continuation<Ad?>
) : IAdvertLoader<Ad> {
    override fun error(response: Error?) {
        continuation.resumeWithException(Exception(response?.toString()))
    }

    override fun success(response: Response<Ad>) {
        // trackServed is called only when the first ad exists and its flag is false, so a served
        // ad is not tracked again.
        if (response.data.firstOrNull()?.isAlreadyTrackServed?.not() == true) {
            response.data.firstOrNull()?.trackServed(null)
        }
        continuation.resume(response.data.firstOrNull())
    }
}
