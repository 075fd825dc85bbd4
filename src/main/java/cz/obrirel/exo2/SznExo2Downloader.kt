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
import java.util.HashMap
import java.util.HashSet
import java.util.WeakHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicReference
import unnamed.a7a
import unnamed.ap7
import unnamed.c03
import unnamed.cb9
import unnamed.d77
import unnamed.f01
import unnamed.f03
import unnamed.fj2
import unnamed.fp4
import unnamed.gm2
import unnamed.hk8
import unnamed.hm2
import unnamed.l1e
import unnamed.m5e
import unnamed.m79
import unnamed.nd2
import unnamed.nh2
import unnamed.nz2
import unnamed.o03
import unnamed.oz2
import unnamed.pa1
import unnamed.pha
import unnamed.pmc
import unnamed.sz2
import unnamed.ti2
import unnamed.vc2
import unnamed.vz2
import unnamed.xz2
import unnamed.y42
import unnamed.yo7
import unnamed.zm7
import unnamed.zz0

class SznExo2Downloader : Downloader {
    /**
     * Requirements are sent before the request so the new download is queued under them. With
     * wifiOnly false, whatever requirements are already set stay in place.
     */
    override fun downloadMedia(context: Context, media: Media?, wifiOnly: Boolean, vararg trackTypes: TrackTypeFormat) {
        if (wifiOnly) {
            f03.sendSetRequirements(context, DWN_CLAZZ, cb9(2), false)
        }

        downloadMedia(context, media, *trackTypes)
    }

    /**
     * Null media and any mediaType other than 1, 2 or 3 both throw IllegalArgumentException.
     */
    override fun downloadMedia(context: Context, media: Media?, vararg trackTypes: TrackTypeFormat) {
        if (media == null) throw IllegalArgumentException("Unknown media type.")

        when (media.mediaType) {
            3 -> downloadMp4(context, media)
            1 -> downloadSpl(context, media, trackTypes)
            2 -> downloadAdaptive(context, media, trackTypes)
            else -> throw IllegalArgumentException("Unknown media type.")
        }
    }

    private fun downloadAdaptive(context: Context, media: Media, mediaTracks: Array<out TrackTypeFormat>) {
        val dataSourceFactory = f01()
        dataSourceFactory.d = DownloadUtils.cacheLazy(context)
        dataSourceFactory.v = DownloadUtils.dsfLazy(context)

        val helperFactory = pa1(15)
        helperFactory.d = dataSourceFactory
        helperFactory.e = SznRenderersFactory(context)
        helperFactory.r(SznExo2.Factory.convertMediaToMediaItem(media))
            .d(DownloadHelperCallback(context, media, mediaTracks))
    }

    /**
     * Holds the context weakly. If it is collected before preparation finishes, onPrepared returns
     * and nothing is queued or reported.
     */
    class DownloadHelperCallback(context: Context, private val media: Media, private val mediaTracks: Array<out TrackTypeFormat>) : oz2 {
        private val context: WeakReference<Context> = WeakReference(context)

