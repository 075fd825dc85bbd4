/*
 * Turns Media objects into Media3 offline downloads run by the DownloadServiceExo2 class, and
 * builds the notifications and observer callbacks that report on them. downloadMedia routes by
 * media type. MP4 links become a DownloadRequest directly. HLS links go through a DownloadHelper
 * whose callback picks audio languages and a video size before it sends the request. SPL links are
 * first resolved over HTTP on one background thread into an HLS or MP4 link, which then takes the
 * DownloadHelper path. Add, pause, resume and remove calls are all intents to the service, so the
 * ids used for pause and remove must match the ids chosen when the download was added.
 */
package cz.obrirel.exo2

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import androidx.media3.exoplayer.ExoPlaybackException
import cz.obrirel.exo2.iface.DownloadObserver
import cz.obrirel.exo2.iface.Downloader
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.TrackTypeFormat
import cz.obrirel.exo2.model.DefaultSznExo2Media
import cz.obrirel.spl.SplUtils
import cz.obrirel.spl.model.ISplModel
import cz.obrirel.spl.template.ITemplate
import cz.obrirel.spl.template.Templates
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.util.HashMap
import java.util.HashSet
import java.util.WeakHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicReference
import androidx.core.app.NotificationCompat
import androidx.media3.common.MimeTypes
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Requirements
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stateless front end: all shared state lives in the nested DownloadUtils and DownloadCallback
 * objects and in the companion executor.
 */
class SznExo2Downloader : Downloader {
    override fun downloadMedia(context: Context, media: Media?, wifiOnly: Boolean, vararg trackTypes: TrackTypeFormat) {
        if (wifiOnly) {
            // Requirement flags are replaced only when wifiOnly is true; with false, whatever
            // requirements were set earlier stay in force.
            DownloadService.sendSetRequirements(context, DWN_CLAZZ, Requirements(2), false)
        }

        downloadMedia(context, media, *trackTypes)
    }

    override fun downloadMedia(context: Context, media: Media?, vararg trackTypes: TrackTypeFormat) {
        // A null media and an unknown mediaType both end in the same IllegalArgumentException.
        if (media == null) throw IllegalArgumentException("Unknown media type.")

        when (media.mediaType) {
            SznExo2.Types.MEDIA_MP4 -> downloadMp4(context, media)
            SznExo2.Types.MEDIA_SPL -> downloadSpl(context, media, trackTypes)
            SznExo2.Types.MEDIA_HLS -> downloadAdaptive(context, media, trackTypes)
            else -> throw IllegalArgumentException("Unknown media type.")
        }
    }

    /**
     * Preparation is asynchronous; the request is only sent later, from
     * DownloadHelperCallback.onPrepared or onPrepareError.
     */
    private fun downloadAdaptive(context: Context, media: Media, mediaTracks: Array<out TrackTypeFormat>) {
        DownloadHelper.Factory()
            .setDataSourceFactory(DownloadUtils.getCacheDataSourceFactory(context))
            .setRenderersFactory(SznRenderersFactory(context))
            .create(SznExo2.Factory.convertMediaToMediaItem(media))
            .prepare(DownloadHelperCallback(context, media, mediaTracks))
    }

    /**
     * Receives the prepared helper, narrows its track selection to the requested audio languages
     * and video heights, and sends the resulting request; every exit path releases the helper.
     */
    class DownloadHelperCallback(context: Context, private val media: Media, private val mediaTracks: Array<out TrackTypeFormat>) : DownloadHelper.Callback {
        /**
         * Held weakly so a pending preparation does not keep a Context alive; if it has been
         * collected, onPrepared drops the download silently, with no prepare-error callback.
         */
        private val context: WeakReference<Context> = WeakReference(context)

