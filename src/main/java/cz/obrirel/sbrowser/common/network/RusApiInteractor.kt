/*
 * Looks up a RUS id for a ds cookie and delivers it through an RxJava Single. obtainRusId defers
 * the work to subscription. emitRusId answers an empty cookie at once with RusId(cookie, -1),
 * without any network call. Otherwise obtainRusIdInternal sends the cookie in a GET to a fixed
 * endpoint and parses the JSON body with the injected Gson. Failures reach onError only while the
 * subscriber is still attached.
 */
package cz.obrirel.sbrowser.common.network

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.OkHttpClient
import okhttp3.Request

class RusApiInteractor(private val gson: Gson = Gson()) {

    private val RUS_API_ENDPOINT_URL: String = "https://api.software.portal.example/rus"

    private fun obtainRusIdInternal(dsCookie: String): RusId {

        // A new default client on each call, with no shared cache or auth.
        val httpClient = OkHttpClient()
        val formBuilder = Request.Builder().apply {
            addHeader("Cookie", "ds=$dsCookie")
            addHeader("Content-Type", "application/json")
            addHeader("Accept", "application/json")
            url(RUS_API_ENDPOINT_URL)
        }.build()
        val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(formBuilder))
        // No method is set, so OkHttp sends a GET; a null body throws here and ends in onError.
        val rusId: RusId = gson.fromJson(response.body!!.string(), RusId::class.java)
        return rusId
    }

    fun obtainRusId(
        dsCookie: String
    ): Single<RusId> = Single.create { emitter -> emitRusId(dsCookie, this, emitter) }

    companion object {

        private fun emitRusId(
            dsCookie: String,
            rusApiInteractor: RusApiInteractor,
            emitter: SingleEmitter<RusId>
        ) {
            try {
                // An empty cookie never reaches the network; -1 marks the missing id.
                val rusId = if (dsCookie.isEmpty()) RusId(
                    dsCookie,
                    -1
                ) else rusApiInteractor.obtainRusIdInternal(
                    dsCookie
                )
                emitter.onSuccess(rusId)
            } catch (e: Exception) {
                val singleEmitter = emitter
                if (!singleEmitter.isDisposed) {
                    singleEmitter.onError(e)
                }
            }
        }
    }
}
