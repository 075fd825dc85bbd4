/*
 * Groups the library's public entry points and shared helpers in one object with nested
 * singletons. Callers get downloaders and playbacks from the two factory functions. Factory turns
 * Media and Format values into Media3 MediaItem and track descriptions, taking live and DRM
 * settings from the media's flags and DRM config. Http builds configured but unconnected
 * connections that read the mutable UA, and Images runs those connections on one background thread
 * and hands bitmaps or errors back through a Handler. Cast gates access to the Cast framework and
 * keeps a set of context IDs, each reserved from registration until it is unregistered, while
 * Consts and Types hold numeric and string codes, many with the same values as Media3's.
 */
package cz.obrirel.exo2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.IntDef
import androidx.annotation.StringDef
import com.google.android.gms.common.ConnectionResult
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import cz.obrirel.exo2.iface.DownloadObserver
import cz.obrirel.exo2.iface.Downloader
import cz.obrirel.exo2.iface.DrmConfig
import cz.obrirel.exo2.iface.ImageListener
import cz.obrirel.exo2.iface.Initializer
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.NotificationMedia
import cz.obrirel.exo2.iface.Playback
import cz.obrirel.exo2.iface.TrackTypeFormat
import cz.obrirel.exo2.model.DefaultSznExo2TrackTypeFormat
import cz.obrirel.exo2.model.ad.DefaultSznExo2VastHolder
import cz.obrirel.spl.SplUtils
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.GoogleApiAvailability
import com.google.common.collect.ImmutableMap

/**
 * Each nested object is its own singleton, initialized on its first use. Touching SznExo2 itself
 * reads Http.USER_AGENT_VALUE for UA, which initializes Http as well.
 */
object SznExo2 {
    /**
     * User-Agent value that every connection built in Http sends. Each connection reads it while
     * being configured, so reassigning it affects only connections created afterwards.
     */
    var UA: String = Http.USER_AGENT_VALUE

    @JvmStatic
    fun createDownloader(vararg observers: DownloadObserver): Downloader {
        // Each call creates a fresh downloader. Observers are added in argument order, and with no
        // arguments the loop does nothing.
        val downloader = SznExo2Downloader()

        for (observer in observers) {
            downloader.addObserver(observer)
        }

        return downloader
    }

    @JvmStatic
    fun createPlayback(initializer: Initializer): Playback {
        // Each call builds a separate playback around the given initializer; nothing here caches
        // or reuses instances.
        return SznExo2Playback(initializer)
    }

    /**
     * Holds an app-level switch that gates access to the Cast framework, plus a registry in which
     * each context ID can be held by only one registrant at a time.
     */
    object Cast {
        private val TAG = Cast::class.java.simpleName

        /**
         * Readable everywhere but writable only inside this module. Nothing in this object assigns
         * it, so it stays empty until other module code sets it.
         */
        var currentCastContextId: String = ""
            internal set
        /**
         * Holds every ID currently registered. An ID leaves only through unregisterCastContextId,
         * so a caller that never unregisters keeps its ID reserved.
         */
        private val registeredCastContextIds: MutableSet<String> = HashSet()
        /**
         * Checked before Play services. While it is false, getCastContext returns null without
         * calling Play services or the Cast framework.
         */
        private var appCastAvailability: Boolean = true

        /**
         * Returns null in three cases: the app switch is off, Play services reports anything other
         * than SUCCESS, or CastContext.getSharedInstance throws. Callers must treat null as cast
         * being unavailable. The application context is passed, so the shared instance is not tied
         * to the caller's own context.
         */
        internal fun getCastContext(context: Context): CastContext? {
            if (appCastAvailability && checkPlayServicesAvailable(context)) {
                try {
                    return CastContext.getSharedInstance(context.applicationContext)
                } catch (e: Exception) {
                    // Any exception from the Cast framework is swallowed and reported only as a
                    // null result.
                    return null
                }
            }
            return null
        }

        /**
         * Registers cast context ID for subsequent use.
         */
        internal fun registerCastContextId(id: String) {
            // Both checks go through require, so an empty ID, or one already in the set, throws
            // IllegalArgumentException before anything is stored.
            require(id.isNotEmpty()) {
                "Cast context ID must not be empty."
            }

            // Registering "a" twice without unregistering in between fails on the second call,
            // with a message that names "a".
            require(!registeredCastContextIds.contains(id)) {
                "Another Playback instance is already using \"$id\" as cast context ID."
            }

            registeredCastContextIds.add(id)
        }

        /**
         * The flag is read only when getCastContext runs, so a change applies to the next call and
         * leaves any context obtained earlier untouched.
         */
        fun setAppCastAvailability(available: Boolean) {
            appCastAvailability = available
        }

        /**
         * Removing an ID that was never registered does nothing. After removal, the same ID can be
         * registered again.
         */
        fun unregisterCastContextId(id: String) {
            registeredCastContextIds.remove(id)
        }

        //<editor-fold desc="Private code">
        private fun checkPlayServicesAvailable(context: Context): Boolean {
            // Checks against the Play services version the client library requires. A missing,
            // disabled or outdated installation yields a code other than SUCCESS.
            val resultCode: Int = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                context,
                GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
            )

