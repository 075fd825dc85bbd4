package cz.obrirel.sbrowser.common.network

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import unnamed.c8a
import unnamed.cv7
import unnamed.qj4
import unnamed.sr6
import unnamed.w99
import unnamed.x7a
import unnamed.x99
import unnamed.y7a

class RusApiInteractor(private val gson: qj4 = qj4()) {

    private val RUS_API_ENDPOINT_URL: String = "https://api.software.portal.example/rus"

    /**
     * This is a blocking network call and runs on whichever thread invokes emitRusId.
     */
    private fun obtainRusIdInternal(dsCookie: String): RusId {

        val httpClient = cv7()
        val formBuilder = x99(w99().apply {
            a("Cookie", "ds=$dsCookie")
            a("Content-Type", "application/json")
            a("Accept", "application/json")
            j(RUS_API_ENDPOINT_URL)
        })
        val response = FirebasePerfOkHttpClient.execute(httpClient.b(formBuilder))
        val rusId: RusId = gson.d(RusId::class.java, response.D.v())
        return rusId
    }

    fun obtainRusId(
        dsCookie: String
    ): x7a = sr6({ emitter -> emitRusId(dsCookie, this, emitter) }, 1)

    companion object {

        private fun emitRusId(
            dsCookie: String,
            rusApiInteractor: RusApiInteractor,
            emitter: c8a
        ) {
            try {
                // An empty ds cookie skips the request and yields a RusId with rus -1.
                val rusId = if (dsCookie.isEmpty()) RusId(
                    dsCookie,
                    -1
                ) else rusApiInteractor.obtainRusIdInternal(
                    dsCookie
                )
                (emitter as y7a).onSuccess(rusId)
            } catch (e: Exception) {
                // Exceptions from the request or parsing are reported only while the emitter is
                // not disposed.
                val singleEmitter = emitter as y7a
                if (!singleEmitter.isDisposed) {
                    singleEmitter.onError(e)
                }
            }
        }
    }
}
