/*
 * Wraps a blocking OkHttp call in an RxJava Single that emits the response body as text. A non-200
 * status closes the response and becomes an error naming the URL and code. Every failure is logged
 * as non-fatal, whether or not a subscriber remains.
 */
package cz.obrirel.sbrowser.loader.core.interactors

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.loader.core.WidgetInteractor

import io.reactivex.Single

import okhttp3.Request
import java.net.HttpURLConnection

class BaseWidgetInteractor : WidgetInteractor {

    override fun obtainData(request: Request): Single<String> = getData(request)

    private fun getData(request: Request): Single<String> {
        return Single.create { emitter ->
            try {
                emitter.onSuccess(fetchDataFromServer(request))
            } catch (e: Exception) {
                // Calling `onError` on a disposed emitter would send the error to RxJava's global
                // handler, so it is skipped then.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }

                Analytics.logNonFatalException(e)
            }
        }
    }

    @Throws(Exception::class)
    private fun fetchDataFromServer(request: Request): String {
        val response = FirebasePerfOkHttpClient.execute(OkHttpClientFactory.getClient().build().newCall(request))

        val statusCode = response.code
        if (statusCode != HttpURLConnection.HTTP_OK) {
            // The body is never read on this path, so the response is closed explicitly. For
            // example, a 404 produces the message "<url> 404".
            response.close()
            throw Exception("${request.url} $statusCode")
        }

        // `string()` reads the whole body and closes it.
        return response.body!!.string()
    }
}
