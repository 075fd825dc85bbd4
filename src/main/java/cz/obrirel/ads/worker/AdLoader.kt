/*
 * Loads ad requests on a shared IO coroutine scope and reports the results to callbacks on the
 * main dispatcher. loadAsSingleRequest splits one request whose payload holds a "zones" array into
 * one request per zone, then hands the list to the list variant of loadRequest. That variant runs
 * every request concurrently and waits for all of them, then feeds each response to
 * AdvertsCallback with its index. The single-request variant runs one request and reports through
 * AdvertCallback.
 */
package cz.obrirel.ads.worker

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.model.BaseModel
import cz.obrirel.ads.request.AdRequest
import cz.obrirel.ads.request.CommonRequest
import cz.obrirel.ads.request.payload.SznJsonObjectPayload
import cz.obrirel.ads.request.payload.ZoneJsonObjectPayload
import cz.obrirel.ads.response.Response
import cz.obrirel.ads.utils.JsonUtil
import cz.obrirel.ads.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.SupervisorJob

/**
 * Ad loader implementation using coroutines
 */
object AdLoader : IAdLoader{

    /**
     * Because of the SupervisorJob, a failure in one launched load does not cancel the scope or
     * any other load running in it.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO) + SupervisorJob()
    private val TAG = AdLoader::class.java.simpleName

    override fun loadAsSingleRequest(request: AdRequest, cb: IAdvertsLoader<Ad>?) {
        val requests: MutableList<AdRequest> = mutableListOf<AdRequest>()
        (request.payload as SznJsonObjectPayload?)?.let { with(JsonUtil) { it.payload.optJsonArray("zones") } }?.forEach {
            // Zone entries that are not JSON objects are skipped.
            val json = with(JsonUtil) { it.asJsonObject() } ?: return@forEach
            AdRequest.Builder(request).run {
                // Each copy starts from the original payload and has its zones replaced by this
                // single zone, so a payload with three zones yields three requests.
                val payload = SznJsonObjectPayload.Builder(request.payload as SznJsonObjectPayload?)
                payload.replaceZones(ZoneJsonObjectPayload.Builder(json).build())
                setPayload(payload)
                requests.add(this.build())
            }
        }
        loadRequest(requests, cb)
    }

    override fun <T : BaseModel, R : CommonRequest<T, *>> loadRequest(request: R, cb: IAdvertLoader<T>?) {
        scope.launch {
            try {
                val response = RequestCallable(request).call()
                cb?.also {
                    AdvertCallback<IAdvertLoader<T>, T>(it).also {
                    withContext(Dispatchers.Main) {
                        // A single response is both part 0 and the last part.
                        it.done(response as Response<T>, 0, true)
                    }
                }
                } ?: return@launch
            }
            catch (e: ClassCastException){
                Log.e(TAG, "ClassCastException e=${e.message}")
            }

        }
    }

    override fun loadRequest(requests: List<AdRequest>, cb: IAdvertsLoader<Ad>?) {
        scope.launch {
            val callables = mutableListOf<Deferred<Response<*>?>>()
            requests.forEach {
                // Every request is started before any is awaited, so they run concurrently.
                callables.add(async { RequestCallable(it).call() })
            }
            // The result keeps the order of requests. If any call throws, awaitAll throws and the
            // callback is not reached.
            val responses = callables.awaitAll()
            cb?.also {
                // The callback is sized to the number of responses, so each index maps to its own
                // slot.
                AdvertsCallback<IAdvertsLoader<Ad>, Ad>(it, responses.size).also {
                    withContext(Dispatchers.Main) {
                        responses.forEachIndexed { index, response ->
                            try {
                            // Only the final index passes lastPart as true. For an empty list,
                            // done is never called and the callback gets neither success nor
                            // error.
                            it.done(response as Response<Ad>, index, index == responses.size - 1)
                            }
                            catch (e: ClassCastException){
                                Log.e(TAG, "ClassCastException e=${e.message}")
                            }
                        }
                    }
                }
            } ?: return@launch
        }
    }
}
