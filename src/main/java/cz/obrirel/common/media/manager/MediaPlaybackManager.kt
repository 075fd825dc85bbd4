/*
 * Routes each medium to one of two players: podcast episodes go to the podcast manager and
 * everything else goes to the read-aloud manager. The last one started stays the active manager,
 * to which pause, seek and the state getters delegate. The players report back through the
 * IMediaManagerCallback methods. These set state, push playback state and metadata to the media
 * session, and post listener calls to the main thread. The queue, user playlist and downloads are
 * immutable lists here that each change replaces and mirrors into a store; init fills them back
 * from those stores. A live broadcast handler feeds its parts into play as one-item queues.
 */
package cz.obrirel.common.media.manager

import cz.obrirel.common.media.controls.IMediaMiniPlayerControl
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import cz.obrirel.common.media.MediaConstants
import cz.obrirel.common.media.browsing.MediaCustomAction
import cz.obrirel.common.media.controls.IMediaPlaybackListener
import cz.obrirel.common.media.controls.MediaMiniPlayer
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.ISeekableModel
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.IMediaDownloadCallback
import cz.obrirel.common.media.offline.IMediaDownloadState
import cz.obrirel.common.media.offline.MediaDownloadsManager
import cz.obrirel.common.media.offline.MediaPlaylistManager
import cz.obrirel.common.media.offline.MediaProgressManager
import cz.obrirel.common.media.offline.MediaQueueManager
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.offline.model.MediaDownloadWrap
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.online.IOnlineMediaModel
import cz.obrirel.common.media.online.IOnlineMediaRequest
import cz.obrirel.common.media.online.OnlineTtsMediaModel
import cz.obrirel.common.media.online.OnlineTtsUpdateHandler
import cz.obrirel.common.media.podcast.PodcastPlaybackManager
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.media.tts.TtsPlaybackManager
import cz.obrirel.common.media.util.MediaPlaybackSpeed
import cz.obrirel.common.media.util.MediaUtils.toCustomAction
import cz.obrirel.common.media.manager.notifyUserChanged as syncUserChanged
import cz.obrirel.common.tts.ITtsEnabledAdapter
import cz.obrirel.common.util.MediaPrefs
import cz.obrirel.podcast.R
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The one playback manager of [cz.obrirel.common.media.service.MediaService]: it plays podcast
 * episodes through [PodcastPlaybackManager] and read-aloud media through [TtsPlaybackManager], keeps
 * the queue, the listener's playlist, downloads and progress in step, and mirrors the playback on
 * the media session and its notification.
 */
