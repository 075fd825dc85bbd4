package cz.obrirel.vast.ssp

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import cz.obrirel.ads.AdLoader
import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.response.Response
import cz.obrirel.vast.model.VastTagModel
import java.util.concurrent.atomic.AtomicInteger

object VastAdvertSspLoader {
    private val TAG = VastAdvertSspLoader::class.java.name

    interface Parameter {
        val advertStartAtMs: Long
        val vastAdvertRequestParameter: VastAdvertRequest.Parameter
    }

    /**
     * Receives the parameter list unchanged and whatever models were parsed. Models may be empty.
     */
    interface Callback<T : Parameter> {
        fun handle(
            adsId: Any,
            loaderContext: VastAdvertSspLoaderContext,
            parameters: List<T>,
            vararg models: VastTagModel
        )
    }

    /**
     * Used only to make log output readable for ad types the handler does not recognise.
     */
    private fun Int.getLogcatEnumType(): CharSequence =
        when (this) {
            9 -> "Ad.EnumType.IFRAME_URL"
            10 -> "Ad.EnumType.IFRAME"
            11 -> "Ad.EnumType.CODE"
            12 -> "Ad.EnumType.CODE_URL"
            13 -> "Ad.EnumType.VAST"
            14 -> "Ad.EnumType.VAST_URL"
            15 -> "Ad.EnumType.JSON"
            16 -> "Ad.EnumType.JSON_URL"
            17 -> "Ad.EnumType.EMPTY"
            18 -> "Ad.EnumType.ERROR"
            else -> "Unknown EnumType $this"
        }

    /**
     * Loads [Ad]s for all parameters and passes the parsed VAST models to [callback].
     * @param callback Called after load of ad.
     * @param adsId ID which will be passed back to the callback.
     * @param loaderContext Context which will be passed back to the callback.
     */
    @JvmStatic
    fun <T : Parameter> load(
        context: Context,
        callback: Callback<T>,
        adsId: Any,
        loaderContext: VastAdvertSspLoaderContext,
        userParameters: VastAdvertRequest.UserParameters,
        vararg parameters: T
    ) {
        // One request is sent for all parameters. The handler keeps them so it can match each
        // response ad to a start time.
        AdLoader.loadRequest(
            context,
            VastAdvertRequest.getRequest(
                parameters.map { it.vastAdvertRequestParameter },
                userParameters
            ),
            DefaultAdvertLoaderHandler(callback, adsId, loaderContext, parameters.toList())
        )
    }

    class DefaultAdvertLoaderHandler<T : Parameter>(
        private val callback: Callback<T>,
        private val adsId: Any,
        private val loaderContext: VastAdvertSspLoaderContext,
        private val parameters: List<T>
    ) : AdLoader.IAdvertLoader<Ad>, VastAdvertParserExecutor.Callback {
        /**
         * The ad at response position i takes startMillis[i]. This assumes the response has no
         * more ads than there are parameters.
         */
        private val startMillis = parameters.map { it.advertStartAtMs }
        /**
         * Counts how many ads are still expected to produce a parsed model.
         */
        private val counter = AtomicInteger()
        private val buffer: MutableCollection<VastTagModel> = HashSet()

        /**
         * Called from parser coroutines. Non-null models are buffered, and the callback fires once
         * the buffer size matches the expected count.
         */
        override fun handle(vast: VastTagModel?) {
            synchronized(buffer) {
                vast?.let { buffer.add(it) }
                if (vast == null) counter.decrementAndGet()
                if (counter.get() == buffer.size) {
                    callback.handle(adsId, loaderContext, parameters, *buffer.toTypedArray())
                }
            }
        }

        @SuppressLint("SwitchIntDef")
        override fun success(response: Response<Ad>?) {
            // Null, failed or empty responses return without calling the callback.
            if (response == null) {
                return
            }
            if (response.isOk.not() || response.data.isEmpty()) {
                return
            }

            // Starts at the number of ads plus one held until the loop ends, and is reduced for
            // each type that is not parsed. For example, three ads with one IFRAME leave two
            // parses to wait for.
            counter.set(response.data.size + 1)
            response.data.indices.forEach { position ->
                val ad = response.data[position]
                when (ad.enumType) {
                    // Ad type 13 (VAST) and an unset type are parsed as inline XML
                    Int.MIN_VALUE, 13 -> VastAdvertParserExecutor.parseXml(
                        ad.data,
                        startMillis[position],
                        this
                    )

                    14 -> VastAdvertParserExecutor.parseUri(
                        ad.data,
                        startMillis[position],
                        this
                    )

                    9, 10, 11, 12, 15, 16, 17, 18 -> counter.decrementAndGet()

                    else -> {
                        Log.i(TAG, "success: ${ad.enumType.getLogcatEnumType()}")
                        counter.decrementAndGet()
                    }
                }
            }

            // When no ad needs parsing, or all parses already finished, the callback is called here.
            synchronized(buffer) {
                if (counter.decrementAndGet() == buffer.size) {
                    callback.handle(adsId, loaderContext, parameters, *buffer.toTypedArray())
                }
            }
        }

        override fun error(response: cz.obrirel.ads.response.Error?) {
            counter.decrementAndGet()
        }
    }
}