        override fun onPrepared(helper: sz2, tracksInfoAvailable: Boolean) {
            val c = context.get() ?: return

            val audioTracks = mediaTracks.filter { it.trackType == 1 }

            if (audioTracks.isNotEmpty()) {
                val languages = audioTracks.mapNotNull { it.language }.toTypedArray()

                try {
                    helper.c()
                    val parameters = gm2(sz2.p)
                    parameters.C = true

                    // Only audio tracks stay enabled
                    for (rendererCapabilities in helper.e.l()) {
                        val trackType = rendererCapabilities.e
                        parameters.m(trackType, trackType != 1)
                    }

                    val periodCount = if (helper.c == 0) 0
                    else
                    {
                        l1e.m(helper.c != 0)
                        l1e.m(helper.h)
                        helper.k.Y.size
                    }

                    for (preferredLanguage in languages) {
                        if (preferredLanguage == null) {
                            parameters.i(*arrayOf<String>())
                        } else {
                            parameters.i(*arrayOf(preferredLanguage))
                        }

                        val disablingParameters = hm2(parameters)

                        for (periodIndex in 0 until periodCount) {
                            helper.b(periodIndex, disablingParameters)
                        }
                    }
                } catch (e: ExoPlaybackException) {
                    throw IllegalStateException(e)
                }
            }

            // Each match overwrites the size fields, so when several formats match, the last one
            // visited in group and track order sets the size. The height sort only orders the
            // requested tracks.
            val videoTracks = mediaTracks.filter { it.trackType == 2 }.sortedBy { it.height }

            if (videoTracks.isNotEmpty()) {

                val periodCount = if (helper.c == 0) 0
                else
                {
                    l1e.m(helper.c != 0)
                    l1e.m(helper.h)
                    helper.k.Y.size
                }

                for (periodIndex in 0 until periodCount) {
                    val parameters = gm2()

                    helper.c()
                    val mappedTrackInfo = helper.m[periodIndex]
                    // Stays false when no requested height equals any format height, and then this
                    // period is left as it was.
                    var ovverride = false

                    for (i in 0 until mappedTrackInfo.a) {
                        if (mappedTrackInfo.b[i] != 2) continue

                        val r = mappedTrackInfo.c[i]

                        for (j in 0 until r.a) {
                            val t = r.a(j)

                            for (k in 0 until t.a) {
                                val f = t.d[k]

                                for (mediaTrack in videoTracks) {
                                    if (mediaTrack.height == f.v) {
                                        // Pin the video size to the format with the requested height
                                        parameters.D.remove(t)
                                        val width = f.u
                                        val height = f.v
                                        parameters.e = width
                                        parameters.f = height
                                        parameters.a = width
                                        parameters.b = height
                                        ovverride = true
                                    }
                                }
                            }
                        }
                    }

                    // Every renderer list of this period is cleared first, so the pinned size
                    // replaces any selection made earlier for this period.
                    if (ovverride) {
                        helper.c()
                        for (i in 0 until helper.e.size()) {
                            helper.n[periodIndex][i].clear()
                        }
                        val disablingParameters = hm2(parameters)

                        try {
                            helper.c()
                            helper.b(periodIndex, disablingParameters)
                        } catch (e: ExoPlaybackException) {
                            throw IllegalStateException(e)
                        }
                    }
                }
            }

            val title = media.analytics?.let {
                "${it.sectionName} - ${it.videoName}"
            }

            // media.mediaLink is the download id here, and the title bytes are null when media has
            // no analytics.
            val downloadRequest = c03(
                media.mediaLink,
                helper.a.a,
                d77.m(helper.a.b),
                if (helper.c != 2) m79.w else {
                    helper.c()
                    ArrayList<Any?>().apply {
                        // One list is reused, and it is cleared per period so keys from one period
                        // are not added to the next.
                        val rendererStreamKeys = ArrayList<Any?>()

                        for (j in 0 until helper.n.size) {
                            rendererStreamKeys.clear()

                            for (i in 0 until helper.n[j].size) {
                                rendererStreamKeys.addAll(helper.n[j][i])
                            }

                            addAll(helper.k.Y[j].g(rendererStreamKeys))
                        }
                    }
                },
                helper.a.c?.h?.copyOf(),
                helper.a.f,
                title?.toByteArray(),
                null,
                null
            )

            f03.sendAddDownload(c, DWN_CLAZZ, downloadRequest, true)
        }

        override fun onPrepareError(helper: sz2, e: IOException) {
            DownloadCallback.downloadPrepareError(media)
        }
    }

    /**
     * Skips track preparation, so requested track types do not apply to mp4 downloads.
     */
    private fun downloadMp4(context: Context, media: Media) {
        val uri = Uri.parse(media.mediaLink)
        val m = SznExo2.Factory.convertMediaToMediaItem(media)
        val analytics = media.analytics
        // videoId falls back to mediaLink, and pauseMedia and removeMedia use the same rule to
        // find this download.
        val videoId = analytics?.videoId ?: media.mediaLink
        val requestBuilder = fp4(uri, videoId)
        requestBuilder.b = d77.m(m.b?.b)
        f03.sendAddDownload(context, DWN_CLAZZ, c03(videoId, uri, requestBuilder.b, m79.w, null, null, null, null, null), true)
    }