            // 0 is the successful connection result
            return resultCode == ConnectionResult.SUCCESS
        }
        //</editor-fold>
    }

    @Suppress("MemberVisibilityCanBePrivate")
    object Consts {
        // time-related
        @JvmStatic
        val SEC_MS = TimeUnit.SECONDS.toMillis(1L)
        @JvmStatic
        val TEN_SEC_MS = 10 * SEC_MS
        @JvmStatic
        val FIVE_SEC_MS = 5 * SEC_MS
        /**
         * Same value as Media3's C.TIME_UNSET, which is Long.MIN_VALUE + 1, so it stays distinct
         * from TIME_END_OF_SOURCE on the next line.
         */
        const val TIME_UNSET = -9223372036854775807L
        const val TIME_END_OF_SOURCE = Long.MIN_VALUE

        // format-related
        const val FORMAT_NO_VALUE = -1
        /**
         * Step between neighbouring default speeds: 1f / 4 is 0.25.
         */
        private const val PLAYBACK_SCALE_FRACTION = 1f / 4

        /**
         * BigInteger.ONE.toFloat() yields 1.0f. ZERO_L and ZERO_F below give 0L and 0f the same
         * way.
         */
        @JvmStatic
        val ONE_FLOAT = BigInteger.ONE.toFloat()
        @JvmStatic
        val DEFAULT_PLAYBACK_SPEED = ONE_FLOAT
        /**
         * Seven speeds from 0.25 to 1.75 in steps of 0.25. Index i maps to i * 0.25 + 0.25, so
         * index 0 gives 0.25, index 3 gives 1.0 (DEFAULT_PLAYBACK_SPEED) and index 6 gives 1.75.
         */
        @JvmStatic
        val DEFAULT_PLAYBACK_SPEEDS: List<Float> = FloatArray(7) {
            it * PLAYBACK_SCALE_FRACTION + PLAYBACK_SCALE_FRACTION
        }.toList()

        @JvmStatic
        val DEFAULT_LISTENER_TAG: String = "PlayerListener"
        /**
         * Internal string constant whose value spells out its own qualified name.
         */
        @JvmStatic
        internal val MEDIA_SOURCE_AD_MEDIA_ITEM_TAG = "SznExo2.Consts.MEDIA_SOURCE_AD_MEDIA_ITEM_TAG"

        /**
         * 0x10 or 0x2 gives 0x12. This has no SDN_FLAG_LIVE bit, so convertMediaToMediaItem adds
         * no live configuration for media that carries only these flags.
         */
        const val DEFAULT_MEDIA_SDN_FLAGS =
            Types.SDN_FLAG_VOD or Types.SDN_FLAG_AUDIO_VIDEO

        // static track-type formats
        @JvmStatic
        val TRACK_TYPE_VIDEO_AUTO_VALUE = DefaultSznExo2TrackTypeFormat(
            Types.TRACK_TYPE_VIDEO, isOverriddenFormat = false, resourceStringId = R.string.exo2_track_selection_auto
        )
        /**
         * This placeholder and the two text ones below leave isOverriddenFormat at the
         * constructor's default, whereas TRACK_TYPE_VIDEO_AUTO_VALUE sets it to false explicitly.
         * Each is created once and shared by all callers.
         */
        @JvmStatic
        val TRACK_TYPE_AUDIO_NO_VALUE = DefaultSznExo2TrackTypeFormat(
            Types.TRACK_TYPE_AUDIO, resourceStringId = R.string.exo2_track_selection_default
        )
        @JvmStatic
        val TRACK_TYPE_TEXT_NO_VALUE = DefaultSznExo2TrackTypeFormat(
            Types.TRACK_TYPE_TEXT,
            resourceStringId = R.string.exo2_track_selection_subtitles_none
        )
        /**
         * Same track type and string resource as TRACK_TYPE_TEXT_NO_VALUE, but a separate
         * instance. Whether the two compare equal depends on DefaultSznExo2TrackTypeFormat's
         * equals.
         */
        @JvmStatic
        val TRACK_TYPE_TEXT_DISABLED = DefaultSznExo2TrackTypeFormat(
            Types.TRACK_TYPE_TEXT,
            resourceStringId = R.string.exo2_track_selection_subtitles_none
        )
        /**
         * Used as the ID when a Format has no ID of its own.
         */
        const val TRACK_TYPE_ID_UNSET = "-1"

        /**
         * Same -1 value as Media3's C.LENGTH_UNSET.
         */
        @JvmStatic
        val LENGTH_UNSET = -1L

        /**
         * Only HLS (2) and OTHER (4) from the content-type codes in Types; DASH, SS and RTSP are
         * absent.
         */
        @JvmStatic
        val SUPPORTED_CONTENT_TYPES: IntArray = intArrayOf(
            Types.CONTENT_TYPE_HLS,
            Types.CONTENT_TYPE_OTHER
        )

        /**
         * 10000 ms here and 5000 ms for MR_EGG_PART_LENGTH below.
         */
        @JvmStatic
        val CONTENT_PART_LENGTH = TEN_SEC_MS

        @JvmStatic
        val MR_EGG_PART_LENGTH = FIVE_SEC_MS

        @JvmStatic
        val ZERO_L = BigInteger.ZERO.toLong()
        @JvmStatic
        val ZERO_F = BigInteger.ZERO.toFloat()

        /**
         * Integer division on Long: 1000 / 3 gives 333 ms, and ANIMATION_REFRESH_RATE_MS below is
         * 1000 / 60 = 16 ms, not 16.67.
         */
        @JvmStatic
        val POST_DELAY_MS = SEC_MS / 3
        @JvmStatic
        val ANIMATION_REFRESH_RATE_MS = SEC_MS / 60

        /**
         * The live target offset is 20000 ms, and the maximum offset is derived as twice the
         * target (40000 ms), so changing the target moves both.
         */
        @JvmStatic
        val LIVE_PLAYBACK_TARGET_OFFSET = 20 * SEC_MS
        @JvmStatic
        val LIVE_PLAYBACK_MAXIMUM_OFFSET = 2 * LIVE_PLAYBACK_TARGET_OFFSET
        /**
         * convertMediaToMediaItem uses this as the maximum and DEFAULT_PLAYBACK_SPEED as the
         * minimum. Both are 1.0, which leaves the player no speed range to adjust within while
         * holding the live offset.
         */
        @JvmStatic
        val LIVE_PLAYBACK_MAXIMUM_SPEED: Float = ONE_FLOAT
    }

    object Factory {
        /**
         * Converts [Format] to [TrackTypeFormat].
         */
        internal fun Format.toTractTypeFormat(
            trackType: Int,
            isOverriddenFormat: Boolean
        ): TrackTypeFormat {
            // The receiver Format becomes the second argument of the static form.
            return convertFormatTrackTypeFormat(trackType, this, isOverriddenFormat)
        }

        /**
         * Performs a deep-check on each of the [TrackTypeFormat] parameters and returns `true` if all of
         * them are the same, `false` otherwise.
         *
         * @param trackTypeFormat to be compared with [Format]
         * @param format to be compared with [TrackTypeFormat]
         * @return `true`, if both describe the same track
         */
        @JvmStatic
        internal fun compare(
            trackTypeFormat: TrackTypeFormat,
            format: Format
        ): Boolean {
            // Compares ten fields. Bitrate and roleFlags are copied by
            // convertFormatTrackTypeFormat but not compared, so two formats that differ only in
            // bitrate count as the same track. A Format with a null id matches a TrackTypeFormat
            // whose id is TRACK_TYPE_ID_UNSET, mirroring the substitution made during conversion.
            return trackTypeFormat.sampleRate == format.sampleRate &&
                    trackTypeFormat.channelCount == format.channelCount &&
                    trackTypeFormat.containerMimeType == format.containerMimeType &&
                    trackTypeFormat.frameRate == format.frameRate &&
                    trackTypeFormat.height == format.height &&
                    trackTypeFormat.id == (format.id ?: Consts.TRACK_TYPE_ID_UNSET) &&
                    trackTypeFormat.label == format.label &&
                    trackTypeFormat.language == format.language &&
                    trackTypeFormat.sampleMimeType == format.sampleMimeType &&
                    trackTypeFormat.width == format.width
        }

        /**
         * Converts media item format selection's [Format] to [TrackTypeFormat].
         *
         * @param format to be transformed into [TrackTypeFormat]
         * @param trackType supplied for [TrackTypeFormat]
         * @param isOverriddenFormat supplied for [TrackTypeFormat]
         * @return converted [Format]
         */
        @JvmStatic
        internal fun convertFormatTrackTypeFormat(
            @Types.TrackType trackType: Int,
            format: Format,
            isOverriddenFormat: Boolean
        ): TrackTypeFormat {
            // A null Format id becomes "-1", so the converted object always has a non-null id and
            // compare can match it back.
            val id = format.id ?: Consts.TRACK_TYPE_ID_UNSET

            // Arguments are positional, so their order must follow DefaultSznExo2TrackTypeFormat's
            // constructor; swapping two Int fields such as width and height would still compile.
            return DefaultSznExo2TrackTypeFormat(
                trackType,
                id,
                format.containerMimeType,
                format.sampleMimeType,
                format.width,
                format.height,
                format.frameRate,
                format.channelCount,
                format.sampleRate,
                format.bitrate,
                format.label,
                format.language,
                format.roleFlags,
                isOverriddenFormat
            )
        }

        /**
         * Converts [Uri] to [URL].
         */
        @JvmStatic
        fun convertUriToURL(uri: Uri): URL {
            // The URL constructor throws MalformedURLException when the string it gets is not a
            // valid URL, and this function does not catch it.
            return URL(SplUtils.schemed(uri.toString()))
        }

        /**
         * Converts [Uri] to [URL].
         *
         * @receiver [Uri]
         */
        fun Uri.toUrl(): URL {
            return convertUriToURL(this)
        }

        /**
         * Converts [Media] to [MediaItem].
         */
        @JvmStatic
        internal fun convertMediaToMediaItem(media: Media): MediaItem {
            // MEDIA_MP4 and MEDIA_HLS get their own MIME types. Every other value, including
            // MEDIA_SPL and MEDIA_UNSPECIFIED, falls through to the SPL MIME type.
            val mimeType = when (media.mediaType) {
                Types.MEDIA_MP4 -> Types.MIME_TYPE_APPLICATION_MP4
                Types.MEDIA_HLS -> Types.MIME_TYPE_APPLICATION_M3U8
                else -> Types.MIME_TYPE_APPLICATION_SPL
            }

            // Without notification data, the item gets MediaMetadata.EMPTY rather than null, so
            // metadata is always set.
            val notificationMedia: NotificationMedia? = media.notificationMedia
            val notification = if (notificationMedia != null) {
                MediaMetadata.Builder()
                    .setTitle(notificationMedia.currentContentTitle)
                    .setSubtitle(notificationMedia.currentContentText)
                    .setArtworkUri(notificationMedia.currentLargeIconUri)
                    .build()
            } else {
                MediaMetadata.EMPTY
            }

            val mediaItemBuilder = MediaItem.Builder()
            // The ID is media.toString(), so two items share an ID only when their Media objects
            // print the same. Without a toString override, that is the default identity-based
            // form.
            mediaItemBuilder.setMediaId(media.toString())
            // the source media travels with the item
            mediaItemBuilder.setTag(media)
            // A null mediaLink leaves the URI null, and in Media3 an item built with no URI
            // carries no local configuration. A non-null link is parsed without validation.
            mediaItemBuilder.setUri(media.mediaLink?.let { Uri.parse(it) })
            mediaItemBuilder.setMimeType(mimeType)
            mediaItemBuilder.setMediaMetadata(notification)

            // Bit test on the SDN flags: 0x6 (LIVE or AUDIO_VIDEO) and 0x4 gives 4, so a live
            // configuration is added; DEFAULT_MEDIA_SDN_FLAGS 0x12 and 0x4 gives 0, so none is
            // added.
            if ((media.sdnFlags and Types.SDN_FLAG_LIVE) != 0) {
                mediaItemBuilder.setLiveConfiguration(
                    MediaItem.LiveConfiguration.Builder()
                        .setTargetOffsetMs(Consts.LIVE_PLAYBACK_TARGET_OFFSET)
                        .setMaxOffsetMs(Consts.LIVE_PLAYBACK_MAXIMUM_OFFSET)
                        .setMinPlaybackSpeed(Consts.DEFAULT_PLAYBACK_SPEED)
                        .setMaxPlaybackSpeed(Consts.LIVE_PLAYBACK_MAXIMUM_SPEED)
                        .build()
                )
            }

            val drmConfiguration: DrmConfig? = media.drmConfiguration
            if (drmConfiguration != null) {
                // The scheme comes from the DRM config. License URI, headers, multi-session and
                // clear-content settings are then applied on top, and a null license URI passes
                // through as null.
                val drmBuilder = MediaItem.DrmConfiguration.Builder(drmConfiguration.scheme)
                drmBuilder.setLicenseUri(drmConfiguration.licenseUri?.let { Uri.parse(it) })
                // A null header map becomes an empty one. ImmutableMap.copyOf snapshots the
                // entries, so later changes to the source map do not reach the item; copyOf throws
                // on null keys or values.
                drmBuilder.setLicenseRequestHeaders(ImmutableMap.copyOf(drmConfiguration.licenseRequestHeaders ?: emptyMap()))
                drmBuilder.setMultiSession(drmConfiguration.isMultiSession)
                drmBuilder.setPlayClearContentWithoutKey(drmConfiguration.playClearContentWithoutKey)
                mediaItemBuilder.setDrmConfiguration(drmBuilder.build())
            }

            return mediaItemBuilder.build()
        }

        /**
         * Converts [Media] to [MediaItem].
         */
        internal fun Media.toMediaItem(): MediaItem {
            return convertMediaToMediaItem(this)
        }

        /**
         * Converts milliseconds to seconds.
         */
        @JvmStatic
        fun convertMsToSec(ms: Long): Long = (ms.toDouble() / Consts.SEC_MS).roundToLong()

        /**
         * Converts milliseconds to seconds.
         */
        fun Long.msToSec(): Long = convertMsToSec(this)

        /**
         * Converts serialized Seznam VAST XML to [Media].
         */
        fun convertSerializedVastToMedia(serializedVast: String): Media? =
            DefaultSznExo2VastHolder(serializedVast).toMedia()
    }

    /**
     * Both factory methods return an HttpURLConnection that is configured but not connected, or
     * null when the URL yields a non-HTTP connection. The caller connects, reads and disconnects.
     */
    object Http {
        /**
         * Expands to "cz.obrirel.exo2/Exo2-release".
         */
        @JvmStatic
        val VERSION_SLASHY_VALUE: String = String.format(
            "%s/%s-%s",
            "cz.obrirel.exo2",
            "Exo2",
            "release"
        )

        /**
         * The version token appears at both ends, with Build.VERSION.RELEASE inside the
         * parentheses, as in "cz.obrirel.exo2/Exo2-release (Linux;Android <release>)
         * cz.obrirel.exo2/Exo2-release".
         */
        @JvmStatic
        val USER_AGENT_VALUE: String = String.format(
            "%s (Linux;Android %s) %s",
            VERSION_SLASHY_VALUE,
            Build.VERSION.RELEASE,
            VERSION_SLASHY_VALUE
        )

        const val HTTP_REQUEST_METHOD_GET = "GET"
        const val HTTP_REQUEST_METHOD_HEAD = "HEAD"

        const val USER_AGENT = "User-Agent"
        const val ACCEPT_ENCODING = "Accept-Encoding"

        /**
         * Both factories send "identity", asking for an uncompressed body; ENCODING_GZIP is
         * declared but neither of them sends it.
         */
        const val ENCODING_GZIP = "gzip"
        const val ENCODING_IDENTITY = "identity"

        /**
         * 3000 ms, used for both the connect and read timeouts. toInt is needed because
         * URLConnection takes Int timeouts.
         */
        @JvmStatic
        val TIMEOUT_MS = TimeUnit.SECONDS.toMillis(3L).toInt()

        const val CONTENT_TYPE = "Content-Type"
        /**
         * Same string as Types.MIME_TYPE_APPLICATION_SPL. The two M3U8 values below differ from
         * Types.MIME_TYPE_APPLICATION_M3U8, so a check against one set does not match values from
         * the other.
         */
        const val CONTENT_TYPE_SPL = "application/vnd.seznam-cz.spl+json"
        const val CONTENT_TYPE_M3U8 = "application/vnd.apple.mpegurl"
        const val CONTENT_TYPE_AUDIO_X_MPEGURL = "audio/x-mpegurl"

        /**
         * openConnection only creates the object and does not connect. Firebase Performance
         * instruments it so the request can be measured, and the result is cast back to
         * URLConnection.
         */
        @JvmStatic
        fun getHttpURLConnection(url: URL): HttpURLConnection? {
            val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
            // Only HTTP and HTTPS connections pass this check and get configured. For any other
            // protocol, the instrumented connection is dropped and null is returned.
            if (connection is HttpURLConnection) {
                with (connection) {
                    connectTimeout = TIMEOUT_MS
                    readTimeout = TIMEOUT_MS

                    // UA is read at this point, so a later change to SznExo2.UA leaves this
                    // connection unchanged.
                    setRequestProperty(USER_AGENT, SznExo2.UA)
                    setRequestProperty(ACCEPT_ENCODING, ENCODING_IDENTITY)

                    requestMethod = HTTP_REQUEST_METHOD_GET
                }
                return connection
            } else {
                return null
            }
        }

        /**
         * Same setup as getHttpURLConnection, except that the method is HEAD, so the server
         * answers with status and headers but no body.
         */
        @JvmStatic
        fun headHttpURLConnection(url: URL): HttpURLConnection? {
            val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
            if (connection is HttpURLConnection) {
                with (connection) {
                    connectTimeout = TIMEOUT_MS
                    readTimeout = TIMEOUT_MS

                    setRequestProperty(USER_AGENT, SznExo2.UA)
                    setRequestProperty(ACCEPT_ENCODING, ENCODING_IDENTITY)

                    requestMethod = HTTP_REQUEST_METHOD_HEAD
                }
                return connection
            } else {
                return null
            }
        }
    }

    /**
     * Methods to fetch images from the web.
     */
    object Images {
        private const val NO_CONNECTION = "Cannot create url connection."
        private val TAG = Images::class.java.simpleName
        /**
         * Every worker thread is named after this object's simple name, "Images".
         */
        private val THREAD_FACTORY = ThreadFactory { runnable -> createThread(runnable) }
        /**
         * A single thread serves all requests, so images load one at a time in submission order
         * and a slow server delays every later request. Nothing here shuts the executor down.
         */
        private val EXECUTOR_SERVICE = Executors.newSingleThreadExecutor(THREAD_FACTORY)
        /**
         * Default callback target: results go to the main thread unless the caller passes another
         * handler or null.
         */
        private val HANDLER = Handler(Looper.getMainLooper())

        @JvmStatic
        fun getImage(link: String, listener: ImageListener) {
            // Adds an https scheme when the link has none, then delegates with the default
            // main-thread handler. The URL is built on the caller's thread, so a
            // MalformedURLException reaches the caller instead of the listener.
            val uri = Uri.parse(link)
            val builder = uri.buildUpon()
            // links without a scheme are fetched over https
            if (TextUtils.isEmpty(uri.scheme)) {
                builder.scheme("https")
            }
            getImage(URL(SplUtils.schemed(builder.build().toString())), listener)
        }

        /**
         * With a null handler, the listener runs on the "Images" worker thread; otherwise it runs
         * on the handler's looper.
         */
        @JvmStatic
        fun getImage(
            url: URL,
            listener: ImageListener,
            handler: Handler? = HANDLER
        ) {
            // The Future returned by submit is discarded, so there is no way to cancel a request
            // here and outcomes reach the caller only through the listener.
            EXECUTOR_SERVICE.submit(Runnable {
                loadImage(url, handler, listener)
            })
        }

        //<editor-fold desc="Private code">
        private fun createThread(runnable: Runnable): Thread {
            return Thread(runnable, TAG)
        }

        /**
         * Each outcome goes through one post* helper, routed through the handler when there is
         * one: no connection, status 200 with the decoded bitmap, any other status with the error
         * body as the message, or a caught exception.
         */
        private fun loadImage(url: URL, handler: Handler?, listener: ImageListener) {
            val connection =
                Http.getHttpURLConnection(url)

            if (connection != null) {
                try {
                    connection.connect()

                    val code = connection.responseCode
                    // Only HTTP_OK (200) counts as success; any other status, even another 2xx,
                    // goes to the error branch.
                    if (code == HttpURLConnection.HTTP_OK) {
                        // decodeStream returns null when the body is not a decodable image. That
                        // null is passed to onImage rather than reported as an error, so listeners
                        // must handle a null bitmap.
                        val bitmap: Bitmap? = BitmapFactory.decodeStream(connection.inputStream)

                        if (handler != null) {
                            handler.post { postBitmap(listener, bitmap) }
                        } else {
                            postBitmap(listener, bitmap)
                        }
                    } else {
                        // The error body is read in full as text and becomes the exception
                        // message. If reading it throws, including when there is no error stream,
                        // the catch below reports that exception through postError instead.
                        val msg = connection.errorStream.bufferedReader().readText()
                        val ex = RuntimeException(msg)
                        if (handler != null) {
                            handler.post { postRuntimeError(listener, ex) }
                        } else {
                            postRuntimeError(listener, ex)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from connecting, reading the status, decoding or reading the
                    // error body ends up here.
                    if (handler != null) {
                        handler.post { postError(listener, e) }
                    } else {
                        postError(listener, e)
                    }
                } finally {
                    // Runs on every path once a connection exists. The bitmap or error text is
                    // already fully read, so the posted callbacks do not need the connection.
                    connection.disconnect()
                }
            } else {
                // Null from Http means the URL did not yield an HTTP connection; this is reported
                // as a RuntimeException carrying NO_CONNECTION.
                if (handler != null) {
                    handler.post { postNoConnectionError(listener) }
                } else {
                    postNoConnectionError(listener)
                }
            }
        }

        /**
         * The post* helpers only call the listener; loadImage decides which thread they run on.
         */
        private fun postError(listener: ImageListener, exception: Exception) {
            listener.onError(exception)
        }

        private fun postBitmap(listener: ImageListener, bitmap: Bitmap?) {
            listener.onImage(bitmap)
        }

        private fun postRuntimeError(listener: ImageListener, exception: RuntimeException) {
            listener.onError(exception)
        }

        private fun postNoConnectionError(listener: ImageListener) {
            // Wraps the fixed message, so listeners receive a RuntimeException just as in the
            // bad-status case.
            postRuntimeError(listener, RuntimeException(NO_CONNECTION))
        }
        //</editor-fold>
    }

    /**
     * Integer and string constant sets, each paired with a source-retention IntDef or StringDef
     * annotation for lint checks. The annotations are not kept in compiled code, so no value is
     * checked at runtime.
     */
    object Types {
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            CAST_STATE_NOT_INITIALIZED,
            CAST_STATE_NO_DEVICES_AVAILABLE,
            CAST_STATE_NOT_CONNECTED,
            CAST_STATE_CONNECTING,
            CAST_STATE_CONNECTED,
        )
        annotation class SznCastState

        /**
         * -1 stands for the state before any Cast state is known; 1 through 4 have the same values
         * as the Cast framework's CastState constants.
         */
        const val CAST_STATE_NOT_INITIALIZED = -1
        const val CAST_STATE_NO_DEVICES_AVAILABLE = 1
        const val CAST_STATE_NOT_CONNECTED = 2
        const val CAST_STATE_CONNECTING = 3
        const val CAST_STATE_CONNECTED = 4

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            Types.SDN_FLAG_AUDIO,
            Types.SDN_FLAG_AUDIO_VIDEO,
            Types.SDN_FLAG_LIVE,
            Types.SDN_FLAG_EVENT,
            Types.SDN_FLAG_VOD,
            Types.SDN_DRM_WIDEVINE_CENC,
            Types.SDN_DRM_WIDEVINE_CBCS
        )
        annotation class SdnFlags

        /**
         * Each flag is a distinct bit, so flags combine with or and are tested with and, as
         * convertMediaToMediaItem does for SDN_FLAG_LIVE. For example, AUDIO_VIDEO, LIVE and
         * SDN_DRM_WIDEVINE_CENC together give 0x26.
         */
        const val SDN_FLAG_AUDIO = 0x1
        const val SDN_FLAG_AUDIO_VIDEO = 0x2
        const val SDN_FLAG_LIVE = 0x4
        const val SDN_FLAG_EVENT = 0x8
        const val SDN_FLAG_VOD = 0x10
        const val SDN_DRM_WIDEVINE_CENC = 0x20
        const val SDN_DRM_WIDEVINE_CBCS = 0x40

        /**
         * Codes 1000 to 6008 have the same values as Media3's PlaybackException error codes,
         * grouped by thousands: general, I/O, parsing, decoding, audio track and DRM.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            Types.PLAYBACK_ERROR_CODE_UNSPECIFIED,
            Types.PLAYBACK_ERROR_CODE_REMOTE_ERROR,
            Types.PLAYBACK_ERROR_CODE_BEHIND_LIVE_WINDOW,
            Types.PLAYBACK_ERROR_CODE_TIMEOUT,
            Types.PLAYBACK_ERROR_CODE_FAILED_RUNTIME_CHECK,
            Types.PLAYBACK_ERROR_CODE_IO_UNSPECIFIED,
            Types.PLAYBACK_ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
            Types.PLAYBACK_ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT,
            Types.PLAYBACK_ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE,
            Types.PLAYBACK_ERROR_CODE_IO_BAD_HTTP_STATUS,
            Types.PLAYBACK_ERROR_CODE_IO_FILE_NOT_FOUND,
            Types.PLAYBACK_ERROR_CODE_IO_NO_PERMISSION,
            Types.PLAYBACK_ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED,
            Types.PLAYBACK_ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE,
            Types.PLAYBACK_ERROR_CODE_PARSING_CONTAINER_MALFORMED,
            Types.PLAYBACK_ERROR_CODE_PARSING_MANIFEST_MALFORMED,
            Types.PLAYBACK_ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED,
            Types.PLAYBACK_ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED,
            Types.PLAYBACK_ERROR_CODE_DECODER_INIT_FAILED,
            Types.PLAYBACK_ERROR_CODE_DECODER_QUERY_FAILED,
            Types.PLAYBACK_ERROR_CODE_DECODING_FAILED,
            Types.PLAYBACK_ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES,
            Types.PLAYBACK_ERROR_CODE_DECODING_FORMAT_UNSUPPORTED,
            Types.PLAYBACK_ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
            Types.PLAYBACK_ERROR_CODE_AUDIO_TRACK_WRITE_FAILED,
            Types.PLAYBACK_ERROR_CODE_DRM_UNSPECIFIED,
            Types.PLAYBACK_ERROR_CODE_DRM_SCHEME_UNSUPPORTED,
            Types.PLAYBACK_ERROR_CODE_DRM_PROVISIONING_FAILED,
            Types.PLAYBACK_ERROR_CODE_DRM_CONTENT_ERROR,
            Types.PLAYBACK_ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED,
            Types.PLAYBACK_ERROR_CODE_DRM_DISALLOWED_OPERATION,
            Types.PLAYBACK_ERROR_CODE_DRM_SYSTEM_ERROR,
            Types.PLAYBACK_ERROR_CODE_DRM_DEVICE_REVOKED,
            Types.PLAYBACK_ERROR_CODE_DRM_LICENSE_EXPIRED,
            Types.PLAYBACK_ERROR_CODE_CAST_NOT_SUPPORTED,
            Types.PLAYBACK_ERROR_CODE_CAST_SESSION_UNAVAILABLE,
            Types.PLAYBACK_ERROR_CODE_SPL_CONNECTION_FAILED,
            Types.PLAYBACK_ERROR_CODE_MISSING_MP4_SOURCES,
            Types.PLAYBACK_ERROR_CODE_UNKNOWN_SOURCE_TYPE,
            Types.PLAYBACK_ERROR_CODE_COULD_NOT_CONSTRUCT_MEDIA_SOURCE
        )
        annotation class PlaybackErrorCode

        // playback error codes
        const val PLAYBACK_ERROR_CODE_UNSPECIFIED = 1000
        const val PLAYBACK_ERROR_CODE_REMOTE_ERROR = 1001
        const val PLAYBACK_ERROR_CODE_BEHIND_LIVE_WINDOW = 1002
        const val PLAYBACK_ERROR_CODE_TIMEOUT = 1003
        const val PLAYBACK_ERROR_CODE_FAILED_RUNTIME_CHECK = 1004
        const val PLAYBACK_ERROR_CODE_IO_UNSPECIFIED = 2000
        const val PLAYBACK_ERROR_CODE_IO_NETWORK_CONNECTION_FAILED = 2001
        const val PLAYBACK_ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT = 2002
        const val PLAYBACK_ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE = 2003
        const val PLAYBACK_ERROR_CODE_IO_BAD_HTTP_STATUS = 2004
        const val PLAYBACK_ERROR_CODE_IO_FILE_NOT_FOUND = 2005
        const val PLAYBACK_ERROR_CODE_IO_NO_PERMISSION = 2006
        const val PLAYBACK_ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED = 2007
        const val PLAYBACK_ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE = 2008
        const val PLAYBACK_ERROR_CODE_PARSING_CONTAINER_MALFORMED = 3001
        const val PLAYBACK_ERROR_CODE_PARSING_MANIFEST_MALFORMED = 3002
        const val PLAYBACK_ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED = 3003
        const val PLAYBACK_ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED = 3004
        const val PLAYBACK_ERROR_CODE_DECODER_INIT_FAILED = 4001
        const val PLAYBACK_ERROR_CODE_DECODER_QUERY_FAILED = 4002
        const val PLAYBACK_ERROR_CODE_DECODING_FAILED = 4003
        const val PLAYBACK_ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES = 4004
        const val PLAYBACK_ERROR_CODE_DECODING_FORMAT_UNSUPPORTED = 4005
        const val PLAYBACK_ERROR_CODE_AUDIO_TRACK_INIT_FAILED = 5001
        const val PLAYBACK_ERROR_CODE_AUDIO_TRACK_WRITE_FAILED = 5002
        const val PLAYBACK_ERROR_CODE_DRM_UNSPECIFIED = 6000
        const val PLAYBACK_ERROR_CODE_DRM_SCHEME_UNSUPPORTED = 6001
        const val PLAYBACK_ERROR_CODE_DRM_PROVISIONING_FAILED = 6002
        const val PLAYBACK_ERROR_CODE_DRM_CONTENT_ERROR = 6003
        const val PLAYBACK_ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED = 6004
        const val PLAYBACK_ERROR_CODE_DRM_DISALLOWED_OPERATION = 6005
        const val PLAYBACK_ERROR_CODE_DRM_SYSTEM_ERROR = 6006
        const val PLAYBACK_ERROR_CODE_DRM_DEVICE_REVOKED = 6007
        const val PLAYBACK_ERROR_CODE_DRM_LICENSE_EXPIRED = 6008

        // custom playback error codes
        const val PLAYBACK_ERROR_CODE_CAST_NOT_SUPPORTED = 1000001
        /**
         * Custom codes start at 1000001, far above the highest Media3-valued code here (6008), so
         * the two ranges cannot overlap.
         */
        const val PLAYBACK_ERROR_CODE_CAST_SESSION_UNAVAILABLE = 1000002
        const val PLAYBACK_ERROR_CODE_SPL_CONNECTION_FAILED = 1000003
        const val PLAYBACK_ERROR_CODE_MISSING_MP4_SOURCES = 1000004
        const val PLAYBACK_ERROR_CODE_UNKNOWN_SOURCE_TYPE = 1000005
        const val PLAYBACK_ERROR_CODE_COULD_NOT_CONSTRUCT_MEDIA_SOURCE = 1000006

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(CONTENT_TYPE_DASH, CONTENT_TYPE_SS, CONTENT_TYPE_HLS, CONTENT_TYPE_RTSP, CONTENT_TYPE_OTHER)
        annotation class ContentType

        /**
         * Same values as Media3's C.CONTENT_TYPE_* constants.
         */
        const val CONTENT_TYPE_DASH = 0
        const val CONTENT_TYPE_SS = 1
        const val CONTENT_TYPE_HLS = 2
        const val CONTENT_TYPE_RTSP = 3
        const val CONTENT_TYPE_OTHER = 4

        /**
         * Inside Types, the name Media means this annotation. Elsewhere in this file, such as in
         * Factory, Media is the imported interface whose mediaType holds these values.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(MEDIA_SPL, MEDIA_HLS, MEDIA_MP4)
        annotation class Media
        /**
         * MEDIA_UNSPECIFIED (0) below is not part of the IntDef; convertMediaToMediaItem maps it,
         * like MEDIA_SPL, to the SPL MIME type.
         */
        const val MEDIA_SPL = 1
        const val MEDIA_HLS = 2
        const val MEDIA_MP4 = 3

        /**
         * For when type is not specified.
         */
        const val MEDIA_UNSPECIFIED = 0

        @Retention(AnnotationRetention.SOURCE)
        @StringDef(
            Types.MIME_TYPE_APPLICATION_SPL,
            Types.MIME_TYPE_APPLICATION_MP4,
            Types.MIME_TYPE_APPLICATION_M3U8,
            Types.MIME_TYPE_APPLICATION_TTML,
            Types.MIME_TYPE_TEXT_VTT
        )
        annotation class MimeType

        const val MIME_TYPE_APPLICATION_SPL = "application/vnd.seznam-cz.spl+json"
        const val MIME_TYPE_APPLICATION_MP4 = "application/mp4"
        /**
         * Media3's MimeTypes.APPLICATION_M3U8 is this same string, so an item tagged with it is
         * treated as HLS there; MIME_TYPE_APPLICATION_MP4 likewise equals Media3's
         * APPLICATION_MP4.
         */
        const val MIME_TYPE_APPLICATION_M3U8 = "application/x-mpegURL"
        const val MIME_TYPE_APPLICATION_TTML = "application/ttml+xml"
        const val MIME_TYPE_TEXT_VTT = "text/vtt"


        // SznTrack types
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            Types.TRACK_TYPE_NONE,
            Types.TRACK_TYPE_AUDIO,
            Types.TRACK_TYPE_VIDEO,
            Types.TRACK_TYPE_TEXT
        )
        annotation class TrackType


        /**
         * Same values as Media3's C.TRACK_TYPE_* constants for none, audio, video and text.
         */
        const val TRACK_TYPE_NONE = -2
        const val TRACK_TYPE_AUDIO = 1
        const val TRACK_TYPE_VIDEO = 2
        const val TRACK_TYPE_TEXT = 3

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            Types.PLAYBACK_STATE_IDLE,
            Types.PLAYBACK_STATE_BUFFERING,
            Types.PLAYBACK_STATE_READY,
            Types.PLAYBACK_STATE_ENDED
        )
        annotation class PlaybackState

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            Types.DISCONTINUITY_REASON_AUTO_TRANSITION,
            Types.DISCONTINUITY_REASON_SEEK,
            Types.DISCONTINUITY_REASON_SEEK_ADJUSTMENT,
            Types.DISCONTINUITY_REASON_SKIP,
            Types.DISCONTINUITY_REASON_REMOVE,
            Types.DISCONTINUITY_REASON_INTERNAL
        )
        annotation class DiscontinuityReason

        /**
         * Same values as Media3's Player.DISCONTINUITY_REASON_* constants.
         */
        const val DISCONTINUITY_REASON_AUTO_TRANSITION = 0
        const val DISCONTINUITY_REASON_SEEK = 1
        const val DISCONTINUITY_REASON_SEEK_ADJUSTMENT = 2
        const val DISCONTINUITY_REASON_SKIP = 3
        const val DISCONTINUITY_REASON_REMOVE = 4
        const val DISCONTINUITY_REASON_INTERNAL = 5

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            Types.TRANSITION_REASON_REPEAT,
            Types.TRANSITION_REASON_AUTO,
            Types.TRANSITION_REASON_SEEK,
            Types.TRANSITION_REASON_PLAYLIST_CHANGED
        )
        annotation class TransitionReason

        /**
         * Declared out of numeric order; 0 to 3 match Media3's MEDIA_ITEM_TRANSITION_REASON_*
         * values.
         */
        const val TRANSITION_REASON_PLAYLIST_CHANGED = 3
        const val TRANSITION_REASON_REPEAT = 0
        const val TRANSITION_REASON_AUTO = 1
        const val TRANSITION_REASON_SEEK = 2

        /**
         * Values 1 to 4 match Media3's Player.STATE_* constants and are the ones listed in
         * PlaybackState above.
         */
        const val PLAYBACK_STATE_IDLE = 1
        const val PLAYBACK_STATE_BUFFERING = 2
        const val PLAYBACK_STATE_READY = 3
        const val PLAYBACK_STATE_ENDED = 4

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(Types.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED, Types.TIMELINE_CHANGE_REASON_SOURCE_UPDATE)
        annotation class TimelineChangeReason

        /**
         * Same values as Media3's Player.TIMELINE_CHANGE_REASON_* constants.
         */
        const val TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED = 0
        const val TIMELINE_CHANGE_REASON_SOURCE_UPDATE = 1

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            Types.DOWNLOAD_STATE_QUEUED,
            Types.DOWNLOAD_STATE_STOPPED,
            Types.DOWNLOAD_STATE_DOWNLOADING,
            Types.DOWNLOAD_STATE_COMPLETED,
            Types.DOWNLOAD_STATE_FAILED,
            Types.DOWNLOAD_STATE_REMOVING,
            Types.DOWNLOAD_STATE_RESTARTING
        )
        annotation class DownloadState

        /**
         * Same values as Media3's Download.STATE_* constants, which skip 6, so RESTARTING is 7.
         */
        const val DOWNLOAD_STATE_QUEUED = 0
        const val DOWNLOAD_STATE_STOPPED = 1
        const val DOWNLOAD_STATE_DOWNLOADING = 2
        const val DOWNLOAD_STATE_COMPLETED = 3
        const val DOWNLOAD_STATE_FAILED = 4
        const val DOWNLOAD_STATE_REMOVING = 5
        const val DOWNLOAD_STATE_RESTARTING = 7

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            Types.BUFFERING_NONE,
            Types.BUFFERING_TIMEBAR,
            Types.BUFFERING_PROGRESS,
            Types.BUFFERING_ALL
        )
        annotation class PlayerViewBufferingType

        /**
         * BUFFERING_ALL is TIMEBAR or PROGRESS (0x01 or 0x02 gives 0x03), so each bit can be
         * tested on its own.
         */
        const val BUFFERING_NONE = 0x00 // N
        const val BUFFERING_TIMEBAR = 0x01 // TB
        const val BUFFERING_PROGRESS = 0x02 // PB
        const val BUFFERING_ALL = 0x03 // TB && PB

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            Types.RESIZE_MODE_FIT,
            Types.RESIZE_MODE_FIXED_WIDTH,
            Types.RESIZE_MODE_FIXED_HEIGHT,
            Types.RESIZE_MODE_FILL,
            Types.RESIZE_MODE_ZOOM
        )
        annotation class PlayerViewResizeMode

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(Types.NO_AD_PLAYING, Types.AD_TYPE_PREROLL, Types.AD_TYPE_MIDROLL, Types.AD_TYPE_POSTROLL)
        annotation class AdType

        /**
         * Same numbers as the RESIZE_MODE_* constants of Media3's AspectRatioFrameLayout.
         */
        const val RESIZE_MODE_FIT = 0
        const val RESIZE_MODE_FIXED_WIDTH = 1
        const val RESIZE_MODE_FIXED_HEIGHT = 2
        const val RESIZE_MODE_FILL = 3
        const val RESIZE_MODE_ZOOM = 4

        /**
         * 0 means no ad and ad positions run from 1 to 3, so any non-zero value marks an ad.
         */
        const val NO_AD_PLAYING = 0

        const val AD_TYPE_PREROLL = 1
        const val AD_TYPE_MIDROLL = 2
        const val AD_TYPE_POSTROLL = 3

        @StringDef(
            Types.CAUSE_SEARCH,
            Types.CAUSE_PLAYLIST,
            Types.CAUSE_TIMELINE,
            Types.CAUSE_CATALOGUE,
            Types.CAUSE_FAVOURITES,
            Types.CAUSE_RIGHT_BOX,
            Types.CAUSE_START
        )
        @Retention(AnnotationRetention.SOURCE)
        annotation class AnalyticsCause

        /**
         * Values for AnalyticsCause. The StringDef is checked only by lint, so the compiler
         * accepts any String in their place.
         */
        const val CAUSE_SEARCH: String = "search"
        const val CAUSE_PLAYLIST: String = "playlist"
        const val CAUSE_TIMELINE: String = "timeline"
        const val CAUSE_CATALOGUE: String = "catalogue"
        const val CAUSE_FAVOURITES: String = "favourites"
        const val CAUSE_RIGHT_BOX: String = "right_box"
        const val CAUSE_START: String = "start"


        @StringDef(
            Types.CONTEXT_POHADKY,
            Types.CONTEXT_TIMELINE,
            Types.CONTEXT_PORADY,
            Types.CONTEXT_OBLIBENE
        )
        @Retention(AnnotationRetention.SOURCE)
        annotation class AnalyticsContext

        /**
         * CONTEXT_TIMELINE has the same string as CAUSE_TIMELINE, so a value alone does not tell
         * which set it came from.
         */
        const val CONTEXT_POHADKY: String = "pohadky"
        const val CONTEXT_TIMELINE: String = "timeline"
        const val CONTEXT_PORADY: String = "porady"
        const val CONTEXT_OBLIBENE: String = "oblibene"


        @StringDef(
            Types.HIT_ACTION_PLAY,
            Types.HIT_ACTION_PART,
            Types.HIT_ACTION_FINISH,
            Types.HIT_MR_EGG_ACTION_PLAY,
            Types.HIT_MR_EGG_ACTION_PART,
            Types.HIT_MR_EGG_ACTION_FINISH
        )
        @Retention(AnnotationRetention.SOURCE)
        annotation class HitAction

        /**
         * The plain finish action is "finished" while the prefixed one is "mregg-finish", so the
         * prefixed values are not simply the plain ones with a prefix.
         */
        const val HIT_ACTION_PLAY = "play"
        const val HIT_ACTION_PART = "part"
        const val HIT_ACTION_FINISH = "finished"
        const val HIT_MR_EGG_ACTION_PLAY = "mregg-play"
        const val HIT_MR_EGG_ACTION_PART = "mregg-part"
        const val HIT_MR_EGG_ACTION_FINISH = "mregg-finish"


        /**
         * Lists no IntDef or StringDef values, so it restricts nothing and works only as a
         * source-level marker.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class ExtraData

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            Types.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST,
            Types.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS,
            Types.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY,
            Types.PLAY_WHEN_READY_CHANGE_REASON_REMOTE,
            Types.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM
        )
        annotation class PlayWhenReadyChangeReason

        /**
         * Same values as Media3's Player.PLAY_WHEN_READY_CHANGE_REASON_* constants.
         */
        const val PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1
        const val PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS = 2
        const val PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY = 3
        const val PLAY_WHEN_READY_CHANGE_REASON_REMOTE = 4
        const val PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM = 5
    }
}
