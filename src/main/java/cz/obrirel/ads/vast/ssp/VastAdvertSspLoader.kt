/*
 * Sends one VAST request for a batch of caller parameters and hands the parsed VAST models back
 * through a Callback. load takes each parameter's request data, builds the request with
 * VastAdvertRequest and passes it to AdLoader with a DefaultAdvertLoaderHandler. That handler
 * holds the callback, id, context and original parameters. It calls the callback on both success
 * and error, so the caller gets its adsId, context and parameters back either way, with models
 * only when the response carried them.
 */
package cz.obrirel.ads.vast.ssp

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.model.AdType
import cz.obrirel.ads.response.Error
import cz.obrirel.ads.response.Response
import cz.obrirel.ads.utils.Log
import cz.obrirel.ads.vast.model.VastTagModel
import cz.obrirel.ads.worker.AdLoader
import cz.obrirel.ads.worker.IAdvertLoader

/**
 * VastAdvertSspLoader
 *
 * Loads Vast advertisements from ssp API.
 */
internal object VastAdvertSspLoader {
	@JvmStatic
	private val TAG = VastAdvertSspLoader::class.java.name

	@JvmStatic
	private val AdType.logcatEnumType: CharSequence
		get() = when (this) {
			AdType.IFRAME_URL -> "AdType.IFRAME_URL"
			AdType.IFRAME -> "AdType.IFRAME"
			AdType.CODE -> "AdType.CODE"
			AdType.CODE_URL -> "AdType.CODE_URL"
			AdType.JSON -> "AdType.JSON"
			AdType.JSON_URL -> "AdType.JSON_URL"
			AdType.EMPTY -> "AdType.EMPTY"
			AdType.ERROR -> "AdType.ERROR"
			AdType.VAST -> "AdType.VAST"
			AdType.VAST_URL -> "AdType.VAST_URL"
			else -> "Unknown EnumType $this"
		}

	interface Parameter {
		val vastAdvertRequestParameter: VastAdvertRequest.Parameter
		val advertStartAtMs: Long
	}

	interface Callback<T : Parameter> {
		fun handle(adsId:Any, loaderContext: VastAdvertSspLoaderContext,
		           parameters: List<T>,
		           vararg models: VastTagModel)
	}

	class DefaultAdvertLoaderHandler<T : Parameter>(
		private val callback: Callback<T>,
		private val adsId: Any,
		private val loaderContext: VastAdvertSspLoaderContext,
		private val parameters: List<T>) : IAdvertLoader<Ad> {
		override fun error(response: Error?) {
			// The callback runs with no models before the error is logged.
			callback.handle(adsId, loaderContext, parameters)
			Log.e(TAG, "Vast error $response")
		}

		override fun success(response: Response<Ad>) {
			val models = mutableListOf<VastTagModel>()
			if(response.isOk) {
				// A response that is not ok or has no data still reaches the callback, with an
				// empty models array.
				if(!response.data.isEmpty()) {
					for(i in 0 until response.data.size) {
						// Items pair with parameters by index: item i takes the start time of
						// parameter i, or -1 when there are fewer parameters. Items without a VAST
						// model are dropped, so models can be shorter than the response.
						response.data[i].vast?.let {model ->
							model.startTimeMs = startMillis.getOrNull(i) ?: -1L
							models.add(model)
						}
					}
				}
			}
			callback.handle(adsId, loaderContext, parameters, models = models.toTypedArray())
		}

		/**
		 * Built once with the handler, from each parameter's advertStartAtMs in order.
		 */
		private val startMillis: List<Long> = parameters.map { parameter-> parameter.advertStartAtMs }
	}


	@JvmStatic
	fun <T: Parameter> load(callback: Callback<T>,
	                        adsId: Any,
	                        loaderContext: VastAdvertSspLoaderContext,
	                        userParameters: VastAdvertRequest.UserParameters,
	                        vararg parameters: T) {
		// Mapping keeps the order, so zone order in the request matches the order used for
		// startMillis.
		val vastParameters = parameters.map { parameter -> parameter.vastAdvertRequestParameter }
		AdLoader.loadRequest(
			VastAdvertRequest.getRequest(vastParameters, userParameters),
			DefaultAdvertLoaderHandler(
				callback, adsId, loaderContext, parameters.toList()
			))
	}
}
