/*
 * Turns a page or icon URL into an image URL for Glide, then hands the download to an
 * OkHttp-backed Glide loader. buildLoadData first checks a persisted map from URL to icon URL. On
 * a miss it probes in turn the URL itself, the host's apple-touch-icon.png, a scraped icon link
 * and the Iconator service. A candidate is accepted only when its Content-Type has type image. A
 * found icon is written back to the map in the background, so later loads skip probing.
 */
package cz.obrirel.sbrowser.glide

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import androidx.datastore.core.DataStore
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.common.util.CommonUtil.schemed
import cz.obrirel.sbrowser.common.image.FaviconScraper
import cz.obrirel.sbrowser.common.network.IconatorApiInteractor
import cz.obrirel.sbrowser.common.network.UA_WEBVIEW
import cz.obrirel.sbrowser.glide.GlideIconDataStore.glideIconMapping
import cz.obrirel.sbrowser.nativehp.okhttp.OkHttpUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.future.asCompletableFuture
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.Response
import java.lang.ref.WeakReference
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService
import java.io.InputStream

/**
 * The executor runs the lookup coroutine and the background map writes.
 */
class AppleTouchIconModelLoader(context: Context, private val executor: ExecutorService) :
    ModelLoader<AppleTouchIconModelLoader.Model, InputStream> {

    private val okHttpClient = OkHttpUtils.getClient(context, UA_WEBVIEW)
    private val okHttpLoader = OkHttpUrlLoader(okHttpClient)

    private val glideIconMapping: DataStore<Map<String, String>> = context.glideIconMapping

    private val scope = CoroutineScope(executor.asCoroutineDispatcher())

    /**
     * Every Model is accepted.
     */
    override fun handles(model: Model) = true

    override fun buildLoadData(
        model: Model,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // The schemed form is both the map key and the last-resort URL, so reads and writes of the
        // map agree.
        val saveModel = model.url.schemed()

        // Glide's buildLoadData is synchronous, so join blocks the calling thread until the map
        // read and any probing finish.
        return scope.async {
            // first() reads the current snapshot of the stored map.
            val map = glideIconMapping.data.first()

            // Order: the stored icon, then probing, then the URL itself when every probe fails.
            val url = map[saveModel] ?: iconLinkByCompletableFutures(saveModel) ?: saveModel

            val key = GlideUrl(url)

            // The page's client fetches the icon, keyed by its URL.
            okHttpLoader.buildLoadData(key, width, height, options)
        }.asCompletableFuture().join()
    }

    /**
     * Each exceptionally stage runs only if the stage before it threw, so a NoLinkException or
     * network error moves on to the next probe. supplyAsync without an executor runs on the common
     * ForkJoinPool, and join blocks the coroutine's thread meanwhile.
     */
    private fun iconLinkByCompletableFutures(url: String) =
        CompletableFuture
            .supplyAsync { probeModelUrl(url) }            //zkus předanou adresu -> url
            .exceptionally { probeAppleTouchIcon(url) }    //zkus doménu + /apple-touch-icon.png
            .exceptionally { probeFavicon(url) }           //zkus najít favicon
            .exceptionally { probeIconatorApi(url) }       //použij službu Iconator
            .exceptionally { null }                        //ani jeden pokus neuspěl, vrať null
            .join()
            .also { result ->
                //"Upsert" to store
                result?.let { icon ->
                    scope.launch {
                        // Adds or replaces the entry for this URL. A null result is never stored,
                        // so a failed lookup is probed again next time.
                        glideIconMapping.updateData { it + (url to icon) }
                    }
                }
            }

    private fun probeModelUrl(url: String): String {
        // use closes the response once the Content-Type check is done.
        FirebasePerfOkHttpClient.execute(okHttpClient.newCall(requestFactory(url))).use {
            if (!it.isImageResponse()) throw NoLinkException()
        }
        return url
    }

    private fun probeAppleTouchIcon(url: String): String {
        val original = Uri.parse(url)
        val schemed = "${original.scheme ?: "http"}://${original.host}/apple-touch-icon.png".schemed()
        FirebasePerfOkHttpClient.execute(okHttpClient.newCall(requestFactory(schemed))).use {
            if (!it.isImageResponse()) throw NoLinkException()
        }
        return schemed
    }

    private fun probeFavicon(url: String): String {
        // No icon tag makes this stage fail, which passes control to the Iconator probe.
        val iconTag = FaviconScraper.getIcon(url) ?: throw NoLinkException()
        // A relative href is resolved against the page URL, e.g. "favicon.ico" or
        // "/favicon.ico".
        val iconUrl = iconTag.href.takeIf { URLUtil.isValidUrl(it) }
            ?: URL(URL(url), iconTag.href).toString()
        FirebasePerfOkHttpClient.execute(okHttpClient.newCall(requestFactory(iconUrl))).use {
            if (!it.isImageResponse()) throw NoLinkException()
        }
        return iconUrl
    }

    private fun probeIconatorApi(url: String): String {
        val obtainImageUrl = IconatorApiInteractor(okHttpClient).obtainImageUrl(url)
        // A null icon throws NullPointerException, which, like NoLinkException, makes the chain
        // fall through to its null stage.
        val iconUrl = obtainImageUrl.icon!!
        FirebasePerfOkHttpClient.execute(okHttpClient.newCall(requestFactory(iconUrl))).use {
            if (!it.isImageResponse()) throw NoLinkException()
        }
        return iconUrl
    }

    /**
     * Resolves the type of the response to determine whether it is an image
     * (and not an html page for example).
     */
    private fun Response.isImageResponse(): Boolean {
        val contentType = header(CONTENT_TYPE)

        // A missing or unparsable header yields a null type, which never matches.
        val type = contentType?.let { it.toMediaTypeOrNull() }?.type

        // Only the top-level type is compared, so "image/png" and "image/svg+xml; charset=utf-8"
        // both pass.
        return MIME_TYPE_IMAGE_TYPE == type
    }

    private fun requestFactory(uri: String) = Request.Builder()
        .also {
            it.get()
            it.url(uri)
            // Every probe request carries the same debug tag header.
            it.addHeader("x-tag-dbg", TAG)
        }.build()

    data class Model(val url: String)

    internal class Factory(context: Context, private val executor: ExecutorService) :
        ModelLoaderFactory<Model, InputStream> {

        // Held weakly so the factory does not keep the context alive. build throws Error once the
        // context is collected or teardown has run.
        private val context = WeakReference(context)

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Model, InputStream> =
            AppleTouchIconModelLoader(context.get() ?: throw Error("No context present!!!"), executor)

        override fun teardown() {
            context.clear()
        }
    }

    companion object {
        /**
         * Evaluates to "image", the value compared in isImageResponse.
         */
        private val MIME_TYPE_IMAGE_TYPE = "image/*".toMediaType().type

        private const val TAG = "AppleTouchIconModelLoader"
        private const val CONTENT_TYPE = "Content-Type"

        @JvmStatic
        fun String.toAppleTouchIcon() = Model(this)
    }
}
