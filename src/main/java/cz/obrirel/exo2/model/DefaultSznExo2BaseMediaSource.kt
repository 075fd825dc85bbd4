/*
 * Turns a media item whose URI points to an SPL description into a playable source, resolving it
 * in the background. On prepare, a single-thread executor fetches the SPL over HTTP, follows
 * redirects, parses the response with templates picked from the item's Media tag, and posts the
 * model to the playback looper. There the model becomes either an HLS source or a merge of MP4 and
 * subtitle sources. That source is stored in mediaSource and prepared as a child, and its timeline
 * is reported as this source's own. Until then createPeriod hands out masking periods; if no
 * source can be built, listeners get errors and the player is stopped on the app looper.
 */
package cz.obrirel.exo2.model

import android.net.Uri
import android.os.Handler
import android.os.Message
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.SznExo2Playback
import cz.obrirel.exo2.iface.DrmConfig
import cz.obrirel.exo2.iface.Media
import cz.obrirel.spl.SplUtils
import cz.obrirel.spl.model.ISplModel
import cz.obrirel.spl.template.ITemplate
import cz.obrirel.spl.template.Templates
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.TreeMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.text.Charsets
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Timeline
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.source.CompositeMediaSource
import androidx.media3.exoplayer.source.MaskingMediaPeriod
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.exoplayer.source.SingleSampleMediaSource
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy

/**
 * The child id type is Unit because children are prepared with a null id, so timelines are not
 * told apart by key.
 */
