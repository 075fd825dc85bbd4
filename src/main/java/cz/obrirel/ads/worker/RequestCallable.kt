/*
 * Runs a request, turns its result into an ad response, and fills in each entry still marked
 * uncompleted. For each such entry it fetches that entry's URL with a TrackRequest and stores the
 * returned plain text on it. The follow-up requests run one after another, and the same response
 * object is returned with its entries changed in place.
 */
package cz.obrirel.ads.worker

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.model.PlainText
import cz.obrirel.ads.request.CommonRequest
import cz.obrirel.ads.request.TrackRequest
import cz.obrirel.ads.response.Response
import cz.obrirel.ads.utils.Log

class RequestCallable(val request: CommonRequest<*, *>) {

    suspend fun call(): Response<*> {
        val completableData = request.call()
        val adResponse = completableData.toAdResponse()
        // With nothing left to complete, the response is returned without any follow-up request.
        if (adResponse.uncompletedData.isEmpty()) {
            return adResponse
        }

        adResponse.uncompletedData.forEach { completable ->
            val completableUrl = completable.uncompletedDataUrl
            // A null URL gives a null request, so the entry falls into the null branch below.
            val completableRequest =
                completableUrl?.let { TrackRequest(it) as CommonRequest<PlainText, String> }
            val completableResponse =
                completableRequest?.call()?.toAdResponse()
            val plainText = completableResponse?.data?.firstOrNull() as? PlainText
            // A missing URL, a failed or not-OK response, or a first item that is not PlainText
            // each clear the entry's data with null, whatever type the entry has.
            if (completableResponse == null || !completableResponse.isOk || plainText == null) {
                completable.setCompletableData(null)
                return@forEach
            }
            // Only Ad entries receive the fetched text; any other type is logged and left as it
            // was.
            when (completable) {
                is Ad -> {
                    completable.setCompletableData(plainText.data)
                }
                else -> {
                    Log.e(TAG, "Unknown uncompletedItem: $completable")
                }
            }
        }
        return adResponse
    }

    companion object {
        private val TAG = RequestCallable::class.simpleName!!
    }
}
