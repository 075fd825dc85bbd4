package cz.obrirel.ads.ui.media

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cz.obrirel.ads.ui.media.player.AdvertPlayerInitializer
import cz.obrirel.ads.ui.media.player.IBaseAdvertVideoViewHolder
import cz.obrirel.ads.utils.Log
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.Playback
import cz.obrirel.exo2.iface.PlayerListener
import cz.obrirel.exo2.iface.PlayerWidget
import cz.obrirel.exo2.iface.SznPlaybackParameters
import java.lang.ref.WeakReference

/**
 * A general implementation for player management.
 *
 * Pauses the managed playback when the passed lifecycle is paused and resumes it again on resume.
 */
open class AdvertPlayerManager(
    advertPlayback: AdvertPlayback,
    lifecycle: Lifecycle? = null
) : PlayerListener {
    constructor(
        context: Context,
        initializer: AdvertPlayerInitializer = AdvertPlayerInitializer(),
        lifecycle: Lifecycle? = null
    ) : this(
        AdvertPlayback.getInstance(context, initializer),
        lifecycle
    )

    var preparedMedia: Media? = null
    var preparedWidget: PlayerWidget? = null

    val lifecycleEventObserver: LifecycleEventObserver = object : LifecycleEventObserver {
        private var isPlaybackRequiredOnResume: Boolean = false

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // Pause only while the player is playing this manager's own prepared media in
                    // its prepared widget. In every other case nothing is paused and nothing is
                    // resumed on ON_RESUME.
                    if (exoPlayback.playbackStates.isPlaying &&
                        exoPlayback.currentMedia == preparedMedia &&
                        exoPlayback.playerWidget == preparedWidget
                    ) {
                        pausePlayback(preparedMedia)
                        isPlaybackRequiredOnResume = true
                    }
                }
                Lifecycle.Event.ON_RESUME -> {
                    if (isPlaybackRequiredOnResume) {
                        // The flag is cleared before resuming, so one pause leads to at most one
                        // resume.
                        isPlaybackRequiredOnResume = false
                        requestPlayback(preparedMedia, preparedWidget)
                    }
                }
                else -> {
                    // no-op
                }
            }
        }
    }

    /**
     * exoPlayback is assigned after this block. addObserver can deliver the catch-up events up to
     * the current state at once, which reach ON_RESUME only while the flag is false, so the
     * observer must not read exoPlayback ahead of that flag check.
     */
    init {
        lifecycle?.let {
            it.addObserver(lifecycleEventObserver)
        }
    }

    /**
     * Held weakly, so this may return null once the Context is collected.
     */
    val context: WeakReference<Context>? = advertPlayback.context?.let(::WeakReference)
    val exoPlayback: Playback = advertPlayback.exoPlayback
    /**
     * Entries are keyed by mediaLink, so Media objects with the same link share a cached position
     * and parameters.
     */
    val mediaPositions = HashMap<String, Long>()
    val mediaPlaybackParams = HashMap<String, SznPlaybackParameters?>()

    init {
        exoPlayback.listenersHolder.registerListener(this)
    }

    /**
     * Media this manager sets starts muted until a mute state is read from the player.
     */
    var isMuted = true

    override val isPrintIntoLogcat: Boolean get() {
        return true
    }

    /**
     * Cache current playback parameters of the exoPlayback when media and widget match prepared ones.
     *
     * It currently caches:
     * - current playback position
     * - playback parameters
     * - isMuted value
     */
    fun cacheCurrentPlaybackParameters() {
        // The cache is written only when the player holds this manager's prepared pair, so another
        // widget's playback is never recorded here.
        if (preparedMedia == exoPlayback.currentMedia && preparedWidget == exoPlayback.playerWidget) {
            with(exoPlayback.currentMedia) {
                this?.let {
                    mediaPositions[it.mediaLink] = exoPlayback.playbackStates.contentPositionMs
                    mediaPlaybackParams[it.mediaLink] = exoPlayback.playbackParameters
                    isMuted = exoPlayback.isMuted
                }
            }
        }
    }

    /**
     * Manually caches specific playback parameters.
     */
    fun cachePlaybackParamsForMedia(media: Media, playbackParameters: SznPlaybackParameters?) {
        mediaPlaybackParams[media.mediaLink] = playbackParameters
    }

    /**
     * Manually caches specific playback position.
     */
    fun cachePlaybackPositionForMedia(media: Media, position: Long) {
        mediaPositions[media.mediaLink] = position
    }

    /**
     * Clears any cached playback parameters, e.g. playback positions, playback param.
     */
    fun clearCache() {
        mediaPositions.clear()
        mediaPlaybackParams.clear()
    }

    /**
     * Gets manually cached playback parameters.
     */
    fun getCachedPlaybackParamsForMedia(
        media: Media
    ): SznPlaybackParameters? {
        return mediaPlaybackParams[media.mediaLink]
    }

    /**
     * Gets manually cached position for the media
     */
    fun getCachedPlaybackPositionForMedia(
        media: Media
    ): Long {
        // Media with no cached position starts from 0.
        return mediaPositions[media.mediaLink] ?: 0
    }

    /**
     * Gives you low-level access to [Playback].
     *
     * Use with precaution.
     */
    fun getPlayback(): Playback {
        return exoPlayback
    }

    /**
     * Determine if on loaded [Media] in the view is the current owner of the [Playback].
     *
     * @return True if the holder's media is the current one, it is playing or buffering and not casting
     */
    fun isActivePlayer(
        playerHolder: IBaseAdvertVideoViewHolder
    ): Boolean {
        with(exoPlayback.playbackStates) {
            val playing = isPlaying
            // 2 is the buffering playback state
            val buffering = playbackState == SznExo2.Types.PLAYBACK_STATE_BUFFERING
            val casting = isCasting
            return exoPlayback.currentMedia != null &&
                playerHolder.media == exoPlayback.currentMedia &&
                (playing || buffering) &&
                !casting
        }
    }

    /**
     * @return True if the exoPlayback is yet playing something.
     */
    fun isPlaying(): Boolean {
        return exoPlayback.playbackStates.isPlaying
    }

    /**
     * @return True if prepared and passed [media] and [playerWidget] are matching.
     */
    open fun isPreparedMediaAndWidget(media: Media, playerWidget: PlayerWidget): Boolean {
        return media == preparedMedia && playerWidget == preparedWidget
    }

    /**
     * Pauses player for passed [media] only when it's currently used for playback.
     */
    @Synchronized
    open fun pausePlayback(media: Media?) {
        // Only the media is compared, not the widget.
        if (exoPlayback.currentMedia == media) {
            pausePlayback()
        }
    }

    /**
     * Pauses currentManager's player.
     */
    @Synchronized
    fun pausePlayback() {
        if (exoPlayback.playbackStates.isPlaying) {
            // The position is cached only when the player is actually playing. Pausing an already
            // paused player therefore leaves the cache untouched.
            cacheCurrentPlaybackParameters()
            exoPlayback.pause()
        }
    }

    /**
     * Stops playback for passed [media] only when it's currently used for playback.
     */
    @Synchronized
    open fun stopPlayback(media: Media?) {
        if (exoPlayback.currentMedia == media) {
            stopPlayback()
        }
    }

    /**
     * Stops currentManager's player and clears prepared media and widget.
     */
    @Synchronized
    open fun stopPlayback() {
        // With the prepared pair cleared, later calls that use preparedMedia and preparedWidget
        // pass nulls.
        preparedMedia = null
        preparedWidget = null
        exoPlayback.stop()
    }

    /**
     * Prepares [media] and [playerWidget] for playing and sets them to exoPlayback.
     *
     * Complex method that checks currently prepared and started playback.
     * Handles swapping of [playerWidget] (always).
     * Handles swapping of [media] when it differs from the current one.
     *
     * @return True if the playback is prepared, false if media or widget is null or it is already playing.
     */
    @Synchronized
    open fun preparePlayback(media: Media?, playerWidget: PlayerWidget?): Boolean {
        // Both the remembered pair and the player's actual pair are checked, because the player
        // may have been pointed elsewhere since this pair was prepared. Returning true lets
        // requestPlayback still call play.
        if (media != null && playerWidget != null &&
            media == preparedMedia && playerWidget == preparedWidget &&
            // Always combine with actual exoPlayback properties
            media == exoPlayback.currentMedia && playerWidget == exoPlayback.playerWidget) {
            Log.d(logTag, "preparePlayback() playback is already prepared and set to exoPlayback")
            return true
        }

        if (media == null || playerWidget == null) {
            Log.e(logTag, "requestPlayback() media or playerWidget is null")
            return false
        }

        // When the same pair is already playing, false keeps requestPlayback from calling play
        // again.
        if (exoPlayback.playbackStates.isPlaying &&
            exoPlayback.currentMedia == media &&
            exoPlayback.playerWidget == playerWidget) {
            Log.d(logTag, "preparePlayback() playback is already playing")
            return false
        }

        val oldWidget = exoPlayback.playerWidget

        // The player keeps the same media and its position, so only the view moves. There is no
        // setMedia and no seek to a cached position.
        val isChangingOnlyWidgets = exoPlayback.currentMedia == media

        if (isChangingOnlyWidgets) {
            preparedMedia = media
            preparedWidget = playerWidget
            if (oldWidget != playerWidget) {
                exoPlayback.switchViewWithMedia(oldWidget, playerWidget)
            }
            if (!exoPlayback.playbackStates.isPlaying) {
                exoPlayback.prepare()
                // Playing itself has to be requested by the caller
            }
        } else {
            // Just to keep "correct" state to be cached
            cacheCurrentPlaybackParameters()

            preparedMedia = media
            preparedWidget = playerWidget

            // Mute is read from the player only when it held media. Otherwise the manager's own
            // value, initially true, is kept.
            if (exoPlayback.currentMedia != null) {
                isMuted = exoPlayback.isMuted
            }

            // Media with no cached position starts at 0. Its parameters may be null.
            val playbackPosition: Long = mediaPositions[media.mediaLink] ?: 0
            val playbackParams = mediaPlaybackParams[media.mediaLink]

            // The first widget is attached with withView. Later widgets are swapped with
            // switchViewWithMedia.
            if (oldWidget == null) {
                exoPlayback.withView(playerWidget)
            } else {
                exoPlayback.switchViewWithMedia(oldWidget, playerWidget)
            }

            exoPlayback.setMedia(media, playbackPosition, playbackParams)

            // The manager's mute state is reapplied to the new media, so muting carries across
            // media changes.
            if (exoPlayback.isMuted != isMuted) {
                exoPlayback.setMute(isMuted)
            }

            if (!exoPlayback.playbackStates.isPlaying) {
                exoPlayback.prepare()
                // Playing itself has to be requested by the caller
            }
        }
        return true
    }

    /**
     * Prepares [preparedMedia] and [preparedWidget] for playing and sets them to exoPlayback.
     *
     * @return True if the playback is prepared, see [preparePlayback].
     */
    @Synchronized
    fun prepareCurrentManagerPlayback(): Boolean {
        return preparePlayback(preparedMedia, preparedWidget)
    }

    /**
     * Requests playback of [media] and [playerWidget] and starts playing.
     */
    @Synchronized
    open fun requestPlayback(media: Media?, playerWidget: PlayerWidget?) {
        if (preparePlayback(media, playerWidget)) {
            resumePlayback()
        }
    }

    /**
     * Pauses currentManager's player.
     */
    @Synchronized
    fun pauseCurrentManagerPlayback() {
        pausePlayback(preparedMedia)
    }

    /**
     * Requests playback of [preparedMedia] and [preparedWidget] and starts playing.
     */
    @Synchronized
    fun resumeCurrentManagerPlayback() {
        requestPlayback(preparedMedia, preparedWidget)
    }

    /**
     * Start playing current set playback.
     */
    @Synchronized
    fun resumePlayback() {
        // play is called only when the player is not already playing.
        if (!exoPlayback.playbackStates.isPlaying) {
            exoPlayback.play()
        }
    }

    override val logTag: String
        get() = this::class.java.simpleName
}