internal class DefaultSznExo2BaseMediaSource(
        private val playback: SznExo2Playback,
        private val factory: DefaultSznExo2MediaSourceFactory,
        private val initMediaItem: MediaItem
): CompositeMediaSource<Unit>() {

    companion object {
        /**
         * The what code of the posted SPL result, so releaseSourceInternal can drop a result that
         * has not been handled yet.
         */
        private const val MSG_SPL = 1
    }

    /**
     * Set by constructMediaSourceFromSpl once a source is built. While it is null, createPeriod
     * returns masking periods and releasePeriod does nothing.
     */
    var mediaSource: MediaSource? = null

    /**
     * appHandler runs work on the player's application looper and is only used to stop the player;
     * exoHandler posts the SPL result to the playback looper.
     */
    private val appHandler = Handler(playback.playerAppLooper)
    private val exoHandler = Handler(playback.exoPlaybackLooper)

    private val threadGroup = ThreadGroup(SznExo2Playback.TAG)
    private val threadFactory = ThreadFactory { runnable -> Thread(threadGroup, runnable) }
    /**
     * This is a var because a shut-down executor is replaced on the next constructMediaSource
     * call; with one thread, successive SPL loads run one at a time in submission order.
     */
    private var executor: ExecutorService = Executors.newSingleThreadExecutor(threadFactory)

    /**
     * Set on release and cleared on prepare; a result that reaches the looper after release is
     * built but not passed to the listener.
     */
    private var released = AtomicBoolean(false)

    override fun prepareSourceInternal(mediaTransferListener: TransferListener?) {
        super.prepareSourceInternal(mediaTransferListener)
        // Reset so that a source prepared again after a release accepts its new result.
        released.set(false)
        constructMediaSource { prepareSourceResult(it) }
    }

    /**
     * Each child timeline is passed on unchanged as this source's timeline.
     */
    override fun onChildSourceInfoRefreshed(id: Unit?, mediaSource: MediaSource, timeline: Timeline) = refreshSourceInfo(
        timeline
    )

    override fun createPeriod(id: MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod {
        // Until the SPL result arrives mediaSource is null, so a masking period built from the same arguments
        // is returned instead.
        val p = mediaSource?.createPeriod(id, allocator, startPositionUs)
        if (p != null)
            return p

        return MaskingMediaPeriod(id, allocator, startPositionUs)
    }

    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        mediaSource?.releasePeriod(mediaPeriod)
    }

    /**
     * Item updates are refused, so initMediaItem stays the base for every SPL load and every
     * rebuilt item.
     */
    override fun updateMediaItem(mediaItem: MediaItem) = Unit
    override fun canUpdateMediaItem(mediaItem: MediaItem) = false

    /**
     * removeMessages drops a result not yet handled; shutdown lets a running load finish but takes
     * no new task, so its later message still arrives and finds released set.
     */
    override fun releaseSourceInternal() {
        released.set(true)
        exoHandler.removeMessages(MSG_SPL)
        executor.shutdown()
        super.releaseSourceInternal()
    }

    override fun getMediaItem() = initMediaItem

    override fun isSingleWindow() = true
    /**
     * No timeline is known before the SPL has loaded.
     */
    override fun getInitialTimeline(): Timeline? = null

    /**
     * Loads the SPL on the worker thread and hands the built source, or null, to listener on the
     * playback looper; listener is skipped if the source was released by then.
     */
    fun constructMediaSource(listener: ((MediaSource?) -> Unit)?) {
        // The item must carry a local configuration; without it this throws on the calling thread
        // before anything is submitted.
        val localConfiguration = getMediaItem().localConfiguration ?: throw IllegalStateException()
        // Holds the model from the previous loop turn and then carries the final result to the
        // looper, where null means the load failed.
        val splResult = AtomicReference<ISplModel>()

        // Release shuts the executor down, so a prepare that follows needs a new one.
        if (executor.isShutdown) {
            executor = Executors.newSingleThreadExecutor(threadFactory)
        }
        executor.submit(Runnable {
            // follow SPL redirects until a final model is loaded
            try {
            var splModel: ISplModel?
            do {
                // On the first turn splResult is empty, so the item's own URI is loaded; each
                // later turn loads the link of the redirect model from the turn before.
                splModel = splResult.get()
                val uri = if (splModel != null && splModel.isSuccess && splModel.isRedirect) {
                    Uri.parse(splModel.link)
                } else {
                    localConfiguration.uri
                }
                val media = localConfiguration.tag as? Media
                // The request URL is derived from that URI and, when the tag is a Media, its
                // preferred SPL version.
                val splUrl = SplUtils.Request.create(uri, media?.prefferedSplVersion).splUrl
                // A null connection throws, and the outer catch turns that into a null result.
                val connection = SznExo2.Http.getHttpURLConnection(splUrl) ?: throw RuntimeException()

                try {
                    connection.connect()
                    // Non-200 responses are still read from the error stream and parsed, so the
                    // parsed model decides whether the load counts as success.
                    val inputStream = if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        connection.inputStream
                    } else {
                        connection.errorStream
                    }

                    // templates the SPL response is parsed with, chosen from the media's flags and DRM type
                    val templates = HashSet<ITemplate>()
                    // Templates are only added for a Media tag: CONTAINER_FMP4 always, then one
                    // per set sdnFlags bit and one for a Widevine DRM type. For example, sdnFlags
                    // 0x12 adds AUDIO_VIDEO and VOD; without a Media tag the set stays empty.
                    if (media != null) {
                        val sdnFlags = media.sdnFlags
                        templates.add(Templates.CONTAINER_FMP4)
                        if ((sdnFlags and 1) != 0) {
                            templates.add(Templates.AUDIO)
                        }
                        if ((sdnFlags and 2) != 0) {
                            templates.add(Templates.AUDIO_VIDEO)
                        }
                        if ((sdnFlags and 4) != 0) {
                            templates.add(Templates.EVENT)
                        }
                        if ((sdnFlags and 8) != 0) {
                            templates.add(Templates.EVENT)
                        }
                        if ((sdnFlags and 0x10) != 0) {
                            templates.add(Templates.VOD)
                        }
                        media.drmConfiguration?.type?.let { type ->
                            when (type) {
                                DrmConfig.EncryptionType.WIDEVINE_CENC -> templates.add(Templates.DRM_WIDEVINE_CENC)
                                DrmConfig.EncryptionType.WIDEVINE_CBCS -> templates.add(Templates.DRM_WIDEVINE_CBCS)
                            }
                        }
                    }

                    val contentType = connection.contentType
                    // A null stream leaves body null, and it is passed to the parser that way.
                    val body = inputStream?.let {
                        BufferedReader(InputStreamReader(it, Charsets.UTF_8)).use { reader -> reader.readText() }
                    }

                    splModel = SplUtils.Model.create(splUrl, contentType, body, *templates.toTypedArray())
                    splResult.lazySet(splModel)
                } catch (e: IOException) {
                    // The connection failure is reported to listeners, and the null model ends the
                    // loop with a null result.
                    splModel = null
                    splResult.set(null)
                    playback.getListenersHolder().forEach { playerListener ->
                        playerListener.onError(SznExo2.Types.PLAYBACK_ERROR_CODE_SPL_CONNECTION_FAILED, e)
                    }
                } finally {
                    // Runs on every turn, whether the turn succeeded or failed.
                    connection.disconnect()
                }
            } while (splModel != null && splModel.isSuccess && splModel.isRedirect)
            } catch (e: Exception) {
                // Any other exception, such as a null connection, also leaves a null result; in
                // both cases the result message below is still sent.
                splResult.set(null)
            }

            // The result is posted to the playback looper tagged MSG_SPL, so release can still
            // remove it before it runs.
            exoHandler.sendMessage(Message.obtain(exoHandler, Runnable {
                constructMediaSourceFromSplResult(splResult, listener, localConfiguration)
            }).apply { what = MSG_SPL })
        })
    }

    private fun constructMediaSourceFromSplResult(
        splResult: AtomicReference<ISplModel>,
        listener: ((MediaSource?) -> Unit)?,
        localConfiguration: MediaItem.LocalConfiguration
    ) {
        val url = localConfiguration.uri

        // The source is built even after release; in that case only the listener call is skipped.
        val mediaSource = constructMediaSourceFromSpl(splResult.get())
        if (!released.get() && listener != null)
            listener(mediaSource)

        // A null source also gets this generic error, on top of any more specific error that
        // constructMediaSourceFromSpl has already sent.
        if (mediaSource == null) {
            playback.getListenersHolder().forEach {
                it.onError(SznExo2.Types.PLAYBACK_ERROR_CODE_COULD_NOT_CONSTRUCT_MEDIA_SOURCE, IOException(
                    "Could not parse spl at $url"
                ))
            }
        }
    }

    /**
     * A built source is prepared as a child, and its timeline then flows through
     * onChildSourceInfoRefreshed; null stops the player on the app looper.
     */
    private fun prepareSourceResult(mediaSource: MediaSource?) {
        if (mediaSource != null) {
            prepareChildSource(null, mediaSource)
        } else {
            appHandler.post {
                playback.currentPlayer.stop()
            }
        }
    }

    /**
     * Maps a model to a source and stores it in mediaSource; returns null for a null model or a
     * model of an unsupported type.
     */
    fun constructMediaSourceFromSpl(splModel: ISplModel?): MediaSource? {
        splModel?.let {
            // A non-blank link takes precedence over MP4 entries, so a model with both is treated
            // as HLS.
            val isHLS = !it.link.isNullOrBlank()
            val isMp4 = !it.mp4s.isNullOrEmpty()
            // Each subtitle becomes a side-loaded configuration whose link doubles as its id, with
            // its MIME type normalized.
            val subtitles = it.subtitles?.map { subtitle ->
                MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle.link))
                    .setId(subtitle.link)
                    .setMimeType(subtitle.mimeType?.let { mimeType -> MimeTypes.normalizeMimeType(mimeType) })
                    .setLanguage(subtitle.language)
                    .setLabel(subtitle.name)
                    .build()
            } ?: emptyList()

            val mimeType = if (isHLS) "application/x-mpegURL" else "application/mp4"
            // Rebuilt from initMediaItem, so the original tag and settings are kept while the id,
            // MIME type, subtitles and URI are replaced.
            val mediaItemBuilder = initMediaItem.buildUpon()
            mediaItemBuilder.setMediaId(it.toString())
            mediaItemBuilder.setMimeType(mimeType)
            mediaItemBuilder.setSubtitleConfigurations(subtitles)
            // When the model has a DRM block, the item's existing DRM configuration gets the
            // Widevine license URI; if the item had none, null is set.
            it.drm?.let { drm ->
                val argDrmConfiguration = getMediaItem().localConfiguration?.drmConfiguration?.let { drmConfiguration ->
                    drmConfiguration.buildUpon()
                        .setLicenseUri(drm.widevine?.let { widevine -> Uri.parse(widevine) })
                        .build()
                }

                mediaItemBuilder.setDrmConfiguration(argDrmConfiguration)
            }

            val newSource: MediaSource = when {
                isHLS -> {
                    val hlsFactory = factory.hlsFactory
                    mediaItemBuilder.setUri(it.link?.let { link -> Uri.parse(link) })
                    hlsFactory.createMediaSource(mediaItemBuilder.build())
                }
                isMp4 -> {
                    // Subtitle parsing during extraction is switched off on the shared factory
                    // whenever side-loaded subtitles are present.
                    if (subtitles.isNotEmpty()) {
                        factory.experimentalParseSubtitlesDuringExtraction(false)
                    }

                    // One source is made per MP4 entry from the same builder with its own URI,
                    // then merged with one single-sample source per subtitle; for example, two
                    // MP4s and one subtitle give a merge of three.
                    it.mp4s?.map { mp4 ->
                        val mp4Factory = factory.mp4Factory
                        mediaItemBuilder.setUri(mp4.link?.let { link -> Uri.parse(link) })
                        mp4Factory.createMediaSource(mediaItemBuilder.build())
                    }?.let { mediaSources ->
                        val subtitlesExtractors = subtitles.map { subtitle ->
                            SingleSampleMediaSource.Factory(factory.cacheDataSourceFactory)
                                .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(-1))
                                .createMediaSource(subtitle, C.TIME_UNSET)
                        }

                        // Merge the MP4 sources with the subtitle sources
                        MergingMediaSource(
                            *mediaSources.toTypedArray(),
                            *subtitlesExtractors.toTypedArray()
                        )
                    } ?:

                    run {
                        playback.getListenersHolder().forEach { listener ->
                            listener.onError(
                                SznExo2.Types.PLAYBACK_ERROR_CODE_MISSING_MP4_SOURCES, IllegalStateException(
                                    "Media recognized as Mp4, but no sources found $splModel"
                                )
                            )
                        }

                        return null
                    }
                }
                else -> {
                    playback.getListenersHolder().forEach { listener ->
                        listener.onError(SznExo2.Types.PLAYBACK_ERROR_CODE_UNKNOWN_SOURCE_TYPE, IllegalStateException(
                           "Unknown media type (Supported = HLS,MP4) $splModel"
                        ))
                    }

                    return null
                }
            }
            // mediaSource is updated here; the sprite step below only notifies listeners and does
            // not change the returned source.
            mediaSource = newSource

            // prepare sprite sheet images
            val splSprite = it.spriteSheet?.firstOrNull { sprite ->
                val currentSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                // A sheet entry is used only while the current Unix time in seconds lies within
                // validFrom and validTo, both inclusive. With bounds 100 and 200, a time of 200
                // still matches. Otherwise the single spriteImage is used.
                sprite.validFrom <= currentSeconds && sprite.validTo >= currentSeconds
            } ?: it.spriteImage

            // Previews are only built for HLS, with the model's link as the base URL;
            // frameDuration is given in seconds and becomes milliseconds, so 5 turns into 5000.
            splSprite?.takeIf { isHLS }?.also { sprite ->
                val frameDuration = TimeUnit.SECONDS.toMillis(sprite.frameDuration.toLong())
                val spriteSheet = DefaultSznExo2SpriteSheetPreviews(sprite, URL(splModel.link), TreeMap(), frameDuration)
                playback.getListenersHolder().forEach { listener ->
                    listener.onSpriteSheetPreviewsChanged(spriteSheet)
                }
            }

            return newSource
        }

        return null
    }

}