        override fun onPrepared(helper: DownloadHelper, tracksInfoAvailable: Boolean) {
            val ctx = context.get() ?: run {
                helper.release()
                return
            }

            // Audio tracks without a language are dropped from the list below, so an audio-only
            // request whose tracks all lack a language passes no languages at all.
            val audioTracks = mediaTracks.filter { it.trackType == SznExo2.Types.TRACK_TYPE_AUDIO }

            if (audioTracks.isNotEmpty()) {
                val languages = audioTracks.mapNotNull { it.language }.toTypedArray()

                // Only audio tracks stay enabled, one selection per preferred language.
                helper.addAudioLanguagesToSelection(*languages)
            }

            // Sorted ascending by height; only the heights are compared below.
            val videoTracks = mediaTracks.filter { it.trackType == SznExo2.Types.TRACK_TYPE_VIDEO }.sortedBy { it.height }

            if (videoTracks.isNotEmpty()) {

                // The selection is adjusted period by period because DownloadHelper keeps a
                // separate track selection for each period.
                val periodCount = helper.periodCount

                for (periodIndex in 0 until periodCount) {
                    val parameters = DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS.buildUpon()

                    val mappedTrackInfo = helper.getMappedTrackInfo(periodIndex)
                    // Set once any format in this period matched a requested height; periods with
                    // no match keep the selection the helper already has.
                    var ovverride = false

                    for (i in 0 until mappedTrackInfo.rendererCount) {
                        // Only renderers whose type is 2 are scanned for formats.
                        if (mappedTrackInfo.getRendererType(i) != 2) continue

                        val trackGroups = mappedTrackInfo.getTrackGroups(i)

                        for (j in 0 until trackGroups.length) {
                            val trackGroup = trackGroups.get(j)

                            for (k in 0 until trackGroup.length) {
                                val format = trackGroup.getFormat(k)

                                for (mediaTrack in videoTracks) {
                                    // Later matches overwrite earlier ones, so the last matching
                                    // format in renderer, group and track order sets the bounds.
                                    // Example: requested heights 360 and 720, with a group listing
                                    // a 360-line format and then a 720-line one, leaves min and
                                    // max at the 720 format's width and height.
                                    if (mediaTrack.height == format.height) {
                                        // Pin the video size to the format with the requested height
                                        parameters.clearOverride(trackGroup)
                                        val width = format.width
                                        val height = format.height
                                        parameters.setMinVideoSize(width, height)
                                        parameters.setMaxVideoSize(width, height)
                                        ovverride = true
                                    }
                                }
                            }
                        }
                    }

                    if (ovverride) {
                        // clearTrackSelections drops every selection for this period, including
                        // the audio-language ones added above; the replacement selection uses the
                        // default parameters with only the size bounds changed.
                        helper.clearTrackSelections(periodIndex)
                        helper.addTrackSelection(periodIndex, parameters.build())
                    }
                }
            }

            // The title is built as "section - video" and is null when there is no analytics
            // object.
            val title = media.analytics?.let {
                "${it.sectionName} - ${it.videoName}"
            }

            // The request id is media.mediaLink, and the title bytes become the request data that
            // the notifications decode back with String(bytes). With no title, no data is
            // attached.
            val downloadRequest = helper.getDownloadRequest(media.mediaLink, title?.toByteArray())

            // Sent as a foreground service start; the helper is released only after the request
            // has been taken out of it.
            DownloadService.sendAddDownload(ctx, DWN_CLAZZ, downloadRequest, true)
            helper.release()
        }

        /**
         * Released before observers hear about the failure, so an observer that retries starts
         * from a fresh helper.
         */
        override fun onPrepareError(helper: DownloadHelper, e: IOException) {
            helper.release()
            DownloadCallback.downloadPrepareError(media)
        }
    }

    /**
     * MP4 needs no preparation, so the request is built and sent right away, without any track
     * selection.
     */
    private fun downloadMp4(context: Context, media: Media) {
        val uri = Uri.parse(media.mediaLink)
        val mediaItem = SznExo2.Factory.convertMediaToMediaItem(media)
        val analytics = media.analytics
        // The id falls back to the link when there is no videoId; pauseMedia repeats this rule for
        // MP4 so that its stop reason targets the same id.
        val videoId = analytics?.videoId ?: media.mediaLink
        // The MIME type comes from the converted MediaItem and is normalized; it stays null when
        // that item has no local configuration or MIME type.
        val request = DownloadRequest.Builder(videoId, uri)
            .setMimeType(mediaItem.localConfiguration?.mimeType?.let { MimeTypes.normalizeMimeType(it) })
            .build()
        DownloadService.sendAddDownload(context, DWN_CLAZZ, request, true)
    }

