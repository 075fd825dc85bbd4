/*
 * Plays podcast episodes through the exo2 player and manages their offline downloads, passing
 * player and download events on to registered callbacks. play() looks up a stored download for the
 * episode and otherwise fetches playback data. It builds an exo2 Media with analytics, artwork and
 * ad positions, then starts it on the main thread. Player events arrive through the PlayerListener
 * overrides and are forwarded only while an episode model is set. play() sets that model and
 * stop() clears it. Download calls run in IO coroutines, and the DownloadObserver reports are
 * mapped back to media ids through MediaDownloadsManager.
 */
package cz.obrirel.common.media.podcast

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import cz.obrirel.common.error.IUniversalErrorListener
import cz.obrirel.common.media.MediaConstants
import cz.obrirel.common.media.manager.IMediaManager
import cz.obrirel.common.media.manager.IMediaManagerCallback
import cz.obrirel.common.media.manager.IMediaManagerInitializer
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.offline.IMediaDownloadCallback
import cz.obrirel.common.media.offline.IMediaDownloadManager
import cz.obrirel.common.media.offline.IMediaDownloadState
import cz.obrirel.common.media.offline.MediaDownloadsManager
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.podcast.model.PodcastAdModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.model.PodcastPlaybackData
import cz.obrirel.common.media.podcast.request.PodcastPlaybackDataRequest
import cz.obrirel.common.stat.StatUtil
import cz.obrirel.common.user.SznUserProvider
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.util.MediaPrefs
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.AdHolder
import cz.obrirel.exo2.iface.AdvertPosition
import cz.obrirel.exo2.iface.DownloadObserver
import cz.obrirel.exo2.iface.Downloader
import cz.obrirel.exo2.iface.Hit
import cz.obrirel.exo2.iface.Initializer
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.Playback
import cz.obrirel.exo2.iface.PlaybackStateHolder
import cz.obrirel.exo2.iface.PlaybackStatesSnapshot
import cz.obrirel.exo2.iface.PlayerListener
import cz.obrirel.exo2.iface.SznPlaybackParameters
import cz.obrirel.exo2.iface.TrackTypeFormat
import cz.obrirel.exo2.model.DefaultSznExo2Analytics
import cz.obrirel.exo2.model.DefaultSznExo2Media
import cz.obrirel.exo2.model.DefaultSznExo2MediaArtSource
import cz.obrirel.exo2.model.DefaultSznExo2NotificationMedia
import cz.obrirel.exo2.model.ad.DefaultSznExo2AdvertPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean

