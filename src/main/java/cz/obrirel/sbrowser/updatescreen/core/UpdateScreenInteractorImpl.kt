package cz.obrirel.sbrowser.updatescreen.core

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.sbrowser.common.network.OkHttpClientFactory

import unnamed.ArrayUtils
import unnamed.HttpCallFactory
import unnamed.RequestBuilder
import unnamed.qj4
import unnamed.sr6
import unnamed.x7a
import unnamed.x99
import unnamed.y7a

class UpdateScreenInteractorImpl(val gson: qj4) : UpdateScreenInteractor {

    override fun fetchConfig(): x7a<List<UpdateScreenRemoteConfig>> {
        // The blocking fetch runs inside the emitter callback, and any Throwable is passed on as
        // an error.
        return sr6({ emitter ->
            try {
                val response = fetchData()
                (emitter as y7a).onSuccess(response)
            } catch (t: Throwable) {
                val callback = emitter as y7a
                // Once isDisposed is true, the error is not delivered.
                if (!callback.isDisposed) callback.onError(t)
            }
        }, 1)
    }

    @Throws(Exception::class)
    fun fetchData(): List<UpdateScreenRemoteConfig> {
        val endpoint = RequestBuilder()
        endpoint.j(UPDATE_SCREEN_CONFIG_URL)
        endpoint.c()
        val request = x99(endpoint)
        val httpCallFactory = HttpCallFactory(OkHttpClientFactory.getClient(1L, true))
        val call = httpCallFactory.b(request)
        val response = FirebasePerfOkHttpClient.execute(call)

        val responseCode = response.v

        // Any status but 200 fails the fetch; the message joins request.a with the code.
        if (responseCode != 200) {
            // Throw error containing response code
            throw Exception(request.a + " " + responseCode.toString())
        }

        val json = response.D.v()

        // The target type is an array of UpdateScreenRemoteConfig, which is then turned into the
        // returned list.
        val remoteConfigList = gson.d(Array<UpdateScreenRemoteConfig>::class.java, json)
        return ArrayUtils.S(remoteConfigList)
    }
}