    /**
     * The SPL link is resolved on EXEC, off the caller's thread. Every failure along the way is
     * reported through DownloadCallback.downloadPrepareError rather than thrown to the caller.
     */
    private fun downloadSpl(context: Context, media: Media, mediaTracks: Array<out TrackTypeFormat>) {
        // Holds the most recently parsed model between loop turns and after the loop; a null parse
        // result overwrites it with null.
        val splModelRef = AtomicReference<ISplModel>()

        EXEC.submit {
            // Follow SPL redirects until a final model is loaded
            try {
                while (true) {
                    val currSplModel = splModelRef.get()

                    // The first turn requests media.mediaLink. Each later turn follows the link of
                    // the previous model, which the loop only reaches when that model was
                    // successful and a redirect.
                    val splUrl = SplUtils.Request.create(
                        if (currSplModel != null && currSplModel.isSuccess && currSplModel.isRedirect) Uri.parse(currSplModel.link) else Uri.parse(media.mediaLink),
                        media.prefferedSplVersion
                    ).splUrl

                    // A null connection becomes an exception, which the catch below turns into a
                    // prepare error.
                    val connection = SznExo2.Http.getHttpURLConnection(splUrl) ?: throw RuntimeException()
                    val (contentType, body) = try {
                        connection.connect()
                        // Non-200 responses are read from the error stream, so their body still
                        // reaches the model parser.
                        val inputStream = if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.inputStream else connection.errorStream
                        connection.contentType to inputStream.bufferedReader().use { it.readText() }
                    } finally {
                        connection.disconnect()
                    }

                    // Each set bit of sdnFlags adds a template, and the set removes duplicates.
                    // Example: sdnFlags 0x13 has bits 1, 2 and 0x10 set, which gives AUDIO,
                    // AUDIO_VIDEO and VOD. Bits 4 and 8 both map to EVENT.
                    val templates: MutableSet<ITemplate> = HashSet()
                    val sdnFlags = media.sdnFlags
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

                    val splModel = SplUtils.Model.create(
                        splUrl,
                        contentType,
                        body,
                        *templates.toTypedArray()
                    ).also {
                        // Published before the break test, so the reference holds the final model
                        // (or null) once the loop ends.
                        splModelRef.lazySet(it)
                    }

                    // The loop stops on a null, failed or non-redirect model; only a successful
                    // redirect starts another request.
                    if (splModel == null || !splModel.isSuccess || !splModel.isRedirect) {
                        break
                    }
                }
            } catch (e: Exception) {
                // Covers connection, read and parse failures alike.
                DownloadCallback.downloadPrepareError(media)
                return@submit
            }

            // Null here means the last parse returned null.
            val splModel = splModelRef.get() ?: run {
                DownloadCallback.downloadPrepareError(media)
                return@submit
            }

            // A direct link is preferred; otherwise the last MP4 entry is used. A model that is
            // not a success can still reach this point, and when it has neither link nor MP4
            // entries it ends as a prepare error.
            val videoLink = splModel.link ?: splModel.mp4s?.lastOrNull()?.link

            if (videoLink == null) {
                DownloadCallback.downloadPrepareError(media)
                return@submit
            }

            val builder = DefaultSznExo2Media
                .Builder(videoLink)
            // The media type follows which of the two sources gave videoLink: the direct link
            // means HLS, the MP4 list means MP4.
            if (splModel.link != null) builder.setMediaType(SznExo2.Types.MEDIA_HLS)
            if (splModel.link == null) builder.setMediaType(SznExo2.Types.MEDIA_MP4)

            // The resolved link is prepared, but the callback receives the original media, so the
            // request id is still the SPL link and the title comes from the original analytics.
            DownloadHelper.Factory()
                .setDataSourceFactory(DownloadUtils.getCacheDataSourceFactory(context))
                .setRenderersFactory(SznRenderersFactory(context))
                .create(SznExo2.Factory.convertMediaToMediaItem(builder.build()))
                .prepare(DownloadHelperCallback(context, media, mediaTracks))
        }
    }

    /**
     * Pausing is sent without a foreground start, while resuming below asks for one.
     */
    override fun pauseMedias(context: Context) {
        DownloadService.sendPauseDownloads(context, DWN_CLAZZ, false)
    }

    override fun resumeMedias(context: Context) {
        DownloadService.sendResumeDownloads(context, DWN_CLAZZ, true)
    }

    /**
     * Uses the same id rule as the add paths: videoId-or-link for MP4, the link for everything
     * else, including SPL. A null media is ignored.
     */
    override fun pauseMedia(context: Context, media: Media?) {
        media?.let {
            val id = if (it.mediaType == SznExo2.Types.MEDIA_MP4) it.analytics?.videoId ?: it.mediaLink else it.mediaLink
            // A non-zero stop reason stops that one download without removing it;
            // STOP_REASON_PAUSE is also what the per-download notification's pause action sends.
            DownloadService.sendSetStopReason(context, DWN_CLAZZ, id, STOP_REASON_PAUSE, false)
        }
    }