class PodcastPlaybackManager(mediaInitializer: IMediaManagerInitializer)
    : IMediaManager, IMediaDownloadManager, IUniversalErrorListener, PlayerListener,
    DownloadObserver {

    companion object {
        private const val TAG = "PodcastPlaybackManager"
        /**
         * Both seek steps are in milliseconds, because they are added to and subtracted from the
         * player position before seekTo. These are only defaults, and init replaces them with the
         * values stored in MediaPrefs.
         */
        @JvmStatic
        internal val PODCAST_DEFAULT_SEEK_STEP: Long = 10000
        @JvmStatic
        internal val PODCAST_DEFAULT_AUTO_SEEK_STEP: Long = 10000
        /**
         * These limits are compared with TrackTypeFormat.bitRate. Data saver picks the lowest
         * format at or above the lower limit, and the normal mode picks the highest format at or
         * below the upper limit.
         */
        private const val PODCAST_BITRATE_LOWER_LIMIT: Int = 24000
        private const val PODCAST_BITRATE_UPPER_LIMIT: Int = 320000
    }

    private val context: Context
    private val scope: CoroutineScope
    private val managerInitializer: IMediaManagerInitializer
    private val handler: Handler
    /**
     * Serialises the handling of download state reports so that callbacks receive them in the
     * order onDownloadObserver was called.
     */
    private val downloadEvents = Mutex()
    private val adsEnabled: Boolean
    private val adSite: String?
    private val mediaManagerCallbacks: WeakHashMap<IMediaManagerCallback, Any?>
    /**
     * Both callback registries use listeners as weak keys with null values. A listener that
     * nothing else references can drop out without removeListener, so callers must keep their own
     * reference for as long as they want events.
     */
    private val downloadCallbacks: WeakHashMap<IMediaDownloadCallback, Any?>
    private val exo2Initializer: Initializer = Exo2Initializer()
    /**
     * The playback states, parameters and ad handler are all read from this player, and this
     * manager registers itself on it as a listener in init.
     */
    internal val exo2Implementation: Playback
    private val exo2Downloader: Downloader
    /**
     * This is the episode whose events get forwarded. Every callback dispatch is wrapped in
     * model?.let, so nothing is reported while it is null, which is before play(), after stop(),
     * or when play() was given something other than a PodcastEpisodeModel.
     */
    private var model: PodcastEpisodeModel?
    override var adModel: PodcastAdModel?
        private set
    override var percentProgress: Int
    override var percentBuffered: Int
    /**
     * Holds the coroutine that prepares the current play() request. Cancelling it in play() and
     * stop() keeps a stale fetch from starting playback later, and the initial Job() only gives
     * the first cancel() something to act on.
     */
    private var playbackJob: Job = Job()

    /**
     * Lets onIsPlayingChange send onStarted once per play() call, and makes onPlaybackStateChange
     * ignore casting states until this manager's own playback has begun.
     */
    private var hasStartedPlaying: AtomicBoolean = AtomicBoolean(false)
    /**
     * Set by onError for network or SPL connection failures. It turns the next idle state into
     * onPaused instead of onStopped, and it is cleared by any state other than idle.
     */
    private var connectionErrorReceived: AtomicBoolean = AtomicBoolean(false)
    private val mediaPrefs: MediaPrefs
    /**
     * The seek steps and the data saver flag are read from MediaPrefs only once, in init, so this
     * instance does not see later changes to those preferences. The data saver flag can still be
     * changed through toggleDataSaver.
     */
    private var seekStep: Long = PODCAST_DEFAULT_SEEK_STEP
    private var autoSeekStep: Long = PODCAST_DEFAULT_AUTO_SEEK_STEP
    private var dataSaverEnabled: Boolean = true

    init {
        model = null
        adModel = null
        // Construction throws if the initializer returns no context.
        context = mediaInitializer.getContext()!!
        scope = mediaInitializer.getScope()
        managerInitializer = mediaInitializer
        handler = Handler(Looper.getMainLooper())
        adsEnabled = managerInitializer.getAdsEnabled()
        adSite = managerInitializer.getAdsSiteParam()
        mediaManagerCallbacks = WeakHashMap()
        downloadCallbacks = WeakHashMap()
        // The downloader receives this object as its DownloadObserver. Registering as a player
        // listener before the percentages are set is safe only as long as the player emits no
        // events during construction.
        exo2Implementation = SznExo2.createPlayback(exo2Initializer)
        exo2Downloader = SznExo2.createDownloader(this)
        mediaPrefs = MediaPrefs.getInstance(context)
        exo2Implementation.listenersHolder.registerListener(this)
        percentProgress = 0
        percentBuffered = 0
        seekStep = mediaPrefs.podcastSeekStep
        autoSeekStep = mediaPrefs.podcastAutoSeekStep
        dataSaverEnabled = mediaPrefs.isDataSaverEnabled
    }

    inner class Exo2Initializer : Initializer {
        /**
         * Unregisters the podcast cast context id every time the player asks for it, then returns
         * that same id.
         */
        override fun getCastContextId(): String {
                SznExo2.Cast.unregisterCastContextId(MediaConstants.PODCAST_CAST_CONTEXT_ID)
                return MediaConstants.PODCAST_CAST_CONTEXT_ID
            }

        override fun getContext(): Context = this@PodcastPlaybackManager.context

        override fun getEventLoggerTag(): String = TAG

        override fun isEventLoggerEnable(): Boolean = false

        /**
         * The player is told to handle audio focus, becoming noisy, cast and analytics itself. Ad
         * clicks, the media session and the notification are left to the app.
         */
        override fun hasPlayerHandleAdClicks(): Boolean = false

        override fun hasPlayerHandleAudioFocus(): Boolean = true

        override fun hasPlayerHandleBecomingNoisy(): Boolean = true

        override fun hasPlayerHandleCast(): Boolean = true

        override fun hasPlayerHandleMediaSession(): Boolean = false

        override fun hasPlayerHandleNotification(): Boolean = false

        override fun hasPlayerHandleAnalytics(): Boolean = true
    }

    /**
     * Builds an audio SPL Media from the episode and its playback data. playbackData.splURL is the
     * stream address for online playback and the download identifier for offline playback and for
     * download operations.
     */
    private fun generateMediaModel(model: IBaseMediaModel, playbackData: PodcastPlaybackData): Media {
        val mediaModelBuilder = DefaultSznExo2Media.Builder(playbackData.splURL)
        mediaModelBuilder.setMediaType(SznExo2.Types.MEDIA_SPL)
        mediaModelBuilder.setSdnFlags(SznExo2.Types.SDN_FLAG_AUDIO)
        // The video id is set to the media id, and onDownloadPrepareError reads it back to report
        // which media failed.
        val sznAnalyticsModelBuilder = DefaultSznExo2Analytics.Builder()
            .setVideoId(model.mediaId)
            .setVideoName(model.mediaTitle)
            .setAuthorName(model.authorName)
            .setSectionName(model.originTitle)
            .setService(StatUtil.APP_NAME)
            .setPip { false }
            .setVideoType("")
            .setPodcastMode(model is PodcastEpisodeModel)
            .setContextId(model.mediaId)
        // The show id is set only when originId parses as an Int. For example, "123" gives show id
        // 123 and a channelId attribute of 123, while "abc" adds neither.
        val showId = model.originId.toIntOrNull()
        if (showId != null) {
            sznAnalyticsModelBuilder.setShowId(showId)
        }
        if (showId != null) {
            sznAnalyticsModelBuilder.addCustomAttribute("channelId", showId)
        }
        mediaModelBuilder.setAnalytics(sznAnalyticsModelBuilder.build())
        mediaModelBuilder.setUserParameters(
            SznUserProvider.getInstance(context).getUserParamsForPlayer()
        )
        val artSourceBuilder = DefaultSznExo2MediaArtSource.Builder()
        // All episodes of one podcast share the artwork of the origin
        val mediaArt = Uri.parse(model.originImageUrl ?: model.mediaImageUrl)
        artSourceBuilder.setMediaArtworkUrl(mediaArt)
        mediaModelBuilder.setMediaArtSource(artSourceBuilder.build())
        val notificationMedia = DefaultSznExo2NotificationMedia.Builder(model.mediaTitle)
        notificationMedia.setCurrentContentText(model.originTitle)
        mediaModelBuilder.setNotificationMedia(notificationMedia.build())

        //Add ad rolls here
        val advertPositions: List<AdvertPosition> = generateAdPositions(model, playbackData)
        mediaModelBuilder.addAdvertPositions(advertPositions)

        return mediaModelBuilder.build()
    }

    /**
     * Returns the ad positions in this order: pre-rolls, then mid-rolls, then one post-roll, each
     * enabled by its own allowed flag from the playback data.
     */
    private fun generateAdPositions(model: IBaseMediaModel, playbackData: PodcastPlaybackData): List<AdvertPosition> {
        val adZoneId = playbackData.adZoneId
        val positions = mutableListOf<AdvertPosition>()
        val adSite = playbackData.adSite
        // Without an ad zone id the list is empty, whatever the allowed flags say.
        if (adZoneId == null) return positions
        val adZoneIdNonNull = adZoneId.toLong()
        val adSection = playbackData.adSection ?: ""

        if (playbackData.adPreRollAllowed) {
            // A pre-roll episode of 30000 ms or less gets one pre-roll ad at position 0. A 31000
            // ms episode gets two.
            val addCount = if (model.mediaDuration <= 30000) 1 else 2
            repeat(addCount) {
                positions.add(
                    DefaultSznExo2AdvertPosition(null, adSection, null, 0, 0, adZoneIdNonNull, 0L, adSite)
                )
            }
        }

        if (playbackData.adMidRollAllowed) {
            // Episode-specific millisecond positions from the playback data take precedence.
            // Otherwise the configured percentages are scaled to milliseconds. For example, with a
            // duration of 600000 and percents 25 and 50, the positions are 150000 and 300000. A
            // null configuration gives no mid-rolls.
            val adMidRollPositions = playbackData.adEpisodeSpecificMs?.toList()
                ?: managerInitializer.getAdsMidRollPositions(model.mediaDuration)?.map {
                    model.mediaDuration * it / 100 //Configured positions are percents, the player requires absolute milliseconds
                }.orEmpty()
            positions.addAll(adMidRollPositions.map {
                DefaultSznExo2AdvertPosition(null, adSection, null, 0, 0, adZoneIdNonNull, it, adSite)
            })
        }

        if (playbackData.adPostRollAllowed) {
            // The post-roll entry carries Long.MIN_VALUE as its position instead of a content
            // time.
            positions.add(
                DefaultSznExo2AdvertPosition(null, adSection, null, 0, 0, adZoneIdNonNull, Long.MIN_VALUE, adSite)
            )
        }

        return positions
    }

    /**
     * Iterates over a copy of the keys, so a callback can add or remove listeners during dispatch
     * without breaking the loop.
     */
    private fun getCbs(): Collection<IMediaManagerCallback> {
        return mediaManagerCallbacks.keys.toList()
    }

    private fun getDownloadCbs(): Collection<IMediaDownloadCallback> {
        return downloadCallbacks.keys.toList()
    }

    private fun getDownloadsManager(): MediaDownloadsManager {
        return MediaDownloadsManager.getInstance(context)
    }

    private fun getExo2PlaybackParams(): SznPlaybackParameters {
        return exo2Implementation.playbackParameters
    }

    private fun getExo2PlaybackStates(): PlaybackStateHolder {
        return exo2Implementation.playbackStates
    }

    /**
     * With formats of 16000, 32000, 64000 and 384000, this picks 32000 and getDefaultBitrate picks
     * 64000. Either one returns null when no format passes its filter.
     */
    private fun getMinBitrate(formats: Collection<TrackTypeFormat>): TrackTypeFormat? {
        return formats.filter { it.bitRate >= PODCAST_BITRATE_LOWER_LIMIT }.minByOrNull { it.bitRate }
    }

    private fun getDefaultBitrate(formats: Collection<TrackTypeFormat>): TrackTypeFormat? {
        return formats.filter { it.bitRate <= PODCAST_BITRATE_UPPER_LIMIT }.maxByOrNull { it.bitRate }
    }

    /**
     * A player counts as paused only when it is ready, is not set to play when ready, and is not
     * playing. stop() and play() use this together with isPlaying to decide whether a final
     * progress report is due.
     */
    private fun isPaused(): Boolean {
        // Playback state 3 means ready
        return getExo2PlaybackStates().playbackState == SznExo2.Types.PLAYBACK_STATE_READY &&
                !getExo2PlaybackStates().playWhenReady &&
                !getExo2PlaybackStates().isPlaying
    }

    /**
     * Reports the end of the current ad only if onAdPlaying stored one and an episode is set. It
     * always clears adModel, so a second finish or skip reports nothing.
     */
    private fun onAdStopped(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        adModel?.let { adModel ->
            for (cb in getCbs()) {
                model?.let { model ->
                    cb.onAdStopped(this, model, adModel)
                }
            }
        }
        adModel = null
    }

    /**
     * On a seek, this first sends a progress update, whose finished flag is true once position
     * reaches the duration, and then onSeek. Absolute positions go out on every call, but relative
     * percentages go out only when one of them changes.
     */
    private fun updateProgress(position: Long, buffered: Long, duration: Long, isSeek: Boolean) {
        if(isSeek) {
            for(cb in getCbs()) {
                model?.let {
                    cb.onMediaProgressUpdate(this, it, position, position >= duration)
                    cb.onSeek(this, it, position, buffered)
                }
            }
        }
        // For example, position 30000 and duration 120000 give 25. With a duration of 0, a
        // positive position gives Int.MAX_VALUE and a position of 0 gives 0, because this is
        // double division.
        val progressPercent = ((position / duration.toDouble()) * 100).toInt()
        val bufferedPercent = ((buffered / duration.toDouble()) * 100).toInt()
        for(callback in getCbs()) {
            model?.let {
                callback.onPositionAbsolute(this, it, position, buffered)
            }
        }
        if (percentProgress != progressPercent || percentBuffered != bufferedPercent) {
            percentProgress = progressPercent
            percentBuffered = bufferedPercent
            for(cb in getCbs()) {
                model?.let {
                    cb.onPositionRelative(this, it, progressPercent, bufferedPercent)
                }
            }
        }
    }

    override fun setDownloadOnWifiOnly(wifiOnly: Boolean, foreground: Boolean) {
        exo2Downloader.setWifiOnly(context, wifiOnly, foreground)
    }

    override fun pauseAllDownloads() {
        // Adding a fresh Job() to the context makes the coroutine a child of that Job instead of
        // the scope's job, so cancelling the scope does not cancel it. The other download launches
        // below are built the same way.
        scope.launch(context = Dispatchers.IO + Job()) {
            exo2Downloader.pauseMedias(context)
        }
    }

    override fun resumeAllDownloads() {
        scope.launch(context = Dispatchers.IO + Job()) {
            exo2Downloader.resumeMedias(context)
        }
    }

    override fun deleteAllDownloads() {
        scope.launch(context = Dispatchers.IO + Job()) {
            exo2Downloader.removeMedias(context)
        }
    }

    /**
     * Resuming needs the stored download identifier, because it serves as the media's address for
     * the downloader. If none is stored, every download callback gets the resume error on the main
     * thread.
     */
    override fun resumeDownload(model: IDownloadableMediaModel) {
        scope.launch(context = Dispatchers.IO + Job()) {
            val downloadIdentifier =
                getDownloadsManager().getDownloadIdentifierForMedia(model.mediaId)
            if (downloadIdentifier == null) {
                withContext(Dispatchers.Main) {
                    for (callback in getDownloadCbs()) {
                        callback.onError(model.mediaId, IMediaPlaybackManager.MEDIA_DOWNLOAD_ERROR_PODCAST_RESUME)
                    }
                }
            } else {
                val mediaModel = generateMediaModel(model, PodcastPlaybackData(splURL = downloadIdentifier))
                exo2Downloader.downloadMedia(context, mediaModel)
            }
        }
    }

    /**
     * Does nothing when the media has no stored download identifier.
     */
    override fun pauseDownload(model: IDownloadableMediaModel) {
        scope.launch(context = Dispatchers.IO + Job()) {
            val downloadIdentifier =
                getDownloadsManager().getDownloadIdentifierForMedia(model.mediaId)
            if (downloadIdentifier != null) {
                val mediaModel = generateMediaModel(model, PodcastPlaybackData(splURL = downloadIdentifier))
                exo2Downloader.pauseMedia(context, mediaModel)
            }
        }
    }

    /**
     * Fetches playback data for the media and, for each non-empty result, records the stream
     * address as its download identifier before starting the download. That order lets
     * onDownloadObserver find the media id as soon as reports arrive. Fetch errors go to the
     * download callbacks through DownloadSplErrorListener.
     */
    override fun downloadMedia(model: IDownloadableMediaModel) {
        scope.launch(context = Dispatchers.IO + Job()) {
            // The third argument, which play passes as adsEnabled, is false here.
            val playbackDataRequest = PodcastPlaybackDataRequest(context, model.mediaId, false)
            playbackDataRequest.setUniversalErrorHandler(DownloadSplErrorListener(model.mediaId))
            playbackDataRequest.call().collect { downloadedPlaybackData ->
                // An empty splURL records nothing and starts no download. The stream address is
                // the download's id, by which the player's reports find the media again.
                if (downloadedPlaybackData.splURL.isNotEmpty()) {
                    getDownloadsManager().addDownloadedMedia(model, downloadedPlaybackData.splURL)
                    val mediaModel = generateMediaModel(model, downloadedPlaybackData)
                    exo2Downloader.downloadMedia(context, mediaModel)
                }
            }
        }
    }

    override fun deleteDownloadedMedia(model: IDownloadableMediaModel) {
        // When the deleted media is the one playing or paused, this fetches its playback data
        // again and then, on the main thread, calls play for the same model followed by pause.
        // That restarts it from the default start position. This coroutine and the removal below
        // are launched independently, so their order is not fixed.
        if (playbackModel?.mediaId == model.mediaId && (getExo2PlaybackStates().isPlaying || isPaused())) {
            scope.launch(context = Dispatchers.IO + Job()) {
                val playbackDataRequest = PodcastPlaybackDataRequest(context, model.mediaId, false)
                playbackDataRequest.call().collect { playbackData ->
                    handler.post {
                        play(model)
                        pause()
                    }
                }
            }
        }
        scope.launch(context = Dispatchers.IO + Job()) {
            val downloadIdentifier =
                getDownloadsManager().getDownloadIdentifierForMedia(model.mediaId)
            if (downloadIdentifier != null) {
                val mediaModel = generateMediaModel(model, PodcastPlaybackData(splURL = downloadIdentifier))
                exo2Downloader.removeMedia(context, mediaModel)
            }
        }
    }

    /**
     * Adding the same listener again only replaces its null value, so each listener is stored
     * once.
     */
    override fun addListener(l: IMediaManagerCallback) {
        mediaManagerCallbacks[l] = null
    }

    override fun removeListener(l: IMediaManagerCallback) {
        mediaManagerCallbacks.remove(l)
    }

    override val logTag: String
        get() = TAG

    override fun addDownloadListener(listener: IMediaDownloadCallback) {
        downloadCallbacks[listener] = null
    }

    override val isPrintIntoLogcat: Boolean
        get() = false

    override fun removeDownloadListener(listener: IMediaDownloadCallback) {
        downloadCallbacks.remove(listener)
    }

    /**
     * Any other action, or null, is ignored. Both actions use the auto seek step instead of
     * seekStep.
     */
    override fun handleAutoCustomPlaybackAction(action: String?) {
        when (action) {
            "cz.obrirel.common.media.action.AUTO_REWIND_ACTION" -> {
                rewind(autoSeekStep)
            }
            "cz.obrirel.common.media.action.AUTO_FAST_FORWARD_ACTION" -> {
                fastForward(autoSeekStep)
            }
        }
    }

    /**
     * Builds the launch intent for the activity class named in the PODCAST_ACTIVITY meta-data. A
     * missing meta-data bundle raises an exception that is caught and logged, and the intent is
     * then built with the empty name.
     */
    override fun getContentIntent(context: Context): PendingIntent {
        // The activity to open is configured in the manifest meta-data
        var activityName = ""
        try {
            val applicationInfo: ApplicationInfo = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            activityName = applicationInfo.metaData.getString("PODCAST_ACTIVITY", "")
        } catch (e: Exception) {
            Log.e(
                TAG,
                "Don't forget to configure <meta-data android:name=PODCAST_ACTIVITY android:value=\"...\"/> in your AndroidManifest.xml file."
            )
        }
        val intent = Intent(activityName).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .setClassName(context.applicationContext.packageName, activityName)
            .putExtra("cz.obrirel.common.media.action.ACTIVITY_LAUNCH", "PODCAST_ACTIVITY")
        intent.setIdentifier("PODCAST_ACTIVITY")
        // Request code 0 together with FLAG_CANCEL_CURRENT cancels any earlier matching
        // PendingIntent before a new one is created. The identifier set above takes part in that
        // match.
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    override fun pause() {
        exo2Implementation.pause()
    }

    override fun resume() {
        // Resuming is a play() call on the player, which continues the current media.
        exo2Implementation.play()
    }

    /**
     * If the player is playing or paused, the last position is sent as progress before the state
     * is reset. Then the progress percentages and the started flag are reset, any pending play()
     * preparation is cancelled, and the model is cleared before the player stops, so the player's
     * reactions to this stop reach no callbacks.
     */
    override fun stop() {
        if (getExo2PlaybackStates().isPlaying || isPaused()) {
            for (callback in getCbs()) {
                playbackModel?.let {
                    val position = position
                    callback.onMediaProgressUpdate(this, it, position, position >= duration)
                }
            }
        }
        percentProgress = 0
        percentBuffered = 0
        hasStartedPlaying.set(false)
        playbackJob.cancel()
        model = null
        exo2Implementation.stop()
    }

    override fun release() {
        exo2Implementation.release()
    }

    override fun play(model: IBaseMediaModel) {
        play(model, MediaConstants.DEFAULT_PLAYBACK_START_POSITION)
    }

    override val playbackType: IMediaManager.PlaybackType
        get() = IMediaManager.PlaybackType.PODCAST

    /**
     * Switches the audio track between the lowest allowed and the highest allowed bitrate. When no
     * format qualifies, it returns before saving the flag, so onTracksChanged keeps choosing by
     * the previous setting.
     */
    override fun toggleDataSaver(saveData: Boolean) {
        val currentParams = getExo2PlaybackParams()
        val availableFormats = currentParams.playbackAudioFormats
        val bitrateFormat = if (saveData) {
            getMinBitrate(availableFormats)
        } else {
            getDefaultBitrate(availableFormats)
        } ?: return
        exo2Implementation.setTrackTypeFormat(bitrateFormat)
        dataSaverEnabled = saveData
    }

    override val playbackModel: IBaseMediaModel? get() {
        return model
    }

    override val position: Long get() {
        return getExo2PlaybackStates().positionMs
    }

    override val bufferedPosition: Long get() {
        return getExo2PlaybackStates().bufferedMs
    }


    override val duration: Long get() {
        return getExo2PlaybackStates().durationMs
    }

    /**
     * The user-facing seek buttons use the step from MediaPrefs, and the auto actions use
     * autoSeekStep.
     */
    override fun fastForward() {
        fastForward(seekStep)
    }

    override fun rewind() {
        rewind(seekStep)
    }

    /**
     * Clamps the target to the duration. For example, position 55000 plus a step of 10000 against
     * a duration of 60000 seeks to 60000. It then reports the move as a seek, so listeners get
     * onSeek at once.
     */
    private fun fastForward(step: Long) {
        var position = position + step
        val duration = duration
        if (position > duration) {
            position = duration
        }
        exo2Implementation.seekTo(position)
        updateProgress(position, bufferedPosition, duration, true)
    }

    /**
     * Clamps at 0. For example, position 4000 minus a step of 10000 seeks to 0.
     */
    private fun rewind(step: Long) {
        var position = position - step
        if (position < 0L) {
            position = 0L
        }
        exo2Implementation.seekTo(position)
        updateProgress(position, bufferedPosition, duration, true)
    }

    override fun isPlayingAd(): Boolean {
        return getExo2PlaybackStates().isPlayingAd
    }

    /**
     * Flattens all ads of all ad groups into podcast ad models. These are built with ad type -1,
     * as in onAdsLoaded, because no single ad is playing.
     */
    override val ads: Collection<IMediaAdModel> get() {
        return getExo2PlaybackStates().adGroups
            .mapNotNull { it.ads }
            .flatten()
            .map {
                with(PodcastAdModel) { it.toPodcastAdModel(getExo2PlaybackStates(), -1) }
            }
    }

    override val adsStartPositionsMs: LongArray get() {
        return getExo2PlaybackStates().adsStartPositionsMs
    }

    /**
     * Skipping and clicking do nothing when the player exposes no ad action handler.
     */
    override fun skipAd() {
        exo2Implementation.adActionHandler?.skipAd(context)
    }

    override fun clickAd() {
        exo2Implementation.adActionHandler?.clickAd(context)
    }

    /**
     * Forwards idle as a stop, or as a pause after a connection error, and forwards ended as
     * finished. Other states only clear the connection error flag.
     */
    override fun onPlaybackStateChange(state: Int, playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onPlaybackStateChange(state, playbackStatesSnapshot)
        // A connection error only matters while the player is idle (state 1)
        if (state != SznExo2.Types.PLAYBACK_STATE_IDLE && connectionErrorReceived.get()) {
            connectionErrorReceived.set(false)
        }
        // Ignore casting states before this manager has started playing
        if(!hasStartedPlaying.get() && playbackStatesSnapshot.isCasting) return
        when (state) {
            SznExo2.Types.PLAYBACK_STATE_IDLE -> {
                for (cb in getCbs()) {
                    model?.let {
                        // After a connection error report a pause instead of a stop
                        if(connectionErrorReceived.get()) {
                            cb.onPaused(this, it)
                        } else {
                            cb.onStopped(this, it)
                        }
                    }
                }
            }
            SznExo2.Types.PLAYBACK_STATE_ENDED -> {
                //Only do this if we didn't reach 100% progress
                if (percentProgress < 100) {
                    // Pushes the duration as the final position so that listeners see 100 percent
                    // before onFinished.
                    updateProgress(duration, bufferedPosition, duration, false)
                }

                for (cb in getCbs()) {
                    model?.let {
                        cb.onFinished(this, it)
                    }
                }
            }
        }
    }

    /**
     * The first isPlaying change after play() or stop() sends onStarted once, whatever its value.
     */
    override fun onIsPlayingChange(isPlaying: Boolean, playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onIsPlayingChange(isPlaying, playbackStatesSnapshot)
        if (!hasStartedPlaying.get()) {
            hasStartedPlaying.set(true)
            for (cb in getCbs()) {
                model?.let {
                    cb.onStarted(this, it)
                }
            }
        }
    }

    // exo2 reports a pause or resume only for a ready player whose play-when-ready and playing
    // flags change together (a user's or the audio focus's pause), never while it starts.
    override fun onPlaybackPaused(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onPlaybackPaused(playbackStatesSnapshot)
        for (cb in getCbs()) {
            model?.let { cb.onPaused(this, it) }
        }
    }

    override fun onPlaybackResumed(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onPlaybackResumed(playbackStatesSnapshot)
        for (cb in getCbs()) {
            model?.let { cb.onResumed(this, it) }
        }
    }

    /**
     * Every position report from the player goes through updateProgress as a non-seek update.
     */
    override fun onPositionBufferedDurationChange(
        positionMs: Long,
        bufferedMs: Long,
        durationMs: Long,
        playbackStatesSnapshot: PlaybackStatesSnapshot
    ) {
        super.onPositionBufferedDurationChange(positionMs, bufferedMs, durationMs, playbackStatesSnapshot)
        updateProgress(positionMs, bufferedMs, durationMs, false)
    }

    /**
     * Reports the content time of each hit as progress. It is finished once the time reaches the
     * hit's duration.
     */
    override fun onContentPart(hit: Hit) {
        super.onContentPart(hit)
        for (cb in getCbs()) {
            model?.let {
                val timeMs = hit.timeMs
                cb.onMediaProgressUpdate(this, it, timeMs, timeMs >= hit.durationMs)
            }
        }
    }

    /**
     * Each time the audio tracks change, this reapplies the data saver choice using the same
     * bitrate filters as toggleDataSaver. When no format qualifies, the player's own choice stays.
     */
    override fun onTracksChanged(
        trackType: Int,
        formats: Collection<TrackTypeFormat>,
        playbackStatesSnapshot: PlaybackStatesSnapshot
    ) {
        super.onTracksChanged(trackType, formats, playbackStatesSnapshot)
        // Audio tracks: pick the bitrate by the data saver setting
        if (trackType == SznExo2.Types.TRACK_TYPE_AUDIO) {
            if (dataSaverEnabled) {
                getMinBitrate(formats)?.let {
                    exo2Implementation.setTrackTypeFormat(it)
                    return
                }
            } else {
                getDefaultBitrate(formats)?.let {
                    exo2Implementation.setTrackTypeFormat(it)
                }
            }
        }
    }

    override fun onCastActivated(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onCastActivated(playbackStatesSnapshot)
        for (cb in getCbs()) {
            model?.let {
                cb.onCastStarted(this, it)
            }
        }
    }

    override fun onCastDeactivated(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onCastDeactivated(playbackStatesSnapshot)
        for (cb in getCbs()) {
            model?.let {
                cb.onCastFinished(this, it)
            }
        }
    }

    override fun isCasting(): Boolean = getExo2PlaybackStates().isCasting

    /**
     * Stores the playing ad, with the reported ad type, as adModel before notifying. onAdClicked
     * and onAdStopped use that stored ad later.
     */
    override fun onAdPlaying(adType: Int, playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onAdPlaying(adType, playbackStatesSnapshot)
        playbackStatesSnapshot.currentAdHolder?.let { exo2AdModel ->
            adModel = with(PodcastAdModel) { exo2AdModel.toPodcastAdModel(playbackStatesSnapshot, adType) }
            adModel?.let { adModel ->
                for (cb in getCbs()) {
                    model?.let {
                        cb.onAdPlaying(this, it, adModel)
                    }
                }
            }
        }
    }

    /**
     * Converts each loaded ad with ad type -1, then sends the whole list to every callback.
     */
    override fun onAdsLoaded(
        ads: Collection<AdHolder>,
        playbackStatesSnapshot: PlaybackStatesSnapshot
    ) {
        super.onAdsLoaded(ads, playbackStatesSnapshot)
        val list = ads.map { with(PodcastAdModel) { it.toPodcastAdModel(playbackStatesSnapshot, -1) } }
        for (cb in getCbs()) {
            model?.let {
                cb.onAdsLoaded(this, it, list)
            }
        }
    }

    /**
     * Reports nothing unless onAdPlaying has stored an ad that has not yet finished or been
     * skipped.
     */
    override fun onAdClicked(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onAdClicked(playbackStatesSnapshot)
        adModel?.let { adModel ->
            for (cb in getCbs()) {
                model?.let {
                    cb.onAdClicked(this, it, adModel)
                }
            }
        }
    }

    /**
     * Finishing and skipping an ad both end in onAdStopped, so callbacks get the same stop event
     * for either.
     */
    override fun onAdFinished(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onAdFinished(playbackStatesSnapshot)
        onAdStopped(playbackStatesSnapshot)
    }

    override fun onAdSkipped(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onAdSkipped(playbackStatesSnapshot)
        onAdStopped(playbackStatesSnapshot)
    }

    override fun setPlaybackSpeed(speed: Float) {
        exo2Implementation.setPlaybackSpeed(speed)
    }

    override fun onPlaybackSpeedChange(speed: Float) {
        super.onPlaybackSpeedChange(speed)
        for (cb in getCbs()) {
            model?.let {
                cb.onPlaybackSpeedChange(this, it, speed)
            }
        }
    }

    /**
     * Unlike fastForward and rewind, this does not clamp the position before seeking and reporting
     * it.
     */
    override fun seekTo(position: Long) {
        exo2Implementation.seekTo(position)
        updateProgress(position, bufferedPosition, duration, true)
    }

    /**
     * Network and SPL connection failures only set the flag that makes the next idle state count
     * as a pause. Other errors that cannot be recovered are reported as a player error on the main
     * thread and followed by stop(). Recoverable errors of other kinds are not forwarded.
     */
    override fun onError(errorCode: Int, exception: Exception, recoverable: Boolean) {
        super.onError(errorCode, exception, recoverable)
        when (errorCode) {
            SznExo2.Types.PLAYBACK_ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
            SznExo2.Types.PLAYBACK_ERROR_CODE_SPL_CONNECTION_FAILED -> {
                // Connection error: the following idle state is reported as a pause
                connectionErrorReceived.set(true)
            }
            else -> {
                if (!recoverable) {
                    handler.post {
                        for (cb in getCbs()) {
                            model?.let {
                                cb.onError(this, it, IMediaPlaybackManager.MEDIA_ERROR_PODCAST_PLAYER)
                            }
                        }
                        stop()
                    }
                }
            }
        }
    }

    /**
     * Reports playback data fetch failures for a download to the download callbacks on the main
     * thread. Network errors get their own code, while other errors and not-found get the SPL
     * code.
     */
    inner class DownloadSplErrorListener(private val mediaId: String) : IUniversalErrorListener {
        override fun networkError() {
            handler.post {
                for (callback in getDownloadCbs()) {
                    callback.onError(mediaId, IMediaPlaybackManager.MEDIA_DOWNLOAD_ERROR_NETWORK)
                }
            }
        }

        override fun onAnyError() {
            handler.post {
                for (callback in getDownloadCbs()) {
                    callback.onError(mediaId, IMediaPlaybackManager.MEDIA_DOWNLOAD_ERROR_PODCAST_SPL)
                }
            }
        }

        override fun notFoundError(message: String) {
            handler.post {
                for (callback in getDownloadCbs()) {
                    callback.onError(mediaId, IMediaPlaybackManager.MEDIA_DOWNLOAD_ERROR_PODCAST_SPL)
                }
            }
        }
    }

    /**
     * Handles playback data fetch failures during streaming play(). Each error is reported to the
     * playback callbacks on the main thread, followed by stop(). Not-found maps to the
     * not-available code, and general and HTTP errors map to the unknown code.
     */
    inner class SplErrorListener : IUniversalErrorListener {
        override fun networkError() {
            handler.post {
                for (cb in getCbs()) {
                    model?.let {
                        cb.onError(this@PodcastPlaybackManager, it, IMediaPlaybackManager.MEDIA_ERROR_NETWORK)
                    }
                }
                stop()
            }
        }

        override fun generalError(message: String, status: Int) {
            handler.post {
                for (cb in getCbs()) {
                    model?.let {
                        cb.onError(this@PodcastPlaybackManager, it, IMediaPlaybackManager.MEDIA_ERROR_UNKNOWN)
                    }
                }
                stop()
            }
        }

        override fun httpError(message: String, status: Int) {
            handler.post {
                for (cb in getCbs()) {
                    model?.let {
                        cb.onError(this@PodcastPlaybackManager, it, IMediaPlaybackManager.MEDIA_ERROR_UNKNOWN)
                    }
                }
                stop()
            }
        }

        override fun notFoundError(message: String) {
            handler.post {
                for (cb in getCbs()) {
                    model?.let {
                        cb.onError(this@PodcastPlaybackManager, it, IMediaPlaybackManager.MEDIA_ERROR_PODCAST_NOT_AVAILABLE)
                    }
                }
                stop()
            }
        }
    }

    /**
     * Replaces the current episode and prepares it in a new playback job. Episodes with a stored
     * download play from the downloaded file, and other episodes are streamed with the fetched
     * playback data.
     */
    fun play(model: IBaseMediaModel, startPosition: Long) {
        // The ad site is read from the initializer on every call, with a default when it returns
        // null.
        val adSite = managerInitializer.getAdsSiteParam() ?: MediaConstants.PODCAST_DEFAULT_AD_SITE
        playbackJob.cancel()
        hasStartedPlaying.set(false)
        // Sends the final position of the previous episode before the model is replaced, so that
        // it is reported against the old episode.
        if (getExo2PlaybackStates().isPlaying || isPaused()) {
            for (callback in getCbs()) {
                playbackModel?.let {
                    val position = position
                    callback.onMediaProgressUpdate(this, it, position, position >= duration)
                }
            }
        }
        percentProgress = 0
        percentBuffered = 0
        // A model that is not a PodcastEpisodeModel leaves the model null. No playback job starts
        // then, and the player is not stopped.
        this.model = model as? PodcastEpisodeModel
        this.model?.let { model -> // Play the downloaded file if there is one, otherwise stream it
            playbackJob = scope.launch(context = Dispatchers.IO + Job()) {
                val downloadIdentifier = getDownloadsManager().getDownloadIdentifierForMedia(model.mediaId)
                if (downloadIdentifier != null) {
                    // This launch is a child of the playback job, so stop() or a later play() also
                    // cancels a start that is still pending on the main thread.
                    val playAction: (PodcastPlaybackData) -> Unit = { playbackData ->
                        val mediaModel = generateMediaModel(model, playbackData)
                        launch(context = Dispatchers.Main) {
                            playMedia(this@PodcastPlaybackManager, mediaModel, startPosition)
                        }
                    }
                    // Without a network connection, or with ads disabled, the download plays with
                    // only its identifier and so gets no ad positions.
                    if (!CommonUtil.isNetworkAvailable(context) || !adsEnabled) {
                        withContext(Dispatchers.Main) {
                            playAction(PodcastPlaybackData(splURL = downloadIdentifier))
                        }
                    } else { // Fetch the ad settings from the API, play the downloaded file
                        val request = PodcastPlaybackDataRequest(context, model.mediaId, true, adSite)
                        // If fetching the ad settings fails, the download plays without ads, and
                        // no error reaches the callbacks.
                        request.setUniversalErrorHandler(object : IUniversalErrorListener {
                            override fun onAnyError() {
                                playAction(PodcastPlaybackData(splURL = downloadIdentifier))
                            }
                        })
                        // Ad settings come from the API while the audio address is replaced by the
                        // download identifier, so playback stays on the local file.
                        request.call().collect { playbackData ->
                            playAction(playbackData.copy(splURL = downloadIdentifier))
                        }
                    }
                } else { // Not downloaded, fetch the playback data from the API
                    // Fetch errors go to SplErrorListener, which reports them and stops playback.
                    val request = PodcastPlaybackDataRequest(context, model.mediaId, adsEnabled, adSite)
                    request.setUniversalErrorHandler(SplErrorListener())
                    request.call().collect { playbackData ->
                        val mediaModel = generateMediaModel(model, playbackData)
                        withContext(Dispatchers.Main) {
                            playMedia(this@PodcastPlaybackManager, mediaModel, startPosition)
                        }
                    }
                }
            }
        }
    }

    /**
     * Any state not listed maps to STATE_ONLINE. Queued and restarting both map to STATE_PENDING.
     */
    override fun onDownloadObserver(id: String, state: Int, percentDownloaded: Float) {
        // Translate the download state of the player to the state of the download callbacks
        val downloadState = when (state) {
            SznExo2.Types.DOWNLOAD_STATE_QUEUED -> IMediaDownloadState.STATE_PENDING
            SznExo2.Types.DOWNLOAD_STATE_STOPPED -> IMediaDownloadState.STATE_STOPPED
            SznExo2.Types.DOWNLOAD_STATE_DOWNLOADING -> IMediaDownloadState.STATE_DOWNLOADING
            SznExo2.Types.DOWNLOAD_STATE_COMPLETED -> IMediaDownloadState.STATE_OFFLINE
            SznExo2.Types.DOWNLOAD_STATE_FAILED -> IMediaDownloadState.STATE_ERROR
            SznExo2.Types.DOWNLOAD_STATE_RESTARTING -> IMediaDownloadState.STATE_PENDING
            else -> IMediaDownloadState.STATE_ONLINE
        }
        // The download ID lookup runs on IO. Callbacks are then invoked on the main thread, one
        // event at a time in the order the events came (a late "downloading" followed "completed").
        scope.launch(context = Dispatchers.IO + Job(), start = CoroutineStart.UNDISPATCHED) {
            // CoroutineStart.UNDISPATCHED runs this block on the calling thread until its first
            // suspension, so each event reaches the mutex in call order. The kotlinx Mutex then
            // grants the lock first come, first served.
            downloadEvents.withLock {
                val downloadsManager = getDownloadsManager()
                // The download id is the stream address that downloadMedia recorded for the media.
                val mediaId = downloadsManager.getMediaIdFromDownloadId(id) ?: return@launch //unknown download, ignore
                withContext(Dispatchers.Main) {
                    for (cb in getDownloadCbs()) {
                        cb.onDownloadStateChange(mediaId, downloadState, percentDownloaded)
                    }
                }
            }
        }
    }

    /**
     * Takes the media id from the analytics video id that generateMediaModel set. The callbacks
     * are called on the thread this report arrives on, without a handler post, and nothing is
     * reported when the media has no analytics or video id.
     */
    override fun onDownloadPrepareError(media: Media) {
        Log.e(TAG, "onDownloadPrepareError() mediaId: ${media.analytics?.videoId}")
        media.analytics?.videoId?.let {
            for (cb in getDownloadCbs()) {
                cb.onError(it, IMediaPlaybackManager.MEDIA_DOWNLOAD_ERROR_PREPARE)
            }
        }
    }

}
