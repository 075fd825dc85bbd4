/*
 * Turns image addresses from the native homepage into Glide requests and plugs custom loading into
 * Glide. String paths become GlideUrls by filling a missing scheme with https and a missing host
 * with a default authority, dropping the query, and optionally adding one SDN_FILTRION parameter
 * whose value postImageWidth builds from the nearest allowed width. The loader base classes keep a
 * weak Context: the factory builds a loader from it on demand, and each loader maps a model to a
 * GlideUrl and streams it through an OkHttp client. Helpers also guard request managers against
 * destroyed activities and turn SVG data into PictureDrawables.
 */
package cz.obrirel.sbrowser.nativehp.glide

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.util.ByteBufferUtil
import com.bumptech.glide.util.Preconditions
import com.caverock.androidsvg.SVG
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.okhttp.OkHttpUtils
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.user.profile.UserProfile
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService

object GlideUtils {

    private const val TAG = "GlideUtils"

    /**
     * Authority put on addresses that have no host, so relative paths resolve against this one
     * server.
     */
    private const val AUTHORITY_SEZNAM = "www.homepage.example"

    private const val SDN_FILTRION = "fl"
    /**
     * Format string for the filtrion value; postImageWidth fills its first argument with a width
     * taken from ALLOWED.
     */
    private const val SDN_FILTRION_POST_IMAGE = "res,%1\$d,,3"
    /**
     * Builds one unencoded name=value pair; saveFiltrion encodes both parts before formatting.
     */
    private const val QUERY_VALUE_TEMPLATE = "%s=%s"

    @JvmStatic
    fun queryPair(key: String, value: String): Pair<String, String> {
        return key to value
    }

    @JvmStatic
    fun Uri.removeFiltrion(pattern: String): Uri {
        return replaceFiltrion(pattern, "")
    }

    /**
     * pattern is compiled as a regular expression, so dots and brackets act as regex syntax; each
     * distinct name is kept once with its first value, since getQueryParameter returns only the
     * first occurrence.
     */
    @JvmStatic
    fun Uri.replaceFiltrion(pattern: String, query: String): Uri {
        return buildUpon().run {
            // Replace the pattern in the filtrion parameter value, keep the other parameters as they are
            val newQuery = queryParameterNames
                .mapNotNull { name ->
                    if (name == SDN_FILTRION) getQueryParameter(name)
                        ?.replace(pattern.toRegex(), query)
                        ?.let { queryPair(name, it) }
                    else getQueryParameter(name)
                        ?.let { queryPair(name, it) }
                }
            // Values are read from the original Uri, so clearing the builder here loses nothing,
            // and re-appending afterwards keeps parameters from appearing twice.
            clearQuery()
            newQuery.forEach {
                appendQueryParameter(it.first, it.second)
            }
            buildUri()
        }
    }

    /**
     * Replaces the filtrion parameter with query and keeps all others, which end up before it;
     * e.g. ?a=1&fl=x with query res,390,,3 gives ?a=1&fl=res%2C390%2C%2C3.
     */
    @JvmStatic
    fun Uri.saveFiltrion(query: String): Uri {
        fun query(name: String, value: String): String {
            return QUERY_VALUE_TEMPLATE.format(name, value)
        }

        return buildUpon().run {
            // Save all params except the filtrion one, which gets the given value
            val mergeQueryParams = queryParameterNames
                .toMutableList()
                .apply {
                    remove(SDN_FILTRION)
                }
                .mapNotNull { name ->
                    getQueryParameter(name)?.let { query(Uri.encode(name), Uri.encode(it)) }
                }.joinToString("&")

            clearQuery()
                .encodedQuery(mergeQueryParams)
                .appendQueryParameter(SDN_FILTRION, query)
                .buildUri()
        }
    }

    @JvmStatic
    fun Uri.Builder.buildUri(): Uri {
        return build()
    }

    @JvmStatic
    fun Uri.saveHost(): Uri {
        // TextUtils.isEmpty covers both a null host and an empty one, as when a bare path like
        // /img/a.png is parsed.
        return if (TextUtils.isEmpty(host)) {
            buildUpon()
                .authority(AUTHORITY_SEZNAM)
                .buildUri()
        } else {
            this
        }
    }

    @JvmStatic
    fun Uri.saveScheme(): Uri {
        // Only a missing scheme is filled; an existing http scheme is kept as it is.
        return if (TextUtils.isEmpty(scheme)) {
            buildUpon()
                .scheme("https")
                .buildUri()
        } else {
            this
        }
    }

    @JvmStatic
    fun String.toUri(): Uri = Uri.parse(this)

    @JvmStatic
    fun String.toGlideUrl(): GlideUrl {
        return toUri()
            .saveScheme()
            .saveHost()
            .clearQuery()
            .toGlideUrl()
    }

    @JvmStatic
    fun String.toGlideUrl(query: String): GlideUrl {
        return toUri()
            .saveScheme()
            .saveHost()
            .clearQuery()
            .saveFiltrion(query)
            .toGlideUrl()
    }

    @JvmStatic
    fun Uri.toGlideUrl(): GlideUrl {
        return GlideUrl(toString())
    }

    @JvmStatic
    private fun Uri.clearQuery(): Uri {
        return buildUpon().clearQuery().buildUri()
    }

    @JvmStatic
    fun Uri.toBuilder() = buildUpon()

