/*
 * Downloads the update-screen configuration list over HTTP and parses it from JSON with Gson.
 * fetchConfig wraps the blocking fetchData in a Single, so the request runs only when the Single
 * is subscribed, on whatever scheduler the caller chooses.
 */
package cz.obrirel.sbrowser.updatescreen.core

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.sbrowser.common.network.OkHttpClientFactory

import com.google.gson.Gson

import io.reactivex.Single

import okhttp3.Request
import java.net.HttpURLConnection

class UpdateScreenInteractorImpl(val gson: Gson) : UpdateScreenInteractor {

    override fun fetchConfig(): Single<List<UpdateScreenRemoteConfig>> {
        return Single.create { emitter ->
            try {
                val response = fetchData()
                emitter.onSuccess(response)
            } catch (t: Throwable) {
                // An error raised after disposal is dropped instead of being passed to the
                // emitter.
                if (!emitter.isDisposed) emitter.onError(t)
            }
        }
    }

    @Throws(Exception::class)
    fun fetchData(): List<UpdateScreenRemoteConfig> {
        val endpoint = Request.Builder()
        endpoint.url(UPDATE_SCREEN_CONFIG_URL)
        endpoint.get()
        val request = endpoint.build()
        val httpCallFactory = OkHttpClientFactory.create()
        val call = httpCallFactory.newCall(request)
        val response = FirebasePerfOkHttpClient.execute(call)

        val responseCode = response.code

        // Any status but 200 fails the fetch; the message joins the request URL with the code.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            // Closing here releases the connection, because the body is not read on this path.
            response.close()
            // Throw error containing response code
            throw Exception(request.url.toString() + " " + responseCode.toString())
        }

        // string() reads the whole body and closes it; the JSON must be a top-level array.
        val json = response.body!!.string()

        val remoteConfigList = gson.fromJson(json, Array<UpdateScreenRemoteConfig>::class.java)
        return remoteConfigList.asList()
    }
}