    override fun removeMedia(context: Context, media: Media?) {
        media?.let {
            // Removal is sent for both id forms, because the id used when the download was added
            // depends on the path it took.
            it.analytics?.videoId?.let { id ->
                DownloadService.sendRemoveDownload(context, DWN_CLAZZ, id, true)
            }
            val id = it.mediaLink
            DownloadService.sendRemoveDownload(context, DWN_CLAZZ, id, true)
        }
    }

    override fun removeMedias(context: Context) {
        DownloadService.sendRemoveAllDownloads(context, DWN_CLAZZ, true)
    }

    /**
     * The observers live in a WeakHashMap used as a weak set: only keys matter, so the values are
     * always null. Access is synchronized on the map itself, the same lock DownloadCallback uses.
     */
    override fun addObserver(observer: DownloadObserver) {
        synchronized(DownloadCallback.OBSERVERS) { DownloadCallback.OBSERVERS[observer] = null }
    }

    override fun removeObserver(observer: DownloadObserver) {
        synchronized(DownloadCallback.OBSERVERS) { DownloadCallback.OBSERVERS.remove(observer) }
    }

    /**
     * Both branches replace the requirements; only the flag value differs, 2 for wifiOnly and 1
     * otherwise.
     */
    override fun setWifiOnly(context: Context, wifiOnly: Boolean, foreground: Boolean) {
        if (wifiOnly) {
            DownloadService.sendSetRequirements(
                context,
                DWN_CLAZZ,
                Requirements(2),
                foreground
            )
            return
        }

        DownloadService.sendSetRequirements(
            context,
            DWN_CLAZZ,
            Requirements(1),
            foreground
        )
    }

    /**
     * Process-wide lazy singletons shared by the helper paths and the download manager, so that
     * downloading and playback read through the same cache and database.
     */
    object DownloadUtils {
        const val MAX_PARALLEL_DOWNLOADS = 3

        private const val PLAYER_CACHE = "PlayerCache"

        /**
         * These fields are filled on first use and never reset. Only cacheLazy takes a lock while
         * doing so.
         */
        private var cacheInstance: Cache? = null
        private var databaseProvider: DatabaseProvider? = null
        private var dataSourceFactory: DataSource.Factory? = null
        private var downloadManager: DownloadManager? = null

        /**
         * Downloads are stored under the app's external cache directory in a PlayerCache folder.
         */
        private val downloadDir: (Context) -> File = { c -> File(c.externalCacheDir, PLAYER_CACHE) }

        /**
         * NoOpCacheEvictor never evicts, so downloaded content stays until it is removed
         * explicitly.
         */
        private val cacheInit: (Context) -> Cache = { c ->
            SimpleCache(
                downloadDir(c),
                NoOpCacheEvictor(),
                databaseProviderLazy(c)
            )
        }

        @JvmStatic
        fun cacheLazy(context: Context): Cache {
            // SimpleCache locks its folder, so a second instance on the same folder fails; the
            // lock ensures that only one instance is ever created.
            synchronized(this) {
                val currCache = cacheInstance
                val newCache = if (currCache == null) cacheInit(context) else currCache

                return newCache.also { cacheInstance = it }
            }
        }

        private fun databaseProviderFactory(context: Context): DatabaseProvider = StandaloneDatabaseProvider(context)

        @JvmStatic
        fun databaseProviderLazy(context: Context): DatabaseProvider {
            val currDatabaseProvider = databaseProvider
            val newDatabaseProvider =
                if (currDatabaseProvider == null) databaseProviderFactory(context)
                else currDatabaseProvider

            return newDatabaseProvider.also { databaseProvider = it }
        }

        /**
         * Builds the manager from the shared database, cache and upstream factory, and registers
         * DownloadCallback as its only listener here.
         */
        private fun downloadManagerFactory(context: Context): DownloadManager {
            val manager = DownloadManager(
                context,
                databaseProviderLazy(context),
                cacheLazy(context),
                dsfLazy(context),
                Executor { it.run() }
            )
            manager.addListener(DownloadCallback)
            // Limit the number of parallel downloads
            manager.maxParallelDownloads = MAX_PARALLEL_DOWNLOADS
            // Downloads stay paused until the download service resumes them.
            manager.pauseDownloads()
            return manager
        }

        /**
         * Not synchronized: concurrent first calls could each build a manager, and the last one
         * stored wins.
         */
        @JvmStatic
        fun downloaderLazy(context: Context): DownloadManager {
            val currDownloadManager = downloadManager
            val newDownloadManager =
                if (currDownloadManager == null) downloadManagerFactory(context)
                else currDownloadManager

            return newDownloadManager.also { downloadManager = it }
        }