    /**
     * Returns null instead of a manager when the view's activity is already destroyed or Glide
     * rejects the view with IllegalArgumentException, so callers must handle null and skip the
     * load.
     */
    @JvmStatic
    fun with(view: View): RequestManager? {
        val activity = view.context.getActivity()
        if (activity != null && activity.isDestroyed) return null
        return try {
            Glide.with(view)
        } catch (ex: IllegalArgumentException) {
            null
        }
    }

    @JvmStatic
    fun load(with: Fragment, what: Any, target: ImageView) {
        val context = with.context
        Preconditions.checkNotNull(
            context,
            "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed)."
        )
        // The manager comes from the retriever for the Fragment, so the request follows that
        // Fragment's lifecycle; the !! cannot fail because the check above throws on a null
        // context.
        Glide.get(context!!).requestManagerRetriever.get(with)
            .load(what)
            .into(target)
    }

    @JvmStatic
    fun postImageWidth(width: Int): String {
        // Example: width 600 picks 580, giving the value res,580,,3.
        return SDN_FILTRION_POST_IMAGE.format(this.width(width))
    }

    /**
     * A null profile or image loads a null model; with only a placeholder set, the view ends up
     * showing ic_no_login_user.
     */
    @JvmStatic
    fun withProfile(view: ImageView, profile: UserProfile?) {
        Glide.with(view)
            .load(profile?.image)
            .placeholder(R.drawable.ic_no_login_user)
            .into(view)
    }

    // Widths that [width] may return
    private val ALLOWED = sortedSetOf(190, 290, 390, 580, 1024, 1200)

    @JvmStatic
    fun width(max: Int): Int {
        // Picks the largest allowed width not above max, e.g. 1000 gives 580 and 5000 gives 1200;
        // below 190, including zero or negatives, nothing fits and 390 is returned even though it
        // exceeds max.
        return ALLOWED.lastOrNull { it <= max } ?: 390
    }

    @JvmStatic
    fun toDrawable(source: InputStream): PictureDrawable? = try {
        // The whole stream is read into memory as UTF-8 text and closed by use; any read, parse or
        // render failure yields null instead of throwing.
        BufferedReader(InputStreamReader(source, Charsets.UTF_8), 8 * 1024).use { it.readText() }
            .let { PictureDrawable(SVG.getFromString(it).renderToPicture()) }
    } catch (e: Exception) {
        Log.e(TAG, "Failed to parse SVG input stream", e)
        null
    }

    @JvmStatic
    fun toDrawable(source: ByteBuffer): PictureDrawable? {
        // Wraps the buffer as a stream, then parses it the same way as the InputStream overload.
        return toDrawable(ByteBufferUtil.toStream(source))
    }

    /**
     * Factory Glide asks for a loader; it holds the Context only weakly, so a collected Context
     * makes build throw IllegalStateException through error. teardown clears the reference and
     * shuts down the executor, so any build after teardown fails.
     */
    abstract class ContextModelLoaderFactory<M>(
        private val context: WeakReference<Context>,
        private val executorService: ExecutorService?,
        private val builder: ModelLoaderBuilder<M>
    ) : ModelLoaderFactory<M, InputStream> {

        /**
         * Wraps the Context in a WeakReference; executorService may stay null and is then handed
         * to the builder as null.
         */
        @JvmOverloads
        constructor(
            context: Context,
            builder: ModelLoaderBuilder<M>,
            executorService: ExecutorService? = null
        ) : this(
            context = WeakReference(context),
            executorService = executorService,
            builder = builder
        )

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<M, InputStream> {
            return builder.build(
                context = context.get() ?: error("No *Context* hold!!!"),
                executor = executorService
            )
        }

        override fun teardown() {
            context.clear()
            executorService?.shutdown()
        }
    }

    fun interface ModelLoaderBuilder<M> {

        fun build(
            context: Context,
            executor: ExecutorService?
        ): ModelLoader<M, InputStream>
    }

    /**
     * Loader that leaves URL construction to builder and fetches the result with OkHttp.
     */
    abstract class ContextModelLoader<M : Any>(
        context: Context,
        private val builder: GlideUrlBuilder<M>
    ) : ModelLoader<M, InputStream> {

        /**
         * One client lookup per ContextModelLoader instance.
         */
        private val client = OkHttpUtils.getClient(context)

        /**
         * @return always true, models whose url does not start with "http" are left out in [buildLoadData]
         */
        override fun handles(model: M): Boolean = true

        override fun buildLoadData(
            model: M,
            width: Int,
            height: Int,
            options: Options
        ): ModelLoader.LoadData<InputStream>? {
            val url = builder.build(model, width, height)
            // A URL not starting with http yields null, which tells Glide this loader has no data
            // for the model; https also passes since it starts with http.
            return if (!url.toStringUrl().startsWith("http")) {
                null
            } else {
                // The GlideUrl serves both as the cache key and as the address the fetcher
                // requests.
                ModelLoader.LoadData(
                    url,
                    OkHttpStreamFetcher(
                        client,
                        url
                    )
                )
            }
        }
    }

    fun interface GlideUrlBuilder<M> {

        /**
         * @param model to load
         * @param width requested width
         * @param height requested height
         */
        fun build(model: M, width: Int, height: Int): GlideUrl
    }
}