    /**
     * Resolution does network I/O, so it runs on EXEC and never on the caller's thread.
     */
    private fun downloadSpl(context: Context, media: Media, mediaTracks: Array<out TrackTypeFormat>) {
        val splModelRef = AtomicReference<ISplModel>()

        EXEC.submit {
            // Follow SPL redirects until a final model is loaded
            while (true) {
                val currSplModel = splModelRef.get()

                val splUrl = SplUtils.Request.create(
                    if (currSplModel != null && currSplModel.isSuccess && currSplModel.isRedirect) Uri.parse(currSplModel.link) else Uri.parse(media.mediaLink),
                    media.prefferedSplVersion
                ).splUrl

                val connection = SznExo2.Http.getHttpURLConnection(splUrl) ?: throw RuntimeException()
                connection.connect()
                // Non-200 responses are still read, from errorStream, so their body is passed to
                // SplUtils like a success.
                val inputStream = if (connection.responseCode == 200) connection.inputStream else connection.errorStream

                val templates: MutableSet<ITemplate> = HashSet()
                val sdnFlags = media.sdnFlags
                // The bits map to templates as 1 AUDIO, 2 AUDIO_VIDEO, 4 or 8 EVENT, and 0x10 VOD.
                // The set removes duplicates, so 0x0C adds EVENT once, and 0x12 yields AUDIO_VIDEO
                // and VOD. With none of these bits set, the set is empty.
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
                    connection.contentType,
                    inputStream.bufferedReader().readText(),
                    *templates.toTypedArray()
                ).also {
                    // The model is stored before the exit check so the next round can read its
                    // redirect link, and the code after the loop reads the last one. Every access
                    // happens on the single EXEC thread.
                    splModelRef.lazySet(it)
                }

                // Ends on a null model, a failed model, or a model that is not a redirect.
                if (splModel == null || !splModel.isSuccess || !splModel.isRedirect) {
                    break
                }
            }

            val splModel = splModelRef.get()

            // A stream link wins over the mp4 list, and the last mp4 entry is the fallback. If
            // neither exists, observers get a prepare error and nothing is queued.
            val videoLink = splModel.link ?: splModel.mp4s?.lastOrNull()?.link

            if (videoLink == null) {
                DownloadCallback.downloadPrepareError(media)
                return@submit
            }

            val builder = DefaultSznExo2Media
                .Builder(videoLink)
            // The resolved link is prepared as type 2 when the model gave a stream link, otherwise
            // as type 3. The callback still receives the original media.
            if (splModel.link != null) builder.setMediaType(2)
            if (splModel.link == null) builder.setMediaType(3)

            val dataSourceFactory = f01()
            dataSourceFactory.d = DownloadUtils.cacheLazy(context)
            dataSourceFactory.v = DownloadUtils.dsfLazy(context)

            val helperFactory = pa1(15)
            helperFactory.d = dataSourceFactory
            helperFactory.e = SznRenderersFactory(context)
            helperFactory.r(SznExo2.Factory.convertMediaToMediaItem(builder.build()))
                .d(DownloadHelperCallback(context, media, mediaTracks))
        }
    }

    override fun pauseMedias(context: Context) {
        f03.sendPauseDownloads(context, DWN_CLAZZ, false)
    }

    override fun resumeMedias(context: Context) {
        f03.sendResumeDownloads(context, DWN_CLAZZ, true)
    }

    /**
     * Null media is ignored. The stop reason STOP_REASON_PAUSE marks just this download, while
     * pauseMedias affects all of them.
     */
    override fun pauseMedia(context: Context, media: Media?) {
        media?.let {
            val id = it.analytics?.videoId ?: it.mediaLink
            f03.sendSetStopReason(context, DWN_CLAZZ, id, STOP_REASON_PAUSE, false)
        }
    }

    /**
     * Both ids are sent because downloadMp4 keys its request by analytics videoId (falling back to
     * mediaLink), while adaptive and SPL requests are keyed by media.mediaLink. For SPL media that
     * is the SPL address, not the resolved stream link.
     */
    override fun removeMedia(context: Context, media: Media?) {
        media?.let {
            it.analytics?.videoId?.let { id ->
                f03.sendRemoveDownload(context, DWN_CLAZZ, id, true)
            }
            val id = it.mediaLink
            f03.sendRemoveDownload(context, DWN_CLAZZ, id, true)
        }
    }

    override fun removeMedias(context: Context) {
        f03.sendRemoveAllDownloads(context, DWN_CLAZZ, true)
    }

    /**
     * Observers are held weakly, so one that is never removed is dropped once it becomes
     * unreachable. The map value is unused.
     */
    override fun addObserver(observer: DownloadObserver) {
        DownloadCallback.OBSERVERS[observer] = null
    }

    override fun removeObserver(observer: DownloadObserver) {
        DownloadCallback.OBSERVERS.remove(observer)
    }

    override fun setWifiOnly(context: Context, wifiOnly: Boolean, foreground: Boolean) {
        if (wifiOnly) {
            f03.sendSetRequirements(
                context,
                DWN_CLAZZ,
                cb9(2),
                foreground
            )
            return
        }

        f03.sendSetRequirements(
            context,
            DWN_CLAZZ,
            cb9(1),
            foreground
        )
    }

    /**
     * Each getter builds its object on the first call and reuses it after that, so only the first
     * context passed shapes the shared instances.
     */
    object DownloadUtils {
        const val MAX_PARALLEL_DOWNLOADS = 3

        private const val PLAYER_CACHE = "PlayerCache"

        private var cacheInstance: zz0? = null
        private var databaseProvider: nd2? = null
        private var dataSourceFactory: vc2? = null
        private var downloadManager: xz2? = null

        private val downloadDir: (Context) -> File = { c -> File(c.externalCacheDir, PLAYER_CACHE) }

        private val cacheInit: (Context) -> zz0 = { c ->
            a7a(
                downloadDir(c),
                zm7(),
                pha(c)
            )
        }

        @JvmStatic
        fun cacheLazy(context: Context): zz0 {
            val currCache = cacheInstance
            val newCache = if (currCache == null) cacheInit(context) else currCache

            return newCache.also { cacheInstance = it }
        }

        private fun databaseProviderFactory(context: Context): nd2 = pha(context)

        @JvmStatic
        fun databaseProviderLazy(context: Context): nd2 {
            val currDatabaseProvider = databaseProvider
            val newDatabaseProvider =
                if (currDatabaseProvider == null) databaseProviderFactory(context)
                else currDatabaseProvider

            return newDatabaseProvider.also { databaseProvider = it }
        }

        private fun downloadManagerFactory(context: Context): xz2 {
            val manager = xz2(
                context,
                databaseProviderLazy(context),
                cacheLazy(context),
                dsfLazy(context),
                EXEC
            )
            manager.e.add(DownloadCallback)
            // Limit the number of parallel downloads
            if (manager.j != MAX_PARALLEL_DOWNLOADS) {
                manager.j = MAX_PARALLEL_DOWNLOADS
                manager.f++
                manager.c.obtainMessage(5, MAX_PARALLEL_DOWNLOADS, 0).sendToTarget()
            }
            manager.c(true)
            return manager
        }

        @JvmStatic
        fun downloaderLazy(context: Context): xz2 {
            val currDownloadManager = downloadManager
            val newDownloadManager =
                if (currDownloadManager == null) downloadManagerFactory(context)
                else currDownloadManager

            return newDownloadManager.also { downloadManager = it }
        }

        @JvmStatic
        fun dsfLazy(context: Context): vc2 {
            val currDataSourceFactory = dataSourceFactory
            val newDataSourceFactory = if (currDataSourceFactory == null) {
                val httpDataSourceFactory = ti2()
                httpDataSourceFactory.e = SznExo2.UA
                hk8(context, httpDataSourceFactory)
            } else currDataSourceFactory

            return newDataSourceFactory.also { dataSourceFactory = it }
        }

        /**
         * Returns a new factory on each call, but the cache and upstream factory are the shared
         * singletons.
         */
        @JvmStatic
        fun getCacheDataSourceFactory(context: Context) = f01().apply {
            d = cacheLazy(context)
            v = dsfLazy(context)
        }
    }

    object DownloadNotification {
        /**
         * Cancel and pause/resume all use this request code (Int.hashCode() returns the value
         * itself). They stay distinct PendingIntents only because their intents differ.
         */
        @JvmStatic
        val UNIFIED_NOTIFICATION_CODE = -704362700

        @JvmStatic
        val CANCEL_UNFINISHED_DOWNLOADS_ACTION = "cz.obrirel.exo2.SznExo2Downloader.DownloadNotification.CANCEL_UNFINISHED_DOWNLOADS_ACTION"

        private const val DOWNLOADING_GROUP = "DOWNLOADING_GROUP"
        private const val STOPPED_GROUP = "STOPPED_GROUP"

        @Throws(PackageManager.NameNotFoundException::class)
        fun unifiedDownloadNotification(
            context: Context,
            channelName: String,
            downloads: List<nz2>
        ): Notification {
            // States 7 and 2 add to the average and 5 only switches the text to removing. A
            // percentage of -1 is skipped but the download still counts in the divisor. For
            // example, 40 and -1 give 40 / 2 = 20, and 40 and 60 give 50.
            var totalPercentage = 0f
            var downloadedCount = 0
            var percentageUnset = true
            var hasDownloadedBytes = false
            var isDownloading = false
            var isRemoving = false

            for (item in downloads) {
                when (item.b) {
                    5 -> isRemoving = true
                    7,
                    2 -> {
                        item.h.b.takeIf { it != -1f }?.let {
                            totalPercentage += it
                            percentageUnset = false
                        }

                        hasDownloadedBytes = hasDownloadedBytes or (item.h.a > 0)

                        downloadedCount += 1
                        isDownloading = true
                    }
                }
            }
            // Progress is indeterminate when no download reports a percentage yet
            val (currentPercentage, indeterminate) = if (isDownloading) {
                // Progress is indeterminate only when no counted download has a percentage and at
                // least one has downloaded bytes. Nothing downloaded yet gives a fixed bar at 0.
                // With no downloads in state 2 or 7, the result is 0 and indeterminate.
                totalPercentage.div(downloadedCount).toInt() to (percentageUnset && hasDownloadedBytes)
            } else 0 to true

            val packageManager = context.packageManager
            val applicationInfo = packageManager.run {
                // API 33 and later need the flags overload, and older versions use the deprecated
                // int overload. NameNotFoundException propagates to the caller.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    getApplicationInfo(context.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
                else
                    @Suppress("DEPRECATION")
                    getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            }
            val contentTitle = packageManager.getApplicationLabel(applicationInfo)

            // Blank decoded names are dropped, and the remaining names become lines joined with a
            // non-breaking-space bullet. For example, "A", "" and "B" give " • A\n • B".
            val subText = downloads.map { String(it.a.D) }
                .filter { it.isNotEmpty() }
                .joinToString(
                    prefix = "\u00A0•\u00A0",
                    separator = "\n\u00A0•\u00A0",
                    postfix = ""
                )

            val text = context.getText(
                if (isRemoving) cz.obrirel.podcast.R.string.exo_download_removing
                else cz.obrirel.podcast.R.string.exo_download_downloading
            )

            val notificationBuilder = ap7(context, channelName).apply {
                A = channelName
                E.icon = android.R.drawable.stat_sys_download
                g(8, true)
                e = ap7.c(contentTitle)

                o = 100
                p = currentPercentage
                q = indeterminate
                g(2, true)
                k = false
                g(16, false)

                a(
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
                if (downloads.any { it.b != 0 }) {
                    a(
                        0, context.getString(cz.obrirel.podcast.R.string.exo_controls_pause_description),
                        PendingIntent.getService(
                            context, UNIFIED_NOTIFICATION_CODE,
                            f03.buildPauseDownloadsIntent(
                                context, DWN_CLAZZ, true
                            ),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                } else {
                    a(
                        0, context.getString(R.string.exo2_download_resume),
                        PendingIntent.getService(
                            context, UNIFIED_NOTIFICATION_CODE,
                            f03.buildResumeDownloadsIntent(
                                context, DWN_CLAZZ, true
                            ),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                }

                n = ap7.c(text)

                // The expanded text is attached only when at least one name is non-blank.
                if (subText.isNotEmpty()) {
                    k(yo7(0).apply {
                        f = ap7.c(subText)
                    })
                }
            }

            return notificationBuilder.b()
        }

        fun downloadingGroup(context: Context, channelName: String): Notification {
            return ap7(context, channelName).apply {
                A = channelName
                s = true
                r = DOWNLOADING_GROUP
                E.icon = android.R.drawable.stat_sys_download
                g(8, true)
                n = ap7.c(context.getText(cz.obrirel.podcast.R.string.exo_download_downloading))

                o = 1
                p = 0
                q = true
                g(2, true)
            }.b()
        }

        fun stoppedGroup(context: Context, channelName: String): Notification {
            return ap7(context, channelName).apply {
                A = channelName
                s = true
                r = STOPPED_GROUP
                E.icon = cz.obrirel.podcast.R.drawable.exo_icon_pause
                n = ap7.c(context.getText(cz.obrirel.podcast.R.string.exo_controls_stop_description))
                g(8, true)
            }.b()
        }

        fun downloadNotification(
            context: Context,
            channelName: String,
            download: nz2
        ): Notification {
            val progress = download.h.b
            val id = download.a.d

            val notificationBuilder = ap7(context, channelName).apply {
                A = channelName
                e = ap7.c(String(download.a.D))
                r = DOWNLOADING_GROUP

                o = 100
                p = progress.toInt()
                // A progress of 0 or a negative value, such as -1, shows an indeterminate bar. Any
                // positive value is shown as a percentage of 100.
                q = progress <= 0f

                E.icon = android.R.drawable.stat_sys_download
                E.`when` = download.c

                // Cancel and pause share the request code id.hashCode() and are told apart by
                // their different intents.
                a(
                    0, context.getString(android.R.string.cancel),
                    PendingIntent.getService(
                        context, id.hashCode(),
                        f03.buildRemoveDownloadIntent(
                            context, DWN_CLAZZ, id, true
                        ),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                a(
                    0, context.getString(cz.obrirel.podcast.R.string.exo_controls_pause_description),
                    PendingIntent.getService(
                        context, id.hashCode(),
                        f03.buildSetStopReasonIntent(
                            context, DWN_CLAZZ, id, SznExo2Downloader.STOP_REASON_PAUSE, true
                        ),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                g(2, true)
            }

            return notificationBuilder.b()
        }

        /**
         * Resume sends the stored request download.a again through an add-download intent.
         */
        fun stoppedNotification(
            context: Context,
            channelName: String,
            download: nz2
        ): Notification {
            val id = download.a.d

            val removeDownloadIntent = f03.buildRemoveDownloadIntent(
                context, DWN_CLAZZ, id, true
            )
            val removePendingIntent = PendingIntent.getService(
                context, id.hashCode(),
                removeDownloadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val addDownloadIntent = f03.buildAddDownloadIntent(
                context, DWN_CLAZZ, download.a, true
            )
            val addPendingIntent = PendingIntent.getService(
                context, id.hashCode(),
                addDownloadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            return ap7(context, channelName).apply {
                A = channelName
                e = ap7.c(String(download.a.D))
                r = STOPPED_GROUP

                o = 100
                p = download.h.b.toInt()
                q = false

                E.icon = cz.obrirel.podcast.R.drawable.exo_icon_pause
                E.`when` = download.c
                g(2, true)

                a(
                    0,
                    context.getString(android.R.string.cancel),
                    removePendingIntent
                )

                a(
                    0,
                    context.getString(R.string.exo2_download_resume),
                    addPendingIntent
                )
            }.b()
        }

        /**
         * Cancel removes the finished download, and the second action re-sends the stored request.
         */
        fun completedNotification(
            context: Context,
            channelName: String,
            download: nz2
        ): Notification {
            val id = download.a.d

            val removeDownloadIntent = f03.buildRemoveDownloadIntent(
                context, DWN_CLAZZ, id, true
            )
            val removePendingIntent = PendingIntent.getService(
                context, id.hashCode(),
                removeDownloadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val addDownloadIntent = f03.buildAddDownloadIntent(
                context, DWN_CLAZZ, download.a, true
            )
            val addPendingIntent = PendingIntent.getService(
                context, id.hashCode(),
                addDownloadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            return ap7(context, channelName).apply {
                A = channelName
                e = ap7.c(String(download.a.D))
                E.icon = android.R.drawable.stat_sys_download_done
                E.`when` = download.c

                a(
                    0,
                    context.getString(android.R.string.cancel),
                    removePendingIntent
                )

                a(
                    0,
                    context.getString(R.string.exo2_download_resume),
                    addPendingIntent
                )
            }.b()
        }
    }

    object DownloadCallback : vz2 {
        @JvmStatic
        val lastUpdateMap = HashMap<String, Pair<Int, Float>>()

        private val coroutineScope: y42 = pmc.a(fj2.e)

        /**
         * State 3 is not listed, so downloads in that state are not replayed to observers.
         */
        @JvmStatic
        internal val EXO_DOWNLOAD_STATES = intArrayOf(0, 1, 2, 4, 5, 7)

        @JvmStatic
        val OBSERVERS = WeakHashMap<DownloadObserver, Any?>()

        override fun onDownloadChanged(downloadManager: xz2, download: nz2, finalException: Exception?) {
            downloadUpdate(download)
        }

        override fun onDownloadRemoved(downloadManager: xz2, download: nz2) {
            downloadUpdate(download)
        }

        override fun onRequirementsStateChanged(downloadManager: xz2, requirements: cb9, notMetRequirements: Int) {
        }

        override fun onWaitingForRequirementsChanged(downloadManager: xz2, waitingForRequirements: Boolean) {
        }

        override fun onDownloadsPausedChanged(downloadManager: xz2, downloadsPaused: Boolean) {
            m5e.d(coroutineScope, null, null, { _, _ ->
                val downloads = downloadManager.b.g(*EXO_DOWNLOAD_STATES)
                val cursor = downloads.e as Cursor
                // The download list is closed in finally even if an observer throws while being
                // notified.
                try {
                    for (i in 0 until cursor.count) {
                        cursor.moveToPosition(i)

                        downloadUpdate(nh2.e(cursor))
                    }
                } finally {
                    downloads.close()
                }
                Unit
            }, 3)
        }

        override fun onInitialized(downloadManager: xz2) {
            m5e.d(coroutineScope, null, null, { _, _ ->
                val downloads = downloadManager.b.g(*EXO_DOWNLOAD_STATES)
                val cursor = downloads.e as Cursor
                try {
                    for (i in 0 until cursor.count) {
                        cursor.moveToPosition(i)

                        downloadUpdate(nh2.e(cursor))
                    }
                } finally {
                    downloads.close()
                }
                Unit
            }, 3)
        }

        override fun onIdle(downloadManager: xz2) {
            m5e.d(coroutineScope, null, null, { _, _ ->
                val downloads = downloadManager.b.g(*EXO_DOWNLOAD_STATES)
                val cursor = downloads.e as Cursor
                try {
                    for (i in 0 until cursor.count) {
                        cursor.moveToPosition(i)

                        downloadUpdate(nh2.e(cursor))
                    }
                } finally {
                    downloads.close()
                }
                Unit
            }, 3)
        }

        @JvmStatic
        fun downloadUpdate(vararg downloads: nz2)  {
            (OBSERVERS.keys).forEach {
                if (it == null) return@forEach

                for (download in downloads) {
                    val downloadId = download.a.d
                    val downloadState = download.b
                    val downloadProgress = download.h.b

                    // Notify only when state or progress changed since the last update
                    val lastUpdateEntry = lastUpdateMap[downloadId]
                    // Progress is compared exactly, so any float change counts as an update.
                    if (lastUpdateEntry == null || lastUpdateEntry.first != downloadState || lastUpdateEntry.second != downloadProgress) {
                        it.onDownloadObserver(downloadId, downloadState, downloadProgress)
                        lastUpdateMap[downloadId] = Pair(downloadState, downloadProgress)
                    }
                }
            }
        }

        @JvmStatic
        fun downloadPrepareError(media: Media) {
            (OBSERVERS.keys).forEach {
                if (it == null) return@forEach

                it.onDownloadPrepareError(media)
            }
        }
    }

    companion object {
        private val TAG = o03::class.java.simpleName

        @JvmStatic
        val DOWNLOAD_NOTIFICATION_ID = 1277104146

        const val STOP_REASON_PAUSE = 1

        private val THREAD_FACTORY = ThreadFactory { runnable -> Thread(runnable, TAG) }
        /**
         * Single thread, so SPL resolutions run one at a time. The same executor is also passed to
         * the download manager.
         */
        private val EXEC = Executors.newSingleThreadExecutor(THREAD_FACTORY)

        private val DWN_CLAZZ = DownloadServiceExo2::class.java
    }
}