        @JvmStatic
        fun dsfLazy(context: Context): DataSource.Factory {
            val currDataSourceFactory = dataSourceFactory
            val newDataSourceFactory = if (currDataSourceFactory == null) {
                // Every network request made through this factory carries SznExo2.UA as its user
                // agent.
                val httpDataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent(SznExo2.UA)
                DefaultDataSource.Factory(context, httpDataSourceFactory)
            } else currDataSourceFactory

            return newDataSourceFactory.also { dataSourceFactory = it }
        }

        /**
         * A new CacheDataSource.Factory is built on every call, but all of them share the single
         * cache and upstream factory.
         */
        @JvmStatic
        fun getCacheDataSourceFactory(context: Context): CacheDataSource.Factory = CacheDataSource.Factory()
            .setCache(cacheLazy(context))
            .setUpstreamDataSourceFactory(dsfLazy(context))
    }

    /**
     * Builds the notifications for the download service. Every action is a PendingIntent aimed at
     * DWN_CLAZZ.
     */
    object DownloadNotification {
        @JvmStatic
        val UNIFIED_NOTIFICATION_CODE = -704362700

        @JvmStatic
        val CANCEL_UNFINISHED_DOWNLOADS_ACTION = "cz.obrirel.exo2.SznExo2Downloader.DownloadNotification.CANCEL_UNFINISHED_DOWNLOADS_ACTION"

        /**
         * Group keys that tie per-download notifications to the summaries built by
         * downloadingGroup and stoppedGroup.
         */
        private const val DOWNLOADING_GROUP = "DOWNLOADING_GROUP"
        private const val STOPPED_GROUP = "STOPPED_GROUP"