class MediaPlaybackManager(val initializer: IMediaPlaybackManagerInitializer) : IMediaPlaybackManager,
    IMediaManagerCallback, IMediaDownloadCallback {

    /**
     * The !! fails at construction when the initializer gives no context. The application context
     * keeps this long-lived manager from holding on to an activity.
     */
    val context: Context = initializer.getContext()!!.applicationContext

    /**
     * Handler on the main looper. Listener calls and the plays that callbacks defer are posted
     * here, so they run on the main thread after the current callback returns.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Read from the initializer on every use. While it is null, session state, metadata and the
     * notification style are skipped.
     */
    val mediaSession: MediaSessionCompat?
        get() = initializer.getMediaSessionCompat()

    /**
     * Stores for downloads, playlist and progress. They are read in init and written on each
     * change below.
     */
    internal val downloadsManager = MediaDownloadsManager.getInstance(context)
    internal val playlistManager = MediaPlaylistManager.getInstance(context)
    internal val userProgressManager = MediaProgressManager.getInstance(context)
    private val queueManager = MediaQueueManager.getInstance(context)
    private val prefs = MediaPrefs(context)

    /**
     * This manager registers as both playback and download listener of the podcast player, so
     * download progress reaches onDownloadStateChange. The read-aloud player is registered for
     * playback only.
     */
    private val podcastManager = PodcastPlaybackManager(initializer).also {
        it.addListener(this)
        it.addDownloadListener(this)
    }
    private val ttsManager = TtsPlaybackManager(initializer).also { it.addListener(this) }

    /** The manager of what plays now; null before the first playback. */
    private var activeManager: IMediaManager? = null

    /**
     * Used as a weak set: every value is null, and a listener that gets garbage collected drops
     * out without a call to removeListener.
     */
    private val playbackListeners = WeakHashMap<IMediaPlaybackListener, Any?>()
    /**
     * A weak reference, so a closed screen is not kept alive. Each use goes through get() and does
     * nothing once the screen is gone.
     */
    private var handlingScreen = WeakReference<IMediaServiceHandlingScreen>(null)

    /**
     * Holds the art last shown in the notification; recreateNotification reuses it.
     */
    internal val currentMediaBitmap = AtomicReference<Bitmap?>(null)

    /**
     * Always replaced by a new list and never changed in place, so a list already handed out by
     * queue stays as it was.
     */
    internal var currentPlaybackQueue: List<IBaseMediaModel> = emptyList()
    internal var mediaPlaybackContext: IMediaPlaybackContext = MediaPlaybackContext.NONE
    /**
     * When set, getNextInQueue wraps from the last item back to the first.
     */
    private var repeatQueue = false
    private var customActions: List<MediaCustomAction> = emptyList()

    override var downloadsList: List<MediaDownloadWrap> = emptyList()
        internal set
    override var lastPlayedMedia: IBaseMediaModel? = null
        internal set
    override var userPlaylist: List<IBaseMediaModel> = emptyList()
        internal set

    override lateinit var onlineHandler: OnlineTtsUpdateHandler
        private set

    /**
     * The stores are read on the initializer's scope, and the results are applied on the main
     * thread. Until that finishes, the lists are empty and lastPlayedMedia is null.
     */
    init {
        // restores what the last session left: downloads, the last played medium and its queue
        initializer.getScope().launch {
            val downloads = downloadsManager.getDownloaded()
            val lastPlayed = queueManager.getLastPlayedMedia()
            val queue = queueManager.getQueue().map { MediaOfflineWrap(it, true) }
            val playlist = playlistManager.getCurrentUsersPlaylist()
            withContext(Dispatchers.Main) {
                applyDownloads(downloads, lastPlayed, queue)
                syncUserPlaylist(playlist)
            }
        }
    }

    // ------------------------------------------------------------------ state

    override val activePlayback: IBaseMediaModel?
        get() = activeManager?.playbackModel

    /**
     * Stays true after stop or finish: play is the only place activeManager is set, and it is
     * never cleared.
     */
    override val isActivePlaybackManager: Boolean
        get() = activeManager != null

    /**
     * Set only by the player callbacks below. It starts as STATE_NONE, which isStopped counts as
     * stopped.
     */
    private var state: Int = PlaybackStateCompat.STATE_NONE

    override val isPlaying: Boolean
        get() = state == PlaybackStateCompat.STATE_PLAYING

    override val isPaused: Boolean
        get() = state == PlaybackStateCompat.STATE_PAUSED

    /**
     * False for a null id, and also when a different medium is the active playback.
     */
    override fun isPlayingOrPaused(mediaId: String?): Boolean =
        mediaId != null && activePlayback?.mediaId == mediaId && isPlayingOrPaused

    override val isStopped: Boolean
        get() = state == PlaybackStateCompat.STATE_STOPPED || state == PlaybackStateCompat.STATE_NONE

    override val isLoading: Boolean
        get() = state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_CONNECTING

    override val isSeeking: Boolean
        get() = state == PlaybackStateCompat.STATE_FAST_FORWARDING || state == PlaybackStateCompat.STATE_REWINDING

    override val isSkipping: Boolean
        get() = state == PlaybackStateCompat.STATE_SKIPPING_TO_NEXT || state == PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS

    override val isError: Boolean
        get() = state == PlaybackStateCompat.STATE_ERROR

    override val playbackType: IMediaManager.PlaybackType
        get() = activeManager?.playbackType ?: IMediaManager.PlaybackType.NONE

    override val playbackState: PlaybackStateCompat?
        get() = mediaSession?.controller?.playbackState

    override val playbackContext: IMediaPlaybackContext
        get() = mediaPlaybackContext

    override val playbackSpeed: Float
        get() = prefs.playbackSpeed

    override val availablePlaybackSpeeds: List<Float>
        get() = MediaPlaybackSpeed.values().map { it.value }

    override val queue: List<IBaseMediaModel>
        get() = currentPlaybackQueue

    override val downloadedMediaList: List<IDownloadableMediaModel>
        get() = downloadsList.filter { it.downloadState == 4 }.map { it.media }

    /**
     * The isInitialized check avoids the exception a lateinit property throws before startOnline
     * first runs. A finished handler counts as inactive.
     */
    override fun isActiveOnline(id: String): Boolean =
        ::onlineHandler.isInitialized && onlineHandler.model?.id == id && !onlineHandler.isFinished.get()

    /**
     * A copy of the keys, so listeners can add or remove themselves while being notified.
     */
    override val listeners: List<IMediaPlaybackListener>
        get() = playbackListeners.keys.toList()

    internal val isPlaylistAutoRemove: Boolean
        get() = prefs.isPlaylistAutoRemove

    override fun setPlaylistAutoRemove(value: Boolean) = prefs.savePlaylistAutoRemove(value)

    override fun isQueuePlayingOnRepeat() = repeatQueue

    override fun isDataSaverEnabled() = prefs.isDataSaverEnabled

    override fun isDownloadWifiOnly() = prefs.isWifiOnlyDownloadEnabled

    override val adModel: IMediaAdModel?
        get() = activeManager?.adModel

    /**
     * -1 while no player has been active, as are bufferedPosition and duration; updateSessionState
     * clamps the position to 0.
     */
    override val position: Long
        get() = activeManager?.position ?: -1L

    override val bufferedPosition: Long
        get() = activeManager?.bufferedPosition ?: -1L

    override val duration: Long
        get() = activeManager?.duration ?: -1L

    override val ads: Collection<IMediaAdModel>
        get() = activeManager?.ads ?: emptyList()

    override val adsStartPositionsMs: LongArray
        get() = activeManager?.adsStartPositionsMs ?: longArrayOf()

    /**
     * Comparing with true turns "no active manager" into false.
     */
    override fun isPlayingAd() = activeManager?.isPlayingAd() == true

    override fun isCasting() = activeManager?.isCasting() == true

    // ------------------------------------------------------------------ listeners

    override fun addListener(listener: IMediaPlaybackListener) {
        // A new listener is linked to the current playback at once instead of waiting for the next
        // start. Adding the same listener twice keeps one entry.
        playbackListeners[listener] = null
        activePlayback?.let { listener.onLinkActivePlayback(it) }
    }

    override fun removeListener(listener: IMediaPlaybackListener) {
        playbackListeners.remove(listener)
    }

    override fun clearListeners() = playbackListeners.clear()

    /**
     * The screen is passed to both players, so whichever one becomes active can reach it.
     */
    override fun setMediaHandlingScreen(handlingScreen: IMediaServiceHandlingScreen?) {
        this.handlingScreen = WeakReference(handlingScreen)
        podcastManager.setMediaHandlingScreen(handlingScreen)
        ttsManager.setMediaHandlingScreen(handlingScreen)
    }

    private fun notifyListeners(block: IMediaPlaybackListener.() -> Unit) {
        // listeners is read when the posted block runs, so a listener removed in between is
        // skipped.
        handler.post { listeners.forEach(block) }
    }

    // ------------------------------------------------------------------ playback

    private fun managerFor(model: IBaseMediaModel): IMediaManager =
        if (model is PodcastEpisodeModel) podcastManager else ttsManager

    override fun play(model: IBaseMediaModel) {
        // With an empty queue, the medium becomes a one-item queue. Otherwise it plays inside the
        // current queue, even if it is not part of it.
        play(model, currentPlaybackQueue.ifEmpty { listOf(model) }, mediaPlaybackContext, repeatQueue)
    }

    override fun play(model: IBaseMediaModel, mediaQueue: List<IBaseMediaModel>, playbackContext: IMediaPlaybackContext,
                      repeatQueue: Boolean, overrideStartPosition: Long?) {
        val manager = managerFor(model)
        // Switching between the podcast and read-aloud players stops the previous one first, so
        // they never play together. A new medium on the same player does not stop it here.
        if (activeManager != null && activeManager != manager) activeManager?.stop()
        activeManager = manager
        // The queue and the last played medium are stored before playback starts, so the next
        // restore finds them even if the start fails.
        setQueue(mediaQueue, playbackContext, repeatQueue)
        lastPlayedMedia = model
        queueManager.setLastPlayedMedia(model)
        notifyListeners { onInitPlayback(model) }
        initializer.onStartPlayback()
        // The podcast start runs in a coroutine on the initializer's scope; read-aloud starts
        // directly.
        if (manager === podcastManager) {
            initializer.getScope().launch { startPlayback(overrideStartPosition, model, podcastManager) }
        } else {
            manager.play(model)
        }
    }

    override fun playLast() {
        // Nothing happens before a medium has been played or restored.
        val last = lastPlayedMedia ?: return
        play(last, currentPlaybackQueue.ifEmpty { listOf(last) }, mediaPlaybackContext, repeatQueue)
    }

    override fun pause(keepInForeground: Boolean) {
        activeManager?.pause()
    }

    override fun resume() {
        activeManager?.resume()
    }

    override fun stop() {
        activeManager?.stop()
    }

    /**
     * Both players are released, whichever was active. The online handler is stopped only if one
     * was ever started.
     */
    override fun release() {
        podcastManager.release()
        ttsManager.release()
        if (::onlineHandler.isInitialized) onlineHandler.stop()
    }

    override fun seekTo(position: Long) {
        activeManager?.seekTo(position)
    }

    override fun fastForward() {
        activeManager?.fastForward()
        notifyListeners { onFastForward() }
    }

    override fun rewind() {
        activeManager?.rewind()
        notifyListeners { onRewind() }
    }

    override fun setPlaybackSpeed(speed: Float) {
        // The speed is saved first, so playbackSpeed and the next session state report it even
        // when nothing plays.
        prefs.savePlaybackSpeed(speed)
        activeManager?.setPlaybackSpeed(speed)
    }

    override fun toggleDataSaver(saveData: Boolean) {
        prefs.saveDataSaver(saveData)
        // Only the podcast player takes the data-saver setting.
        podcastManager.toggleDataSaver(saveData)
    }

    override fun skipAd() {
        activeManager?.skipAd()
    }

    override fun clickAd() {
        activeManager?.clickAd()
    }

    /**
     * Only an active player that implements IAutoPlaybackManager handles the action; any other
     * player ignores it.
     */
    fun handleCustomAction(action: String) {
        (activeManager as? cz.obrirel.common.media.browsing.IAutoPlaybackManager)?.handleAutoCustomPlaybackAction(action)
    }

    /** Sets the custom actions the media session offers (e.g. seek steps in cars). */
    fun resetCustomPlaybackActions() {
        customActions = emptyList()
        // The state is pushed at once, so the session drops its custom actions now rather than at
        // the next position update.
        updateSessionState()
    }

    // ------------------------------------------------------------------ queue

    override fun setPlayCurrentQueueOnRepeat(repeatQueue: Boolean) {
        this.repeatQueue = repeatQueue
    }

    override fun setQueue(mediaList: List<IBaseMediaModel>, playbackContext: IMediaPlaybackContext, repeatQueue: Boolean) {
        // toList copies the caller's list, so later changes to that list do not reach the queue.
        currentPlaybackQueue = mediaList.toList()
        mediaPlaybackContext = playbackContext
        this.repeatQueue = repeatQueue
        queueManager.setQueue(currentPlaybackQueue)
        applyCurrentSessionQueue()
    }

    /**
     * Swaps two items found by mediaId: [A, B, C] with A and C gives [C, B, A]. If either id is
     * missing, nothing changes.
     */
    override fun changeQueueItems(firstMediaId: String, secondMediaId: String) {
        val list = currentPlaybackQueue.toMutableList()
        val first = list.indexOfFirst { it.mediaId == firstMediaId }
        val second = list.indexOfFirst { it.mediaId == secondMediaId }
        if (first < 0 || second < 0) return
        // The old list[second] is read first, then list[second] takes list[first], and finally
        // list[first] takes the old list[second].
        list[first] = list[second].also { list[second] = list[first] }
        currentPlaybackQueue = list
        queueManager.updateQueuePositions(list)
        applyCurrentSessionQueue()
    }

    override fun changeQueuePosition(oldPosition: Int, newPosition: Int) {
        // Out-of-range positions leave the order unchanged (see moved), but the list is still
        // stored and pushed to the session.
        currentPlaybackQueue = currentPlaybackQueue.moved(oldPosition, newPosition)
        queueManager.updateQueuePositions(currentPlaybackQueue)
        applyCurrentSessionQueue()
    }

    private fun applyCurrentSessionQueue() {
        // Each queue id is the item's index, which skipToQueueItem(Long) relies on to find the
        // item again.
        applyMediaSessionQueue(currentPlaybackQueue.mapIndexed { index, media ->
            MediaSessionCompat.QueueItem(MediaDescriptionCompat.Builder()
                .setMediaId(media.mediaId)
                .setTitle(media.mediaTitle)
                .setSubtitle(media.originTitle)
                .build(), index.toLong())
        }, mediaPlaybackContext)
    }

    override fun changeDownloadsPosition(oldPosition: Int, newPosition: Int) {
        downloadsList = downloadsList.moved(oldPosition, newPosition)
        // The store gets the media in their new order.
        downloadsManager.updateDownloadsPositions(downloadsList.map { it.media })
    }

    override fun addToQueue(model: IBaseMediaModel) {
        // An item whose mediaId is already queued is not added again.
        if (currentPlaybackQueue.any { it.mediaId == model.mediaId }) return
        currentPlaybackQueue = currentPlaybackQueue + model
        queueManager.addToQueue(model)
        applyCurrentSessionQueue()
    }

    override fun removeFromQueue(model: IBaseMediaModel?) {
        model?.let { removeFromQueue(it.mediaId) }
    }

    override fun removeFromQueue(mediaId: String) {
        val model = currentPlaybackQueue.firstOrNull { it.mediaId == mediaId } ?: return
        // Minus removes the first element equal to the model found above.
        currentPlaybackQueue = currentPlaybackQueue - model
        queueManager.deleteFromQueue(model)
        applyCurrentSessionQueue()
    }

    override fun deleteQueue() {
        currentPlaybackQueue = emptyList()
        queueManager.deleteQueue()
        applyCurrentSessionQueue()
    }

    override fun getNextInQueue(cursor: IBaseMediaModel?): IBaseMediaModel? {
        // Falls back to the active playback; with neither, there is no next item.
        val current = cursor ?: activePlayback ?: return null
        val index = currentPlaybackQueue.indexOfFirst { it.mediaId == current.mediaId }
        // indexOfFirst gives -1 for a medium outside the queue, so the next item is then the first
        // one: for [A, B] and C, that is A. After the last item, it wraps to the first only with
        // repeat on. An empty queue gives null.
        return currentPlaybackQueue.getOrNull(index + 1)
            ?: if (repeatQueue) currentPlaybackQueue.firstOrNull() else null
    }

    override fun getPreviousInQueue(cursor: IBaseMediaModel?): IBaseMediaModel? {
        val current = cursor ?: activePlayback ?: return null
        val index = currentPlaybackQueue.indexOfFirst { it.mediaId == current.mediaId }
        // No wrap-around: the first item, or a medium outside the queue, has no previous item even
        // with repeat on.
        return if (index > 0) currentPlaybackQueue[index - 1] else null
    }

    override fun skipToNext(cursor: IBaseMediaModel?) {
        getNextInQueue(cursor)?.let { play(it, currentPlaybackQueue, mediaPlaybackContext, repeatQueue) }
    }

    override fun skipToPrevious(cursor: IBaseMediaModel?) {
        getPreviousInQueue(cursor)?.let { play(it, currentPlaybackQueue, mediaPlaybackContext, repeatQueue) }
    }

    override fun skipToQueueItem(media: IBaseMediaModel) {
        play(media, currentPlaybackQueue, mediaPlaybackContext, repeatQueue)
    }

    /** Plays the queue item the media session knows under [queueId] (its index in the queue). */
    fun skipToQueueItem(queueId: Long) {
        // An index outside the queue is ignored.
        currentPlaybackQueue.getOrNull(queueId.toInt())?.let { skipToQueueItem(it) }
    }

    // ------------------------------------------------------------------ playlist

    override fun isInUserPlaylist(media: IBaseMediaModel) = userPlaylist.any { it.mediaId == media.mediaId }

    override fun addToPlaylist(model: IBaseMediaModel?) {
        model ?: return
        // The playlist keeps one entry per mediaId.
        if (isInUserPlaylist(model)) return
        userPlaylist = userPlaylist + model
        playlistManager.addToCurrentUsersPlaylist(model)
    }

    override fun removeFromPlaylist(model: IBaseMediaModel?) {
        model ?: return
        // Every entry with that mediaId is removed in memory before the store is updated.
        userPlaylist = userPlaylist.filter { it.mediaId != model.mediaId }
        playlistManager.deleteFromCurrentUsersPlaylist(model)
    }

    override fun deletePlaylist() {
        userPlaylist = emptyList()
        playlistManager.deleteCurrentUsersPlaylist()
    }

    override fun changePlaylistPosition(oldPosition: Int, newPosition: Int) {
        userPlaylist = userPlaylist.moved(oldPosition, newPosition)
        playlistManager.updateCurrentUsersPlaylistPositions(userPlaylist)
    }

    override fun notifyUserChanged(userId: String?) {
        // syncUserChanged is the imported extension notifyUserChanged under another name, so this
        // calls the extension and not this member again.
        initializer.getScope().launch { syncUserChanged(userId) }
    }

    // ------------------------------------------------------------------ downloads

    override fun downloadMedia(mediaModel: IDownloadableMediaModel) {
        // A new download is put first in the list, only once; the player is asked to download in
        // any case.
        if (downloadsList.none { it.media.mediaId == mediaModel.mediaId }) {
            downloadsList = listOf(MediaDownloadWrap(mediaModel)) + downloadsList
        }
        podcastManager.downloadMedia(mediaModel)
    }

    override fun pauseDownload(mediaModel: IDownloadableMediaModel) = podcastManager.pauseDownload(mediaModel)

    override fun resumeDownload(mediaModel: IDownloadableMediaModel) = podcastManager.resumeDownload(mediaModel)

    override fun pauseAllDownloads() = podcastManager.pauseAllDownloads()

    override fun resumeAllDownloads() = podcastManager.resumeAllDownloads()

    override fun deleteAllDownloads() {
        // The in-memory list is emptied before the player deletes the downloads.
        downloadsList = emptyList()
        podcastManager.deleteAllDownloads()
    }

    override fun setDownloadOnWifiOnly(wifiOnly: Boolean, foreground: Boolean) {
        prefs.saveWifiOnlyDownload(wifiOnly)
        podcastManager.setDownloadOnWifiOnly(wifiOnly, foreground)
    }

    override fun deleteDownloadedMedia(mediaModel: IDownloadableMediaModel) {
        downloadsList = downloadsList.filter { it.media.mediaId != mediaModel.mediaId }
        podcastManager.deleteDownloadedMedia(mediaModel)
    }

    override fun onDownloadStateChange(mediaId: String, state: Int, percentDownloaded: Float) {
        // The wrap in the list is changed in place. The percentage is truncated, so 99.9 becomes
        // 99.
        downloadsList.firstOrNull { it.media.mediaId == mediaId }?.let {
            it.downloadState = state
            it.downloadProgressPct = percentDownloaded.toInt()
        }
        // The store follows the download, which the screens observe; a removed download
        // (reported as online again) leaves it.
        if (state == IMediaDownloadState.STATE_ONLINE) {
            downloadsManager.deleteDownloadedMedia(mediaId)
        } else {
            // The store is updated even for an id that is not in the in-memory list.
            downloadsManager.updateDownloadingMediaState(mediaId, state, percentDownloaded.toInt())
        }
    }

    override fun onError(mediaId: String, errorCode: Int) {
        // The error reaches the screen only while it is still alive.
        handlingScreen.get()?.onMediaDownloadError(errorCode)
    }

    // ------------------------------------------------------------------ callbacks of the managers

    override fun onStarted(manager: IMediaManager, model: IBaseMediaModel) {
        // state is set before updateSession, so the pushed session state is already STATE_PLAYING.
        state = PlaybackStateCompat.STATE_PLAYING
        updateSession(model, true)
        // The started media becomes the active playback the controls and the mini player link to.
        notifyListeners {
            onLinkActivePlayback(model)
            onStartPlayback(model)
        }
    }

    override fun onPaused(manager: IMediaManager, model: IBaseMediaModel, keepInForeground: Boolean) {
        state = PlaybackStateCompat.STATE_PAUSED
        // the notification is rebuilt paused: Play, not ongoing, the service out of the foreground
        updateSession(model, true)
        notifyListeners { onPausePlayback() }
    }

    override fun onResumed(manager: IMediaManager, model: IBaseMediaModel) {
        state = PlaybackStateCompat.STATE_PLAYING
        updateSession(model, true)
        notifyListeners { onResumePlayback() }
    }

    override fun onStopped(manager: IMediaManager, model: IBaseMediaModel) {
        state = PlaybackStateCompat.STATE_STOPPED
        updateSessionState()
        // Passes true here, while onFinished passes false when a queue runs out.
        initializer.onStopPlayback(true)
        notifyListeners { onStopPlayback() }
    }

    override fun onFinished(manager: IMediaManager, model: IBaseMediaModel) {
        state = PlaybackStateCompat.STATE_STOPPED
        notifyListeners { onFinishedPlayback(model) }
        // Auto-removal of the finished medium runs in the background and does not hold up the next
        // item.
        initializer.getScope().launch { autoRemoveFinished(model) }
        // The next item is found from the finished medium, not from the active playback.
        val next = getNextInQueue(model)
        if (next != null) {
            // Posted, so the next play starts after this callback returns instead of inside the
            // finishing player's callback.
            handler.post { play(next, currentPlaybackQueue, mediaPlaybackContext, repeatQueue) }
        } else {
            updateSessionState()
            // With no next item, the data provider learns that the queue ended, and the
            // initializer is told that playback stopped.
            initializer.getMediaDataProvider()?.onCurrentQueueFinished(model, mediaPlaybackContext)
            initializer.onStopPlayback(false)
        }
    }

    override fun onMediaProgressUpdate(manager: IMediaManager, model: IBaseMediaModel, position: Long, isFinished: Boolean) {
        // Progress is stored once the position reaches the minimum for the media type, or when the
        // medium finished. With a 30000 ms minimum, 12000 is skipped and 30000 is stored.
        if (position >= userProgressManager.getMinimumTimePlayedByMediaType(model.mediaType) || isFinished) {
            userProgressManager.setCurrentProgress(model, position, isFinished)
        }
    }

    override fun onPositionRelative(manager: IMediaManager, model: IBaseMediaModel, progressPct: Int, bufferedPct: Int) {
        notifyListeners {
            onProgressPercent(progressPct)
            onBufferedProgressPercent(bufferedPct)
        }
    }

    override fun onPositionAbsolute(manager: IMediaManager, model: IBaseMediaModel, position: Long, bufferedPosition: Long) {
        // Pushed on each position tick, so the session's position stays current for its
        // controllers.
        updateSessionState()
        notifyListeners { onPositionAbsolute(position) }
    }

    override fun onSeek(manager: IMediaManager, model: IBaseMediaModel, position: Long, bufferedPosition: Long) {
        updateSessionState()
        notifyListeners { onSeek(position) }
    }

    override fun onAdPlaying(manager: IMediaManager, model: IBaseMediaModel, ad: IMediaAdModel) {
        updateSessionState()
        notifyListeners { onAdPlaying(ad) }
    }

    override fun onAdStopped(manager: IMediaManager, model: IBaseMediaModel, ad: IMediaAdModel) {
        updateSessionState()
        notifyListeners { onAdStopped(ad) }
    }

    override fun onAdsLoaded(manager: IMediaManager, model: IBaseMediaModel, ads: Collection<IMediaAdModel>) {
        notifyListeners { onAdsLoaded(model, ads) }
    }

    override fun onAdClicked(manager: IMediaManager, model: IBaseMediaModel, ad: IMediaAdModel) {
        handlingScreen.get()?.onMediaAdClickPerformed(ad)
    }

    /**
     * The screen hears of every error. Listeners hear of it only when the medium is known.
     */
    override fun onError(manager: IMediaManager, model: IBaseMediaModel?, errorCode: Int) {
        state = PlaybackStateCompat.STATE_ERROR
        updateSessionState()
        handlingScreen.get()?.onMediaPlaybackError(errorCode)
        model?.let { notifyListeners { onPlaybackError(it, errorCode) } }
    }

    override fun onPlaybackSpeedChange(manager: IMediaManager, model: IBaseMediaModel?, speed: Float) {
        updateSessionState()
        notifyListeners { onChangePlaybackSpeed(speed) }
    }

    override fun onCastStarted(manager: IMediaManager, model: IBaseMediaModel) = updateSessionState()

    override fun onCastFinished(manager: IMediaManager, model: IBaseMediaModel) = updateSessionState()

    // ------------------------------------------------------------------ read aloud and live broadcasts

    override fun setActiveTtsAdapter(adapter: ITtsEnabledAdapter?) = ttsManager.setTtsAdapter(adapter)

    override fun quickTTS(text: String) = ttsManager.ttsInstance.quickSpeak(context, text)

    override fun startOnline(request: IOnlineMediaRequest) {
        // Only one live handler runs: the old one is stopped before it is replaced.
        if (::onlineHandler.isInitialized) onlineHandler.stop()
        onlineHandler = OnlineTtsUpdateHandler(context, request, this)
        onlineHandler.start()
    }

    override fun onOnlineModelLoaded(model: OnlineTtsMediaModel?) {
        notifyListeners { onOnlineHandlerLoaded(model) }
    }

    override fun onOnlineModelAwaitBefore(model: OnlineTtsMediaModel) {
        // Posted, so the notification is built on the main thread.
        handler.post { showOnlineBeforeNotification(model) }
    }

    override fun onOnlineModelStarted(model: OnlineTtsMediaModel, initial: Boolean) {
        // The first unfinished part plays alone, in the ONLINE context and without repeat. When
        // every part is finished, nothing starts.
        model.getFirstUnfinished()?.let { part -> handler.post { play(part, listOf(part), MediaPlaybackContext.ONLINE, false) } }
    }

    override fun onActiveOnlineModelUpdated(model: OnlineTtsMediaModel) {
        notifyListeners { onOnlineHandlerLoaded(model) }
    }

    override fun onOnlineModelFinished(model: OnlineTtsMediaModel) {
        notifyListeners { onOnlineHandlerLoaded(model) }
    }

    /**
     * Only IBaseMediaModel values are played; anything else is ignored.
     */
    override fun onFinishedOnlineModelPlayback(model: Any) {
        (model as? IBaseMediaModel)?.let { handler.post { play(it, listOf(it), MediaPlaybackContext.ONLINE, false) } }
    }

    override fun onOnlineModelUnknownState(model: OnlineTtsMediaModel?) {
        // The screen gets the MEDIA_ONLINE_REQUEST code as a playback error.
        handlingScreen.get()?.onMediaPlaybackError(IMediaPlaybackManager.MEDIA_ONLINE_REQUEST)
    }

    // ------------------------------------------------------------------ media session and notification

    override fun getMediaSessionToken(): MediaSessionCompat.Token? = mediaSession?.sessionToken

    /**
     * Only contexts that implement IMediaMiniPlayerControl have a linked mini player.
     */
    override fun getLinkedMini(context: Context): MediaMiniPlayer? =
        (context as? IMediaMiniPlayerControl)?.miniPlayerControl

    private fun updateSession(model: IBaseMediaModel, buildNotification: Boolean) {
        updateSessionState()
        // The duration comes from the active player when it is above 0. It is -1 without a player,
        // and then model.mediaDuration is used instead.
        val metadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, model.mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, model.mediaTitle)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, model.authorName)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, model.originTitle)
            .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, model.baseImageUrl)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, if (duration > 0) duration else model.mediaDuration)
        applyMediaSessionMetadata(metadata, buildNotification, model)
    }

    private fun updateSessionState() {
        val model = activePlayback
        // The position is clamped to 0, since it is -1 without a player. The allowed actions
        // depend on whether a previous or next item exists, an ad plays, and the medium is
        // seekable.
        val builder = PlaybackStateCompat.Builder()
            .setState(state, position.coerceAtLeast(0L), playbackSpeed)
            .setActions(podcastManager.getParcelStateAction(
                getPreviousInQueue(model) != null, getNextInQueue(model) != null, isPlayingAd(),
                model is ISeekableModel, state))
        // The custom actions are added again on every push, after the standard actions.
        customActions.forEach { builder.addCustomAction(it.toCustomAction()) }
        mediaSession?.setPlaybackState(builder.build())
    }

    internal fun getPlaybackContextLabel(playbackContext: IMediaPlaybackContext): CharSequence =
        context.getString(R.string.app_name)

    override fun createMediaNotificationChannelIfNeeded(context: Context) {
        val manager = NotificationManagerCompat.from(context)
        // The channel is created once; later calls find it and do nothing.
        if (manager.getNotificationChannel(MediaConstants.MEDIA_NOTIFICATION_CHANNEL_ID) == null) {
            manager.createNotificationChannel(NotificationChannel(MediaConstants.MEDIA_NOTIFICATION_CHANNEL_ID,
                context.getString(R.string.app_name), MediaConstants.MEDIA_PLAYBACK_NOTIFICATION_IMPORTANCE))
        }
    }

    override fun createOnlineNotificationChannelIfNeeded(context: Context) {
        val manager = NotificationManagerCompat.from(context)
        if (manager.getNotificationChannel(MediaConstants.MEDIA_ONLINE_NOTIFICATION_CHANNEL_ID) == null) {
            manager.createNotificationChannel(NotificationChannel(MediaConstants.MEDIA_ONLINE_NOTIFICATION_CHANNEL_ID,
                context.getString(R.string.app_name), MediaConstants.ONLINE_PLAYBACK_NOTIFICATION_IMPORTANCE))
        }
    }

    override fun recreateNotification(context: Context) {
        // Reuses the last art so the rebuilt notification keeps its picture; nothing happens
        // without an active playback.
        activePlayback?.let { showNotification(context, it, currentMediaBitmap.get()) }
    }

    /** Intent of a notification button: the service handles [keycode] (MEDIA_NOTIFICATION_KEYCODE_*). */
    internal fun buildNotificationButtonPendingIntent(context: Context, keycode: Int): PendingIntent {
        val intent = Intent(context, cz.obrirel.common.media.service.MediaService::class.java)
            .setAction(MediaConstants.MEDIA_NOTIFICATION_ACTION)
            .putExtra(MediaConstants.MEDIA_NOTIFICATION_ACTION, keycode)
        // The keycode doubles as request code, so each button gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extra of an existing one, and FLAG_IMMUTABLE stops the
        // receiver from changing it.
        return PendingIntent.getService(context, keycode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    internal fun createOnlineInfoNotification(model: IOnlineMediaModel): NotificationCompat.Builder {
        // The channel has to exist before a notification is built for it.
        createOnlineNotificationChannelIfNeeded(context)
        return NotificationCompat.Builder(context, MediaConstants.MEDIA_ONLINE_NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_online_tts)
            .setContentText(model.title)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
    }

    /** The playback notification of [model] with its controls, posted through the service. */
    internal fun showNotification(context: Context, model: IBaseMediaModel, bitmap: Bitmap?) {
        val data = MediaPlaybackManagerNotificationData.createFromModel(context, model)
        createMediaNotificationChannelIfNeeded(context)
        // Ongoing only while playing, so a paused notification can be swiped away, and its delete
        // intent then sends the destroy keycode.
        val builder = NotificationCompat.Builder(context, data.channelId)
            .setSmallIcon(data.smallIcon)
            .setContentTitle(data.contentTitle)
            .setContentText(data.contentText)
            .setLargeIcon(bitmap)
            .setCategory(data.category)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(activeManager?.getContentIntent(context))
            .setDeleteIntent(buildNotificationButtonPendingIntent(context, IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_DESTROY))
            .setOngoing(isPlaying)
        // Previous and Next appear only when the queue holds such items, judged from model.
        if (getPreviousInQueue(model) != null) {
            builder.addAction(android.R.drawable.ic_media_previous, "Previous",
                buildNotificationButtonPendingIntent(context, IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_SKIP_TO_PREVIOUS))
        }
        // One toggle button: Pause while playing, Play otherwise.
        if (isPlaying) {
            builder.addAction(android.R.drawable.ic_media_pause, "Pause",
                buildNotificationButtonPendingIntent(context, IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_PAUSE))
        } else {
            builder.addAction(android.R.drawable.ic_media_play, "Play",
                buildNotificationButtonPendingIntent(context, IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_PLAY))
        }
        if (getNextInQueue(model) != null) {
            builder.addAction(android.R.drawable.ic_media_next, "Next",
                buildNotificationButtonPendingIntent(context, IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_SKIP_TO_NEXT))
        }
        mediaSession?.let {
            // MediaStyle with the session token ties the notification's controls to the media
            // session.
            builder.setStyle(androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(it.sessionToken))
        }
        // The initializer posts the built notification and is told whether playback runs.
        initializer.onMediaNotificationUpdate(builder.build(), data.notificationId, model, isPlaying)
    }

    companion object {
        private fun <T> List<T>.moved(from: Int, to: Int): List<T> {
            // Out-of-range positions return the same list unchanged.
            if (from !in indices || to !in indices) return this
            // Remove, then insert: moving 0 to 2 in [A, B, C] removes A, leaving [B, C], then
            // inserts it at 2, giving [B, C, A].
            return toMutableList().apply { add(to, removeAt(from)) }
        }
    }
}