        /**
         * Summarizes all downloads in one notification: an averaged progress bar, one bulleted
         * line per titled download, and cancel plus pause-or-resume actions.
         */
        @Throws(PackageManager.NameNotFoundException::class)
        fun unifiedDownloadNotification(
            context: Context,
            channelName: String,
            downloads: List<Download>
        ): Notification {
            var totalPercentage = 0f
            var downloadedCount = 0
            var percentageUnset = true
            var hasDownloadedBytes = false
            var isDownloading = false
            var isRemoving = false

            // Only removing, restarting and downloading states change the totals; the other states
            // are ignored here.
            for (item in downloads) {
                when (item.state) {
                    Download.STATE_REMOVING -> isRemoving = true
                    Download.STATE_RESTARTING,
                    Download.STATE_DOWNLOADING -> {
                        // An unknown percentage (-1) adds nothing to the total, but the download
                        // is still counted below, so it pulls the average down. Example: 40% and
                        // unknown gives 40 / 2 = 20.
                        item.percentDownloaded.takeIf { it != -1f }?.let {
                            totalPercentage += it
                            percentageUnset = false
                        }

                        hasDownloadedBytes = hasDownloadedBytes or (item.bytesDownloaded > 0)

                        downloadedCount += 1
                        isDownloading = true
                    }
                }
            }
            // Progress is indeterminate when no download reports a percentage yet
            val (currentPercentage, indeterminate) = if (isDownloading) {
                // The bar is indeterminate only when no download reported a percentage and some
                // bytes have arrived. With no percentage and no bytes it shows 0 as determinate,
                // and with nothing downloading it shows 0 as indeterminate.
                totalPercentage.div(downloadedCount).toInt() to (percentageUnset && hasDownloadedBytes)
            } else 0 to true

            val packageManager = context.packageManager
            val applicationInfo = packageManager.run {
                // The flags overload is used from API 33 on, and the int-flags overload below
                // that; both throw NameNotFoundException when the package is not found.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    getApplicationInfo(context.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
                else
                    @Suppress("DEPRECATION")
                    getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            }
            val contentTitle = packageManager.getApplicationLabel(applicationInfo)

            // Each request's data is decoded as a title and empty titles are skipped. Example:
            // titles A and B give a non-breaking space, a bullet and a space before A, then a
            // newline and the same prefix before B.
            val subText = downloads.map { String(it.request.data) }
                .filter { it.isNotEmpty() }
                .joinToString(
                    prefix = "\u00A0•\u00A0",
                    separator = "\n\u00A0•\u00A0",
                    postfix = ""
                )

            // When any download is being removed, the removing text is shown instead of the
            // downloading text.
            val text = context.getText(
                if (isRemoving) cz.obrirel.podcast.R.string.exo_download_removing
                else cz.obrirel.podcast.R.string.exo_download_downloading
            )

            val notificationBuilder = NotificationCompat.Builder(context, channelName).apply {
                setChannelId(channelName)
                setSmallIcon(android.R.drawable.stat_sys_download)
                setOnlyAlertOnce(true)
                setContentTitle(contentTitle)

                setProgress(100, currentPercentage, indeterminate)
                setOngoing(true)
                setShowWhen(false)
                setAutoCancel(false)

                // UNIFIED_NOTIFICATION_CODE.hashCode() is the Int itself, so all three actions
                // share one request code; their intents differ by action, which keeps the
                // PendingIntents apart.
                addAction(
                    0,
                    context.getString(android.R.string.cancel),
                    PendingIntent.getService(
                        context,
                        UNIFIED_NOTIFICATION_CODE.hashCode(),
                        Intent(context, DWN_CLAZZ).setAction(CANCEL_UNFINISHED_DOWNLOADS_ACTION),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )

                // Offer resume only when every download is in state 0
                if (downloads.any { it.state != Download.STATE_QUEUED }) {
                    // An empty list falls through to the resume branch, because any() on no
                    // elements is false.
                    addAction(
                        0, context.getString(cz.obrirel.podcast.R.string.exo_controls_pause_description),
                        PendingIntent.getService(
                            context, UNIFIED_NOTIFICATION_CODE,
                            DownloadService.buildPauseDownloadsIntent(
                                context, DWN_CLAZZ, true
                            ),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                } else {
                    addAction(
                        0, context.getString(R.string.exo2_download_resume),
                        PendingIntent.getService(
                            context, UNIFIED_NOTIFICATION_CODE,
                            DownloadService.buildResumeDownloadsIntent(
                                context, DWN_CLAZZ, true
                            ),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                }

                setSubText(text)

                // With no titles there is no expanded text, only the subtext.
                if (subText.isNotEmpty()) {
                    setStyle(NotificationCompat.BigTextStyle().bigText(subText))
                }
            }

            return notificationBuilder.build()
        }

        /**
         * Group summary for the downloading group, with a permanently indeterminate bar.
         */
        fun downloadingGroup(context: Context, channelName: String): Notification {
            return NotificationCompat.Builder(context, channelName).apply {
                setChannelId(channelName)
                setGroupSummary(true)
                setGroup(DOWNLOADING_GROUP)
                setSmallIcon(android.R.drawable.stat_sys_download)
                setOnlyAlertOnce(true)
                setSubText(context.getText(cz.obrirel.podcast.R.string.exo_download_downloading))

                setProgress(1, 0, true)
                setOngoing(true)
            }.build()
        }

        /**
         * Group summary for stopped downloads, which stoppedNotification places in its group.
         */
        fun stoppedGroup(context: Context, channelName: String): Notification {
            return NotificationCompat.Builder(context, channelName).apply {
                setChannelId(channelName)
                setGroupSummary(true)
                setGroup(STOPPED_GROUP)
                setSmallIcon(cz.obrirel.podcast.R.drawable.exo_icon_pause)
                setSubText(context.getText(cz.obrirel.podcast.R.string.exo_controls_stop_description))
                setOnlyAlertOnce(true)
            }.build()
        }

        fun downloadNotification(
            context: Context,
            channelName: String,
            download: Download
        ): Notification {
            // percentDownloaded is -1 when unknown.
            val progress = download.percentDownloaded
            val id = download.request.id

            val notificationBuilder = NotificationCompat.Builder(context, channelName).apply {
                setChannelId(channelName)
                setContentTitle(String(download.request.data))
                setGroup(DOWNLOADING_GROUP)

                // Progress at or below zero, including the unknown -1, is shown as indeterminate.
                setProgress(100, progress.toInt(), progress <= 0f)

                setSmallIcon(android.R.drawable.stat_sys_download)
                setWhen(download.startTimeMs)

                // Both actions use id.hashCode() as their request code; their intents differ by
                // action, so each stays a separate PendingIntent.
                addAction(
                    0, context.getString(android.R.string.cancel),
                    PendingIntent.getService(
                        context, id.hashCode(),
                        DownloadService.buildRemoveDownloadIntent(
                            context, DWN_CLAZZ, id, true
                        ),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                // Pauses only this download, by giving it the same stop reason that pauseMedia
                // uses.
                addAction(
                    0, context.getString(cz.obrirel.podcast.R.string.exo_controls_pause_description),
                    PendingIntent.getService(
                        context, id.hashCode(),
                        DownloadService.buildSetStopReasonIntent(
                            context, DWN_CLAZZ, id, SznExo2Downloader.STOP_REASON_PAUSE, true
                        ),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                setOngoing(true)
            }

            return notificationBuilder.build()
        }

        /**
         * Notification for a stopped download; its resume action re-sends the original request
         * instead of clearing the stop reason.
         */
        fun stoppedNotification(
            context: Context,
            channelName: String,
            download: Download
        ): Notification {
            val id = download.request.id

            val removeDownloadIntent = DownloadService.buildRemoveDownloadIntent(
                context, DWN_CLAZZ, id, true
            )
            val removePendingIntent = PendingIntent.getService(
                context, id.hashCode(),
                removeDownloadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Re-adds download.request unchanged, keeping its id and data.
            val addDownloadIntent = DownloadService.buildAddDownloadIntent(
                context, DWN_CLAZZ, download.request, true
            )
            val addPendingIntent = PendingIntent.getService(
                context, id.hashCode(),
                addDownloadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            return NotificationCompat.Builder(context, channelName).apply {
                setChannelId(channelName)
                setContentTitle(String(download.request.data))
                setGroup(STOPPED_GROUP)

                // Drawn as determinate even when the percentage is unknown.
                setProgress(100, download.percentDownloaded.toInt(), false)

                setSmallIcon(cz.obrirel.podcast.R.drawable.exo_icon_pause)
                setWhen(download.startTimeMs)
                setOngoing(true)

                addAction(
                    0,
                    context.getString(android.R.string.cancel),
                    removePendingIntent
                )

                addAction(
                    0,
                    context.getString(R.string.exo2_download_resume),
                    addPendingIntent
                )
            }.build()
        }

        /**
         * Same two actions as stoppedNotification, but without a group and without being ongoing,
         * so the user can dismiss it.
         */
        fun completedNotification(
            context: Context,
            channelName: String,
            download: Download
        ): Notification {
            val id = download.request.id

            val removeDownloadIntent = DownloadService.buildRemoveDownloadIntent(
                context, DWN_CLAZZ, id, true
            )
            val removePendingIntent = PendingIntent.getService(
                context, id.hashCode(),
                removeDownloadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val addDownloadIntent = DownloadService.buildAddDownloadIntent(
                context, DWN_CLAZZ, download.request, true
            )
            val addPendingIntent = PendingIntent.getService(
                context, id.hashCode(),
                addDownloadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            return NotificationCompat.Builder(context, channelName).apply {
                setChannelId(channelName)
                setContentTitle(String(download.request.data))
                setSmallIcon(android.R.drawable.stat_sys_download_done)
                setWhen(download.startTimeMs)

                addAction(
                    0,
                    context.getString(android.R.string.cancel),
                    removePendingIntent
                )

                addAction(
                    0,
                    context.getString(R.string.exo2_download_resume),
                    addPendingIntent
                )
            }.build()
        }
    }

    /**
     * Receives DownloadManager events and forwards them to the registered observers, skipping
     * repeats.
     */
    object DownloadCallback : DownloadManager.Listener {
        /**
         * Last (state, percent) sent per request id. It is read and written only under the
         * OBSERVERS lock, because updates arrive both from manager callbacks and from the IO
         * coroutines below.
         */
        @JvmStatic
        val lastUpdateMap = HashMap<String, Pair<Int, Float>>()

        /**
         * The bulk refreshes below read the download index on this IO scope, off the thread that
         * delivers the callback.
         */
        private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

        /**
         * Every state except completed is listed, so the bulk refreshes never re-announce finished
         * downloads.
         */
        @JvmStatic
        internal val EXO_DOWNLOAD_STATES = intArrayOf(Download.STATE_QUEUED, Download.STATE_STOPPED, Download.STATE_DOWNLOADING, Download.STATE_FAILED, Download.STATE_REMOVING, Download.STATE_RESTARTING)

        @JvmStatic
        val OBSERVERS = WeakHashMap<DownloadObserver, Any?>()

        /**
         * A single change goes straight to downloadUpdate on the callback thread.
         */
        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
            downloadUpdate(download)
        }

        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
            downloadUpdate(download)
        }

        override fun onRequirementsStateChanged(downloadManager: DownloadManager, requirements: Requirements, notMetRequirements: Int) {
        }

        override fun onWaitingForRequirementsChanged(downloadManager: DownloadManager, waitingForRequirements: Boolean) {
        }

        /**
         * Re-sends every non-completed download; the dedup in downloadUpdate drops the ones whose
         * state and progress have not changed.
         */
        override fun onDownloadsPausedChanged(downloadManager: DownloadManager, downloadsPaused: Boolean) {
            coroutineScope.launch {
                val downloads = downloadManager.downloadIndex.getDownloads(*EXO_DOWNLOAD_STATES)
                try {
                    for (i in 0 until downloads.count) {
                        downloads.moveToPosition(i)

                        downloadUpdate(downloads.download)
                    }
                } finally {
                    // The cursor is closed in finally, so an observer that throws does not leak
                    // it.
                    downloads.close()
                }
            }
        }

        /**
         * Same bulk refresh as above, run once the manager has loaded its index.
         */
        override fun onInitialized(downloadManager: DownloadManager) {
            coroutineScope.launch {
                val downloads = downloadManager.downloadIndex.getDownloads(*EXO_DOWNLOAD_STATES)
                try {
                    for (i in 0 until downloads.count) {
                        downloads.moveToPosition(i)

                        downloadUpdate(downloads.download)
                    }
                } finally {
                    downloads.close()
                }
            }
        }

        /**
         * Same bulk refresh again, run when the manager has no more work to do.
         */
        override fun onIdle(downloadManager: DownloadManager) {
            coroutineScope.launch {
                val downloads = downloadManager.downloadIndex.getDownloads(*EXO_DOWNLOAD_STATES)
                try {
                    for (i in 0 until downloads.count) {
                        downloads.moveToPosition(i)

                        downloadUpdate(downloads.download)
                    }
                } finally {
                    downloads.close()
                }
            }
        }

        /**
         * Vararg, so it handles both single changes and cursor rows; each download is checked
         * against its last reported values on its own.
         */
        @JvmStatic
        fun downloadUpdate(vararg downloads: Download)  {
            for (download in downloads) {
                val downloadId = download.request.id
                val downloadState = download.state
                val downloadProgress = download.percentDownloaded

                // Notify only when state or progress changed since the last update
                val observers = synchronized(OBSERVERS) {
                    // Example: two updates with the same state and 50.0 percent notify only once;
                    // the second one yields an empty list. The observer list is copied inside the
                    // lock so the calls below run outside it, which lets an observer add or remove
                    // observers.
                    val lastUpdateEntry = lastUpdateMap[downloadId]
                    if (lastUpdateEntry == null || lastUpdateEntry.first != downloadState || lastUpdateEntry.second != downloadProgress) {
                        lastUpdateMap[downloadId] = Pair(downloadState, downloadProgress)
                        OBSERVERS.keys.toList()
                    } else emptyList<DownloadObserver>()
                }
                observers.forEach {
                    // Weak keys can be cleared by the time the copy is iterated, so null entries
                    // are skipped.
                    if (it == null) return@forEach

                    it.onDownloadObserver(downloadId, downloadState, downloadProgress)
                }
            }
        }

        /**
         * Tells every live observer that preparing this media failed; unlike downloadUpdate there
         * is no dedup, so each failure is reported.
         */
        @JvmStatic
        fun downloadPrepareError(media: Media) {
            // Copies the observers under the lock and calls them after releasing it, as
            // downloadUpdate does.
            synchronized(OBSERVERS) { OBSERVERS.keys.toList() }.forEach {
                if (it == null) return@forEach

                it.onDownloadPrepareError(media)
            }
        }
    }

    companion object {
        /**
         * Used as the name of the SPL worker thread.
         */
        private val TAG = SznExo2Downloader::class.java.simpleName

        @JvmStatic
        val DOWNLOAD_NOTIFICATION_ID = 1277104146

        /**
         * Non-zero, so a download with this stop reason stays stopped until the reason is cleared
         * or the download is re-added.
         */
        const val STOP_REASON_PAUSE = 1

        private val THREAD_FACTORY = ThreadFactory { runnable -> Thread(runnable, TAG) }
        /**
         * Single thread, so SPL resolutions run one at a time. The download manager runs its
         * downloads on their own threads.
         */
        private val EXEC = Executors.newSingleThreadExecutor(THREAD_FACTORY)

        /**
         * The service that receives every add, pause, resume, remove and requirements intent sent
         * from this file.
         */
        private val DWN_CLAZZ = DownloadServiceExo2::class.java
    }
}
