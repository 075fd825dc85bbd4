/*
 * Drives media playback through one Media3 ExoPlayer and, when a Cast context exists, a
 * CastPlayer, exposing both behind the Playback, PlaybackStateHolder and AdActionHandler
 * interfaces. Construction builds the player pipeline, analytics, and an optional MediaSession and
 * PlayerNotificationManager, each chosen by the Initializer flags. Control and query calls go to
 * currentPlayer, which toggleCast swaps between the two players while moving listeners, position
 * and speed across. setMedia is the entry point for content: it rebuilds the Media, picks a stored
 * download request or a converted MediaItem, and sets up previews, outstream ads and muting. State
 * changes reach every listener in listenersHolder, mostly with a fresh snapshot, and release ends
 * the instance.
 */
package cz.obrirel.exo2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.widget.TextView
import android.widget.Toast

import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import cz.obrirel.exo2.iface.AdActionHandler
import cz.obrirel.exo2.iface.AdHolder
import cz.obrirel.exo2.iface.Initializer
import cz.obrirel.exo2.iface.ListenersHolder
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.NotificationConstruction
import cz.obrirel.exo2.iface.Playback
import cz.obrirel.exo2.iface.PlaybackStateHolder
import cz.obrirel.exo2.iface.PlaybackStatesSnapshot
import cz.obrirel.exo2.iface.PlayerListener
import cz.obrirel.exo2.iface.PlayerWidget
import cz.obrirel.exo2.iface.SznPlaybackParameters
import cz.obrirel.exo2.iface.TrackTypeFormat
import cz.obrirel.exo2.model.DefaultAnalyticsHitListener
import cz.obrirel.exo2.model.DefaultMediaDescriptionAdapter
import cz.obrirel.exo2.model.DefaultSznExo2BaseMediaSource
import cz.obrirel.exo2.model.DefaultSznExo2CastSessionAvailabilityListener
import cz.obrirel.exo2.model.DefaultSznExo2ListenersHolder
import cz.obrirel.exo2.model.DefaultSznExo2Media
import cz.obrirel.exo2.model.DefaultSznExo2MediaItemConverter
import cz.obrirel.exo2.model.DefaultSznExo2MediaPreview
import cz.obrirel.exo2.model.DefaultSznExo2MediaSessionCallback
import cz.obrirel.exo2.model.DefaultSznExo2MediaSourceFactory
import cz.obrirel.exo2.model.DefaultSznExo2NotificationConstruction
import cz.obrirel.exo2.model.DefaultSznExo2NotificationListener
import cz.obrirel.exo2.model.DefaultSznExo2NotificationMediaImageListener
import cz.obrirel.exo2.model.DefaultSznExo2PlaybackParameters
import cz.obrirel.exo2.model.DefaultSznExo2PlaybackStatesSnapshot
import cz.obrirel.exo2.model.DefaultSznExo2PlayerAnalyticsListener
import cz.obrirel.exo2.model.DefaultSznExo2PlayerListener
import cz.obrirel.exo2.model.ad.DefaultSznExo2AdsLoader
import cz.obrirel.exo2.model.ad.DefaultSznExo2VastHolder
import cz.obrirel.exo2.model.ad.SznExo2AdGroup
import cz.obrirel.exo2.widget.WidgetUtils
import cz.obrirel.exo2.widget.bind.ViewHierarchyBinding

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedList
import java.util.Objects
import java.util.concurrent.TimeUnit

import androidx.media3.cast.CastPlayer
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.util.NotificationUtil
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.exoplayer.util.EventLogger
import androidx.media3.session.MediaSession
import androidx.media3.common.AdViewProvider
import androidx.media3.ui.PlayerNotificationManager
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * Also receives clicks from the ad overlay view group through ViewHierarchyBinding. The
 * initializer supplies the app context, the feature flags and the optional constructions that the
 * property initialisers and init read.
 */
class SznExo2Playback(
    private val initializer: Initializer
) : Playback,
    PlaybackStateHolder,
    AdActionHandler,
    ViewHierarchyBinding.AdOverlayViewGroupClickListener {

    /**
     * Set by createAdsLoader or, for media with a VAST holder, by setMedia. While it is null,
     * every reader uses a safe call, so ad queries return empty arrays, zero or null.
     */
    internal var adsLoader: DefaultSznExo2AdsLoader? = null
        private set

    /**
     * The media last built by setMedia. release and switchViewWithMedia clear it, and saveState
     * and restoreState carry it across a Bundle.
     */
    private var media: Media? = null
    /**
     * Mirrors the volume chosen in setMute; applyAudioAttributes reads it to switch off audio
     * focus handling while muted.
     */
    private var mute: Boolean = false

    /**
     * Holds the parameters handed to setMedia; setMedia only stores them. toggleCast calls
     * setMedia without this argument.
     */
    internal var pendingInitPlaybackParams: SznPlaybackParameters? = null

    private var playerWidget: PlayerWidget? = null
    /**
     * Filled by saveState or setSavedState and consumed once by restoreState, which clears it
     * after a media has been restored.
     */
    private var savedState: Bundle? = null

    /**
     * Starts true and is written only through toggleMediaSessionControls.
     */
    internal var sessionControlsEnabled: Boolean = true
        private set

    /**
     * Created only when the initializer turns on analytics handling; it is then registered as one
     * more listener in listenersHolder.
     */
    private var playerAnalyticsHitListener: PlayerListener? = null
    private var mediaSession: MediaSession? = null
    private var playerNotificationConstruction: NotificationConstruction? = null

    /**
     * Null unless notification handling is on. prepare and toggleNotificationPlayerConnection
     * attach it to exoPlayer, while stop and release detach it.
     */
    internal var playerNotificationManager: PlayerNotificationManager? = null

    /**
     * Every event broadcast in this class iterates the listeners of this holder, whether the
     * initializer supplied it or the default was built.
     */
    internal val listenersHolder: ListenersHolder =
        initializer.initListenersHolder ?: DefaultSznExo2ListenersHolder()

    /**
     * Kotlin runs these property initialisers top to bottom, so objects that receive this here see
     * the later fields still unset during construction.
     */
    internal val defaultSznExo2ImageListener = DefaultSznExo2NotificationMediaImageListener(this)

    private val defaultRenderersFactory = SznRenderersFactory(initializer.appContext)
    /**
     * setTrackTypeFormat rebuilds the parameters of this selector, and applyAudio and applyVideo
     * read its currentMappedTrackInfo, which stays null until tracks have been mapped.
     */
    internal val defaultTrackSelector = DefaultTrackSelector(
        initializer.appContext,
        DefaultTrackSelector.Parameters.DEFAULT,
        AdaptiveTrackSelection.Factory()
    )
    /**
     * Shared by ExoPlayer and by the cast branch of setMedia, which creates media sources from it
     * directly.
     */
    internal val defaultSznExo2MediaSourceFactory = DefaultSznExo2MediaSourceFactory(
        this,
        initializer.appContext
    )
    private val defaultLoadControl = DefaultLoadControl()

    // Initial bitrate estimates keyed by network type.
    private val defaultBandwidthMeter: DefaultBandwidthMeter = run {
        val unset: Long = -9223372036854775807L
        val builder = DefaultBandwidthMeter.Builder(initializer.appContext)
        // Only NETWORK_TYPE_UNKNOWN gets a concrete estimate, 1,000,000 bits per second; the loop
        // gives each listed type the unset value.
        builder.setInitialBitrateEstimate(C.NETWORK_TYPE_UNKNOWN, 1000000L)
        for (networkType in intArrayOf(C.NETWORK_TYPE_WIFI, C.NETWORK_TYPE_2G, C.NETWORK_TYPE_3G, C.NETWORK_TYPE_4G, C.NETWORK_TYPE_5G_NSA, C.NETWORK_TYPE_5G_SA, C.NETWORK_TYPE_ETHERNET)) {
            builder.setInitialBitrateEstimate(networkType, unset)
        }
        builder.build()
    }

    /**
     * Passed to the player builder, so it reports exoPlayer's events. toggleCast adds
     * analyticsListener to it or removes it, depending on which player is active.
     */
    internal val analyticsCollector = DefaultAnalyticsCollector(androidx.media3.common.util.Clock.DEFAULT)

    // Builds the player with the seek increments of the notification construction.
    private val exoPlayer: ExoPlayer = run {
        val builder = ExoPlayer.Builder(
            initializer.appContext,
            defaultRenderersFactory,
            defaultSznExo2MediaSourceFactory,
            defaultTrackSelector,
            defaultLoadControl,
            defaultBandwidthMeter,
            analyticsCollector
        )
        // Both seek increments fall back to TEN_SEC_MS; the builder checks them to be positive.
        builder.setSeekBackIncrementMs(
            initializer.notificationConstruction?.seekBackIncrementMs ?: SznExo2.Consts.TEN_SEC_MS
        )
        builder.setSeekForwardIncrementMs(
            initializer.notificationConstruction?.seekForwardIncrementMs ?: SznExo2.Consts.TEN_SEC_MS
        )
        // The built player uses the calling thread's looper as its application looper, or the main
        // looper if that thread has none, so calls to it must come from that thread.
        builder.build()
    }

    /**
     * Reports the cast-handling flag before the context is requested. A null context leaves
     * castPlayer null and disables casting for this instance.
     */
    private val castContext: CastContext? = run {
        SznExo2.Cast.setAppCastAvailability(initializer.hasPlayerHandleCast())
        SznExo2.Cast.getCastContext(initializer.appContext)
    }

    private val castContextId = initializer.castContextId

    /**
     * The player exists only with a cast context and converts MediaItems through
     * DefaultSznExo2MediaItemConverter.
     */
    private val castPlayer: CastPlayer? = if (castContext != null)
        CastPlayer(castContext, DefaultSznExo2MediaItemConverter(this))
    else null

    private val playerListener = DefaultSznExo2PlayerListener(this)
    private val analyticsListener = DefaultSznExo2PlayerAnalyticsListener(this)

    /**
     * Starts as exoPlayer and is replaced only in toggleCast. Control and query methods go through
     * it, so while casting they act on the receiver.
     */
    internal var currentPlayer: Player = exoPlayer
        private set

    /**
     * Starts at the default speed and speed list. It is registered as a listener, and the preview
     * methods notify it through onPreviewChanged.
     */
    private val playbackParams = DefaultSznExo2PlaybackParameters(
        SznExo2.Consts.DEFAULT_PLAYBACK_SPEED,
        SznExo2.Consts.DEFAULT_PLAYBACK_SPEEDS
    ).also {
        listenersHolder.registerListener(it)
    }

    /**
     * setMedia looks up this index by media link, so downloaded content plays from its stored
     * request.
     */
    private val downloadIndex = DefaultDownloadIndex(StandaloneDatabaseProvider(initializer.appContext))

    private val hasPlayerHandleAds: Boolean
    private val hasPlayerHandleAudioFocus: Boolean

    /**
     * currentPlayer is still exoPlayer here, so listeners, speed and audio attributes are applied
     * to the local player only.
     */
    init {
        hasPlayerHandleAds = initializer.hasPlayerHandleAdClicks()

        hasPlayerHandleAudioFocus = initializer.hasPlayerHandleAudioFocus()

        val player = exoPlayer
        player.addListener(playerListener)

        val currentParameters = player.getPlaybackParameters()
        // Keeps the player's current pitch and replaces only the speed, using the default held by
        // playbackParams.
        player.setPlaybackParameters(PlaybackParameters(playbackParams.playbackSpeed, currentParameters.pitch))

        // mute is false at this point, so audio focus handling follows the initializer flag.
        applyAudioAttributes()

        player.setHandleAudioBecomingNoisy(initializer.hasPlayerHandleBecomingNoisy())

        // With logging on, a null or blank tag falls back to the tag "EventLogger". With logging
        // off, no EventLogger is added.
        initializer.eventLoggerTag.let {
            if (initializer.isEventLoggerEnable && it != null && it.isNotBlank()) {
                analyticsCollector.addListener(EventLogger(it))
            } else if (initializer.isEventLoggerEnable) {
                analyticsCollector.addListener(EventLogger("EventLogger"))
            }
        }

        analyticsCollector.addListener(analyticsListener)

        if (initializer.hasPlayerHandleAnalytics()) {
            playerAnalyticsHitListener = DefaultAnalyticsHitListener()
        }

        // Nothing is registered when analytics handling is off.
        playerAnalyticsHitListener?.let { listenersHolder.registerListener(it) }

        if (initializer.hasPlayerHandleMediaSession()) {
            val mediaSessionConstruction = initializer.mediaSessionConstruction

            val context = initializer.appContext

            val sessionId: String
            var activityIntent: PendingIntent?
            if (mediaSessionConstruction != null) {
                sessionId = mediaSessionConstruction.sessionId
                activityIntent = mediaSessionConstruction.activityIntent
                if (activityIntent != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        require(activityIntent.isActivity)
                    }
                } else {
                    activityIntent = null
                }
            } else {
                sessionId = ""
                activityIntent = null
            }

            // The session is bound to exoPlayer, and toggleCast does not rebind it to the cast
            // player.
            val sessionBuilder = MediaSession.Builder(context, player)
                .setId(sessionId)
                .setCallback(DefaultSznExo2MediaSessionCallback(this))
            activityIntent?.let { sessionBuilder.setSessionActivity(it) }
            mediaSession = sessionBuilder.build()
        }

        if (initializer.hasPlayerHandleNotification()) {
            val construction = initializer.notificationConstruction
                ?: DefaultSznExo2NotificationConstruction(this)
            playerNotificationConstruction = construction

            val context = initializer.appContext
            val notificationId = construction.notificationId
            val channelId = if (construction.channelResId != 0) initializer.appContext.getString(construction.channelResId) else ""
            // The notification id is checked to be greater than zero. The channel is created only
            // when channelResId is non-zero; with zero no channel id is looked up.
            require(notificationId > 0)
            val channelResId = construction.channelResId
            val adapter = DefaultMediaDescriptionAdapter(this)
            val listener = DefaultSznExo2NotificationListener(this)
            val smallIconResId = construction.smallIconResId
            if (channelResId != 0) {
                NotificationUtil.createNotificationChannel(context, channelId, channelResId, 0, NotificationUtil.IMPORTANCE_LOW)
            }
            // The manager is built without a player. prepare attaches exoPlayer later, so no
            // notification shows before playback is prepared.
            val notificationManager = PlayerNotificationManager.Builder(context, notificationId, channelId, adapter)
                .setNotificationListener(listener)
                .setSmallIconResourceId(smallIconResId)
                .build()
            // The platform session token of the media session goes to the notification.
            mediaSession?.let {
                notificationManager.setMediaSessionToken(it.platformToken)
            }
            playerNotificationManager = notificationManager
        } else {
            playerNotificationManager = null
        }

        // Registered here and unregistered in release with the same id, so each instance holds
        // exactly one registration.
        SznExo2.Cast.registerCastContextId(castContextId)

        // Lets cast session changes reach this playback; release clears the listener before the
        // cast player is released.
        castPlayer?.setSessionAvailabilityListener(DefaultSznExo2CastSessionAvailabilityListener(this))
    }

    /**
     * Null whenever there is no cast context, no current cast session or no remote client for that
     * session.
     */
    private fun getRemoteMediaClient(): RemoteMediaClient? =
        castContext?.sessionManager?.currentCastSession?.remoteMediaClient

    /**
     * Asks listeners to prepare native adverts only during local playback, and only when
     * isVastHolderAvailable reports true.
     */
    internal fun prepareVastHolder() {
        if (!isCasting() && isVastHolderAvailable()) {
            listenersHolder.listeners.forEach {
                it.onPrepareNativeAdverts(getPlaybackStates())
            }
        }
    }

    /**
     * While muted, the player is told not to manage audio focus; otherwise the initializer flag
     * decides. Example: the focus flag true and mute true gives false.
     */
    override fun applyAudioAttributes() {
        currentPlayer.setAudioAttributes(AudioAttributes.DEFAULT, if (isMuted()) false else hasPlayerHandleAudioFocus)
    }

    /**
     * The click target is the VAST holder's videoClick when a holder is available; otherwise it is
     * the click-through URI of the loader's ad at the current group and index. With no target
     * nothing happens. With one, the browser is opened only if the initializer lets the player
     * handle ad clicks and an activity resolves the intent, but listeners hear onAdClicked either
     * way.
     */
    override fun clickAd(context: Context) {
        val click: String? = if (isVastHolderAvailable()) {
            getVastHolder()?.videoClick
        } else {
            adsLoader?.let {
                val ad = it.getCurrentAd(
                    getPlaybackStates().getAdGroupIndex(),
                    getPlaybackStates().getAdIndexInAdGroup()
                )
                ad?.videoClick?.clickThrough?.uri
            }
        }

        if (click != null) {
            if (hasPlayerHandleAds) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(click.trim())
                ).apply {
                    // NEW_TASK is needed because the given context may not be an activity;
                    // startActivity from a non-activity context requires it.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addCategory(Intent.CATEGORY_BROWSABLE)
                }
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                }
            }
            getListenersHolder().listeners.forEach {
                it.onAdClicked(getPlaybackStates())
            }
        }
    }

    /**
     * Each call builds a new loader and makes it the one that ad queries, skipAd and release use.
     */
    internal fun createAdsLoader(context: Context): AdsLoader {
        adsLoader = DefaultSznExo2AdsLoader(this, context)
        return adsLoader!!
    }

    override fun endCastSession() {
        val castContext = this.castContext
        if (castContext != null) {
            // Passing true also stops casting on the receiver, not just the local session.
            castContext.sessionManager.endCurrentSession(true)
        }
    }

    override fun fastForward(step: Long) {
        // No bounds are checked here. Example: position 55,000 ms and step 10,000 ms seeks to
        // 65,000 ms.
        currentPlayer.seekTo(currentPlayer.currentPosition + step)
    }

    /**
     * Acts only on a started or paused preview and never while casting. It marks the preview
     * finished, informs playbackParams, unmutes, resumes playback if it is not playing, and then
     * tells listeners.
     */
    override fun finishPreview() {
        if (isCasting()) return

        getPreview()?.also {
            if (it.state.isStarted || it.state.isPaused) {
                it.state = DefaultSznExo2MediaPreview.DefaultSznExo2MediaPreviewState.FINISHED

                playbackParams.onPreviewChanged(it)

                setMute(false)
                if (!isPlaying()) play()

                listenersHolder.listeners.forEach {
                    it.onPreviewFinished()
                }
            }
        }
    }

    override fun getAdActionHandler(): AdActionHandler = this

    override fun getAdGroupIndex(): Int = currentPlayer.currentAdGroupIndex

    override fun getAdGroups(): Array<SznExo2AdGroup> {
        return adsLoader?.adGroups?.toTypedArray() ?: arrayOf()
    }

    override fun getAdIndexInAdGroup(): Int = currentPlayer.currentAdIndexInAdGroup

    /**
     * Reads the time of the current ad group from the current period. A time of 0 gives 1,
     * Long.MIN_VALUE (Media3's end-of-source marker) gives 2's neighbour 3, and any other time
     * gives 2; 0 means no ad is playing. Example: a group at 30,000,000 µs yields 2.
     */
    override fun getAdType(): Int {
        if (currentPlayer.isPlayingAd) {
            val currentPeriodIndex = currentPlayer.currentPeriodIndex
            val currentAdGroupIndex = currentPlayer.currentAdGroupIndex
            val timeline = currentPlayer.currentTimeline
            val period = timeline.getPeriod(currentPeriodIndex, Timeline.Period(), false)
            val adGroupTimeUs = period.getAdGroupTimeUs(currentAdGroupIndex)
            return when (adGroupTimeUs) {
                0L -> 1
                Long.MIN_VALUE -> 3
                else -> 2
            }
        }

        return 0
    }

    /**
     * Falls back to a provider with no ad view group when there is no widget or its view is not a
     * Media3 PlayerView.
     */
    val adViewProvider: AdViewProvider
        get() = playerWidget?.playerView as? PlayerView ?: AdViewProvider { null }

    override fun getAdsCountInAdGroup(): Int = adsLoader?.getAdsCountForAdGroup(getAdGroupIndex()) ?: 0

    /**
     * Converts each ad's start from microseconds to milliseconds, so 15,000,000 µs becomes 15,000
     * ms. Without a loader the array is empty.
     */
    override fun getAdsStartPositionsMs(): LongArray {
        return adsLoader?.getAllAds()?.map {
            TimeUnit.MICROSECONDS.toMillis(it.startTimeUs)
        }?.toLongArray() ?: longArrayOf()
    }

    override fun getBufferedMs(): Long = currentPlayer.bufferedPosition

    override fun getCastContextId(): String = castContextId

    /**
     * -1 signals that there is no cast context.
     */
    override fun getCastState(): Int = castContext?.castState ?: -1

    override fun getContentBufferedMs(): Long = currentPlayer.contentBufferedPosition

    override fun getContentDurationMs(): Long = currentPlayer.contentDuration

    override fun getContentPositionMs(): Long = currentPlayer.contentPosition

    override fun getCurrentAdHolder(): AdHolder? =
        adsLoader?.getCurrentAd(getAdGroupIndex(), getAdIndexInAdGroup())

    override fun getCurrentMedia(): Media? = media

    /**
     * For live streams on a receiver, the end of the approximate live seekable range serves as the
     * duration. The player's own duration is used when there is no remote client or that value is
     * null.
     */
    override fun getDurationMs(): Long =
        if (isCasting() && isLive())
            (getRemoteMediaClient()?.approximateLiveSeekableRangeEnd ?: currentPlayer.duration)
        else currentPlayer.duration

    /**
     * The looper of ExoPlayer's internal playback thread, which is separate from the application
     * looper below.
     */
    internal val exoPlaybackLooper: Looper
        get() = exoPlayer.playbackLooper

    override fun getListenersHolder(): ListenersHolder = listenersHolder

    override fun getMediaSessionToken(): Any? =
        mediaSession?.platformToken

    override fun getPlayWhenReady(): Boolean = currentPlayer.playWhenReady

    override fun getPlaybackParameters(): SznPlaybackParameters = playbackParams.copy()

    override fun getPlaybackState(): Int = currentPlayer.playbackState

    /**
     * Builds a new snapshot on each call by reading the current state through this holder; take a
     * single snapshot when several values must agree.
     */
    override fun getPlaybackStates(): PlaybackStatesSnapshot =
        DefaultSznExo2PlaybackStatesSnapshot.Builder().buildUpon(this)

    /**
     * The looper on which currentPlayer must be called; it changes whenever toggleCast replaces
     * currentPlayer.
     */
    internal val playerAppLooper: Looper
        get() = currentPlayer.applicationLooper

    override fun getPlayerWidget(): PlayerWidget? = playerWidget

    override fun getPositionMs(): Long = currentPlayer.currentPosition

    override fun getPreview(): DefaultSznExo2MediaPreview? = media?.preview

    override fun getSavedState(): Bundle? = savedState

    override fun getVastHolder(): DefaultSznExo2VastHolder? = media?.vastHolder

    override fun isCastSessionAvailable(): Boolean = castPlayer != null && castPlayer.isCastSessionAvailable

    /**
     * True only when the cast player is the active player, not merely when a cast session exists;
     * isCastSessionAvailable covers that case.
     */
    override fun isCasting(): Boolean = castPlayer != null && currentPlayer == castPlayer

    override fun isLive(): Boolean = currentPlayer.isCurrentMediaItemLive

    override fun isLoading(): Boolean = currentPlayer.isLoading

    override fun isMuted(): Boolean = mute

    /**
     * True for live content within LIVE_PLAYBACK_MAXIMUM_OFFSET of the duration. Example: duration
     * 60,000 and position 58,000 leave a gap of 2,000 that is compared against that offset.
     */
    override fun isOnLiveEdge(): Boolean =
        getDurationMs() - getPositionMs() < SznExo2.Consts.LIVE_PLAYBACK_MAXIMUM_OFFSET && isLive()

    override fun isPlaying(): Boolean = currentPlayer.isPlaying

    override fun isPlayingAd(): Boolean = currentPlayer.isPlayingAd

    override fun onFullscreenClick(fullscreen: Boolean) {
        playerWidget?.activateFullscreen(fullscreen)
    }

    override fun onMuteClick(isMute: Boolean) {
        setMute(isMute)
    }

    override fun pause() {
        currentPlayer.pause()
    }

    /**
     * Only a started preview can be paused, and never while casting. Pausing stops currentPlayer
     * as well, so the content pauses with the preview.
     */
    override fun pausePreview() {
        if (isCasting()) return

        getPreview()?.also {
            if (it.state.isStarted) {
                it.state = DefaultSznExo2MediaPreview.DefaultSznExo2MediaPreviewState.PAUSED

                playbackParams.onPreviewChanged(it)

                currentPlayer.pause()
                listenersHolder.listeners.forEach {
                    it.onPreviewPaused()
                }
            }
        }
    }

    override fun play() {
        // An idle player is prepared first, so play also works after stop or before any prepare
        // call.
        if (currentPlayer.playbackState == Player.STATE_IDLE) prepare()
        currentPlayer.play()
    }

    override fun prepare() {
        // The notification manager is attached to exoPlayer even when currentPlayer is the cast
        // player.
        playerNotificationManager?.setPlayer(exoPlayer)
        currentPlayer.prepare()
    }

    /**
     * Clears media, detaches the notification, releases the session with any exception swallowed,
     * detaches cast availability, and releases the ads loader, the cast player and exoPlayer
     * before unregistering the cast id. The released players must not be used afterwards.
     */
    override fun release() {
        media = null

        playerNotificationManager?.setPlayer(null)

        mediaSession?.let {
            try {
                it.release()
            } catch (e: Exception) {
                // Ignore exception
            }
        }

        castPlayer?.setSessionAvailabilityListener(null)

        adsLoader?.release()

        // Detaches the cast session listener and ends the current cast session.
        castPlayer?.release()

        exoPlayer.release()

        SznExo2.Cast.unregisterCastContextId(castContextId)
    }

    /**
     * Does nothing unless a media parcel is stored. The saved position defaults to 0 and the saved
     * parameters may be null. Clearing savedState afterwards makes a second call a no-op.
     */
    override fun restoreState() {
        savedState?.getParcelable<Media>("media")?.also {
            setMedia(
                it, savedState?.getLong("position") ?: 0L,
                savedState?.getParcelable<DefaultSznExo2PlaybackParameters>("playbackParameters")
            )
            savedState = null
        }
    }

    override fun rewind(step: Long) {
        // Example: position 5,000 ms and step 10,000 ms requests -5,000 ms, and no clamping
        // happens here.
        currentPlayer.seekTo(currentPlayer.currentPosition - step)
    }

    override fun saveState() {
        // Writes the keys media, position and playbackParameters, which restoreState reads back
        // under the same names.
        savedState = Bundle().apply {
            putParcelable("media", media)
            putLong("position", getPositionMs())
            putParcelable("playbackParameters", playbackParams)
        }
    }

    override fun seekTo(positionMs: Long) {
        currentPlayer.seekTo(positionMs)
    }

    override fun seekToDefaultPosition() {
        // For live casting it seeks to the approximate end of the seekable range, and does nothing
        // when there is no remote client or no value.
        if (isCasting() && isLive()) {
            getRemoteMediaClient()?.approximateLiveSeekableRangeEnd?.let { currentPlayer.seekTo(it) }
        } else {
            currentPlayer.seekToDefaultPosition()
        }
    }

    override fun setMedia(
        media: Media, positionMs: Long,
        playbackParameters: SznPlaybackParameters?
    ) {
        media.toString()

        val builder = DefaultSznExo2Media.Builder(media)
        // Hands remAdvertPositions the adverts that start in [0, positionMs). Example: adverts at
        // 0, 30,000 and 90,000 ms with positionMs 45,000 pass the first two; with positionMs 0 the
        // list is empty.
        builder.remAdvertPositions(
            media.advertPositions?.filter { it.startAtMs in 0..<positionMs }
                ?: emptyList()
        )
        val mm = builder.build()
        this.media = mm
        if (mm == null) return

        val preview = mm.preview
        // Starting at or past the preview length marks the preview finished, so startPreview,
        // which needs the init state, will not start it.
        if (preview != null && positionMs >= preview.durationMs) {
            mm.preview?.state =
                DefaultSznExo2MediaPreview.DefaultSznExo2MediaPreviewState.FINISHED
        }

        // Media with a VAST holder loops its single item; all other media play once.
        if (mm.vastHolder != null) {
            currentPlayer.repeatMode = Player.REPEAT_MODE_ONE
        } else {
            currentPlayer.repeatMode = Player.REPEAT_MODE_OFF
        }

        playerWidget?.withMedia(mm)
        // Stored for later use; this method does not apply the parameters to the player.
        pendingInitPlaybackParams = playbackParameters

        // While casting, a copy of the media is built in which flag 2, when set, is replaced by
        // flag 16. Locally the media is used unchanged.
        val castMedia = if (isCasting()) {
            val castBuilder = DefaultSznExo2Media.Builder(mm)
            if ((mm.sdnFlags and 2) != 0) {
                castBuilder.remSdnFlag(2)
                castBuilder.addSdnFlag(16)
            }
            castBuilder.build()
        } else mm

        // A downloaded media is played from its download request.
        val download = downloadIndex.getDownload(mm.mediaLink)
        val request = download?.request
        val mediaItem: MediaItem = if (request != null) {
            request.toMediaItem()
        } else {
            SznExo2.Factory.convertMediaToMediaItem(castMedia)
        }

        // For a DefaultSznExo2BaseMediaSource, the cast player receives the item asynchronously:
        // once constructMediaSource delivers a source, setMediaItem is posted to the application
        // looper, and a null result sets nothing. Either way the local steps below, muting and
        // outstream ads, are skipped.
        if (isCasting()) {
            val mediaSource = defaultSznExo2MediaSourceFactory.createMediaSource(mediaItem)
            val source = mediaSource as? DefaultSznExo2BaseMediaSource
            if (source != null) {
                source.constructMediaSource { resolvedSource ->
                    resolvedSource?.mediaItem?.let { resolvedItem ->
                        Handler(currentPlayer.applicationLooper).post {
                            currentPlayer.setMediaItem(resolvedItem, positionMs)
                        }
                    }
                }
                return
            }
            currentPlayer.setMediaItem(mediaSource.mediaItem, positionMs)
            return
        }

        // VAST media and a preview still in its init state both start muted; setMute reapplies
        // audio attributes again once mute is stored.
        if (isVastHolderAvailable()) {
            applyAudioAttributes()
            setMute(true)
        } else if (mm.preview?.state?.isInit == true) {
            applyAudioAttributes()
            setMute(true)
        }
        // VAST media gets a fresh loader on the app context, started in outstream mode before the
        // item is set.
        if (isVastHolderAvailable()) {
            adsLoader = DefaultSznExo2AdsLoader(this, initializer.appContext)
            adsLoader!!.startWithOutstream()
        }
        currentPlayer.setMediaItem(mediaItem, positionMs)
    }

    /**
     * Volume is only ever 0 or 1. The flag is stored first because applyAudioAttributes reads it,
     * and every listener gets onAudioMuteChange with a snapshot taken after the change.
     */
    override fun setMute(enable: Boolean) {
        mute = enable

        currentPlayer.setVolume(
            if (enable) {
                0.0f
            } else {
                1.0f
            }
        )
        applyAudioAttributes()

        playerWidget?.setMuted(enable)

        listenersHolder.listeners.forEach {
            it.onAudioMuteChange(enable, getPlaybackStates())
        }
    }

    override fun setPlaybackSpeed(speed: Float) {
        // Near the live edge the speed is capped at LIVE_PLAYBACK_MAXIMUM_SPEED; elsewhere any
        // value passes. The pitch is kept, and playbackParams is not updated here.
        val normalizedSpeed = if (
            isOnLiveEdge() &&
            speed > SznExo2.Consts.LIVE_PLAYBACK_MAXIMUM_SPEED
        ) {
            SznExo2.Consts.LIVE_PLAYBACK_MAXIMUM_SPEED
        } else speed

        val playbackParameters = currentPlayer.playbackParameters
        currentPlayer.setPlaybackParameters(PlaybackParameters(normalizedSpeed, playbackParameters.pitch))
    }

    override fun setSavedState(savedState: Bundle?) {
        this.savedState = savedState
    }

    /**
     * Builds new selector parameters from the current ones. trackType 1, 2 and 3 go to applyAudio,
     * applyVideo and applyText, and any other value leaves them as they were. While casting, text
     * choices also go to the receiver. Only text changes are reported to listeners.
     */
    override fun setTrackTypeFormat(trackTypeFormat: TrackTypeFormat) {
        val params = defaultTrackSelector.parameters.let { nmParams ->
            nmParams.buildUpon().apply {
                when (trackTypeFormat.trackType) {
                    1 -> {
                        applyAudio(this@SznExo2Playback, this, trackTypeFormat)
                    }

                    2 -> {
                        applyVideo(this@SznExo2Playback, trackTypeFormat, this)
                    }

                    3 -> {
                        applyText(this, trackTypeFormat)
                    }
                }
            }
        }

        if (isCasting()) {
            applyCastTracks(trackTypeFormat, this)
        }

        defaultTrackSelector.setParameters(params)

        if (trackTypeFormat.trackType == SznExo2.Types.TRACK_TYPE_TEXT) {
            getListenersHolder().listeners.forEach {
                it.onTrackTypeFormatChange(
                    trackTypeFormat,
                    getPlaybackStates()
                )
            }
        }
    }

    override fun skipAd(context: Context) {
        val playbackStates = getPlaybackStates()
        // Long.MIN_VALUE stands for an ad without a skip offset. Example: skipAfterMs 5,000 at
        // position 4,000 does nothing, and at 5,000 the loader skips the ad.
        val skipAfterMs = playbackStates.getCurrentAdHolder()?.skipAfterMs ?: Long.MIN_VALUE
        if (skipAfterMs != Long.MIN_VALUE &&
            skipAfterMs <= playbackStates.getPositionMs()
        ) {
            adsLoader?.skipAd(getAdGroupIndex(), getAdIndexInAdGroup())
        }
    }

    override fun startCastSession(sessionIntent: Intent) {
        // The session is started only when a route id extra is present. The route id is then
        // removed, so the same intent does not start a second session.
        val sessionManager = castContext?.sessionManager ?: return
        val extras = sessionIntent.extras
        if (extras != null && extras.getString("CAST_INTENT_TO_CAST_ROUTE_ID_KEY") != null) {
            val context = initializer.appContext
            val deviceName = extras.getString("CAST_INTENT_TO_CAST_DEVICE_NAME_KEY")
            // The toast is shown unless the no-toast extra is true; a missing device name is
            // passed into the text as null.
            if (!extras.getBoolean("CAST_INTENT_TO_CAST_NO_TOAST_KEY")) {
                Toast.makeText(
                    context,
                    context.getString(cz.obrirel.podcast.R.string.cast_connecting_to_device, deviceName),
                    Toast.LENGTH_SHORT
                ).show()
            }
            sessionManager.startSession(sessionIntent)
            sessionIntent.removeExtra("CAST_INTENT_TO_CAST_ROUTE_ID_KEY")
        }
    }

    /**
     * Only a preview in the init state starts, and never while casting. A player message then
     * fires at the preview duration on the application looper; it pauses the preview if it is
     * still started, the position has reached the duration, and the media's isPremiumOrSbr is not
     * true.
     */
    override fun startPreview() {
        if (isCasting()) return

        getPreview()?.also { preview ->
            if (preview.state.isInit) {
                preview.state = DefaultSznExo2MediaPreview.DefaultSznExo2MediaPreviewState.STARTED

                playbackParams.onPreviewChanged(preview)

                // Pauses the preview once its duration is reached, unless the user is premium.
                val message = exoPlayer.createMessage { messageType, _ ->
                    if (messageType == MSG_PAUSE_PREVIEW &&
                        preview.state.isStarted &&
                        getPlaybackStates().getPositionMs() >= preview.durationMs &&
                        getCurrentMedia()?.let {
                            it.userParameters?.isPremiumOrSbr
                        } != true
                    ) {
                        pausePreview()
                    }
                }
                // The message fires when playback of the current item reaches the preview duration
                // in milliseconds; the preview object travels as its payload.
                message.setPosition(preview.durationMs)
                    .setType(MSG_PAUSE_PREVIEW)
                    .setPayload(preview)
                    .setLooper(playerAppLooper)
                    .send()

                listenersHolder.listeners.forEach {
                    it.onPreviewStarted()
                }
            }
        }
    }

    override fun stop() {
        // Detaches the notification first. stop keeps the player's media items, so a later play
        // prepares and resumes the same content.
        playerNotificationManager?.setPlayer(null)

        currentPlayer.stop()
    }

    /**
     * Moves the current player from the old widget to the new one, then stores and binds the new
     * widget to this playback.
     */
    override fun switchView(oldView: PlayerWidget?, newView: PlayerWidget?) {
        WidgetUtils.switchWith(oldView, newView, currentPlayer)
        playerWidget = newView
        newView?.setPlayback(this)
    }

    /**
     * Drops the media, detaches the current widget and stops playback before moving to the new
     * widget, so the new view starts without content.
     */
    override fun switchViewWithMedia(oldView: PlayerWidget?, newView: PlayerWidget?) {
        media = null
        getPlayerWidget()?.detachPlayback()
        stop()
        switchView(oldView, newView)
    }

    override fun toggleCast(activate: Boolean) {
        val castPlayer = this.castPlayer
        // Without cast support every listener gets CAST_NOT_SUPPORTED and nothing changes.
        if (castContext == null || castPlayer == null) {
            getListenersHolder().listeners.forEach {
                it.onError(
                    SznExo2.Types.PLAYBACK_ERROR_CODE_CAST_NOT_SUPPORTED,
                    IllegalStateException("Cast is not available on this device.")
                )
            }
            return
        }

        val playerSwitch: Player = if (activate) {
            castPlayer
        } else exoPlayer

        val previousPlayer = currentPlayer
        // Switching to the already active player, or switching without media, returns silently.
        if (playerSwitch == previousPlayer) return

        val checkMedia = media ?: return

        // Activation without an available session reports CAST_SESSION_UNAVAILABLE and keeps the
        // local player.
        if (playerSwitch == castPlayer && !castPlayer.isCastSessionAvailable) {
            getListenersHolder().listeners.forEach {
                it.onError(
                    SznExo2.Types.PLAYBACK_ERROR_CODE_CAST_SESSION_UNAVAILABLE,
                    IllegalStateException("Cast session is not available.")
                )
            }
            return
        }

        // The player listener follows the active player. analyticsListener stays on the collector
        // only for local playback, because the collector reports exoPlayer's events.
        playerSwitch.addListener(playerListener)
        previousPlayer.removeListener(playerListener)

        if (playerSwitch == exoPlayer) {
            analyticsCollector.addListener(analyticsListener)
        } else {
            analyticsCollector.removeListener(analyticsListener)
        }

        (playerWidget?.playerView as? PlayerView)?.setPlayer(
            playerSwitch
        )

        playerWidget?.activateCast(activate)

        // Position and playWhenReady carry over unless playback had ended; in that case the media
        // is set at TIME_UNSET and does not start playing.
        val playbackState = previousPlayer.playbackState
        val playbackSpeed = previousPlayer.playbackParameters.speed

        var setMediaAt = SznExo2.Consts.TIME_UNSET
        var setMediaPlayWhenReady = false
        if (playbackState != Player.STATE_ENDED) {
            setMediaAt = previousPlayer.currentPosition
            setMediaPlayWhenReady = previousPlayer.playWhenReady
        }

        // The old player is stopped and emptied before currentPlayer changes, so setMedia below
        // targets the new player.
        previousPlayer.stop()
        previousPlayer.clearMediaItems()

        currentPlayer = playerSwitch

        setMedia(checkMedia, setMediaAt)
        currentPlayer.playWhenReady = setMediaPlayWhenReady

        currentPlayer.prepare()

        // The old speed is reapplied. For the cast player it is posted on the main looper after
        // SEC_MS; for the local player it runs at once.
        Runnable {
            setPlaybackSpeed(playbackSpeed)
        }.let {
            if (playerSwitch == castPlayer) {
                Handler(Looper.getMainLooper()).postDelayed(it, SznExo2.Consts.SEC_MS)
            } else it.run()
        }

        // Listeners hear onCastActivated or onCastDeactivated only after the switch, so the
        // snapshot already describes the new player.
        if (activate) {
            getListenersHolder().listeners.forEach {
                it.onCastActivated(getPlaybackStates())
            }
        } else {
            getListenersHolder().listeners.forEach {
                it.onCastDeactivated(getPlaybackStates())
            }
        }
    }

    override fun toggleMediaSessionControls(enable: Boolean) {
        sessionControlsEnabled = enable
    }

    override fun toggleNotificationPlayerConnection(connect: Boolean) {
        // Reconnection happens only when the player is not idle, so an unprepared player gets no
        // notification.
        if (connect) {
            if (currentPlayer.playbackState != Player.STATE_IDLE) {
                playerNotificationManager?.setPlayer(exoPlayer)
            }
        } else {
            playerNotificationManager?.setPlayer(null)
        }
    }

    override fun withDebugView(view: TextView) {
        WidgetUtils.with(view, currentPlayer)
    }

    /**
     * Binds the current player and this playback to the view without unbinding any earlier widget,
     * unlike switchView.
     */
    override fun withView(view: PlayerWidget?) {
        WidgetUtils.with(view, currentPlayer)
        playerWidget = view
        view?.setPlayback(this)
    }

    /**
     * Sets preferred audio language and role flags. Then, for each renderer of the requested type,
     * it adds an override per track group holding the indices that SznExo2.Factory.compare
     * matches; a group with no match gets an empty list, which in Media3 selects no track from it.
     * Nothing changes before tracks are mapped.
     */
    private fun applyAudio(
        playback: SznExo2Playback,
        selectionOverride: DefaultTrackSelector.Parameters.Builder,
        trackFormat: TrackTypeFormat
    ) {
        playback.defaultTrackSelector.currentMappedTrackInfo?.also { mappedTrackInfo ->
            val language = trackFormat.language
            selectionOverride.setPreferredAudioLanguage(language)
            selectionOverride.setPreferredAudioRoleFlags(trackFormat.roleFlags)

            repeat(mappedTrackInfo.rendererCount) { rendererIndex ->
                if (mappedTrackInfo.getRendererType(rendererIndex) != trackFormat.trackType) return@repeat

                val trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex)
                repeat(trackGroupArray.length) { groupIndex ->
                    trackGroupArray.get(groupIndex).also { trackGroup ->
                        val tracks = LinkedList<Int>()
                        repeat(trackGroup.length) { trackIndex ->
                            if (SznExo2.Factory.compare(trackFormat, trackGroup.getFormat(trackIndex))) {
                                tracks.add(trackIndex)
                            }
                        }
                        val override = TrackSelectionOverride(trackGroup, tracks)
                        selectionOverride.addOverride(override)
                    }
                }
            }
        }
    }

    /**
     * A text choice maps to a receiver track id built from the label's hashCode; with no label an
     * empty array is sent, which leaves no active track on the receiver.
     */
    private fun applyCastTracks(trackFormat: TrackTypeFormat, playback: SznExo2Playback) {
        if (trackFormat.trackType == SznExo2.Types.TRACK_TYPE_TEXT) {
            val id = trackFormat.label?.hashCode()?.toLong()?.let { longArrayOf(it) }
                ?: longArrayOf()
            playback.getRemoteMediaClient()?.setActiveMediaTracks(id)
        }
    }

    /**
     * Only the TRACK_TYPE_TEXT_DISABLED value clears type-3 overrides and disables renderer index
     * 3 and the text type; any other text choice re-enables both. The preferred language and role
     * flags are set in every case.
     */
    private fun applyText(
        selectionOverride: DefaultTrackSelector.Parameters.Builder?,
        trackFormat: TrackTypeFormat
    ) {
        selectionOverride?.let {
            it.setPreferredTextLanguage(trackFormat.language)
            it.setPreferredTextRoleFlags(trackFormat.roleFlags)
            if (trackFormat == SznExo2.Consts.TRACK_TYPE_TEXT_DISABLED) {
                it.clearOverridesOfType(3)
                it.setRendererDisabled(3, true)
                it.setTrackTypeDisabled(trackFormat.trackType, true)
            } else {
                it.setRendererDisabled(3, false)
                it.setTrackTypeDisabled(trackFormat.trackType, false)
            }
        }
    }

    /**
     * TRACK_TYPE_VIDEO_AUTO_VALUE clears the type-2 overrides so adaptive selection decides. Any
     * other format pins the matching tracks of each group the same way applyAudio does, without
     * setting preferences. Nothing changes before tracks are mapped.
     */
    private fun applyVideo(
        playback: SznExo2Playback,
        trackFormat: TrackTypeFormat,
        selectionOverride: DefaultTrackSelector.Parameters.Builder
    ) {
        playback.defaultTrackSelector.currentMappedTrackInfo?.also { mappedTrackInfo ->
            val autoVideoTrack = SznExo2.Consts.TRACK_TYPE_VIDEO_AUTO_VALUE == trackFormat
            repeat(mappedTrackInfo.rendererCount) { rendererIndex ->
                if (mappedTrackInfo.getRendererType(rendererIndex) == trackFormat.trackType) {
                    mappedTrackInfo.getTrackGroups(rendererIndex).also { trackGroupArray ->
                        if (autoVideoTrack) {
                            selectionOverride.clearOverridesOfType(2)
                        } else {
                            repeat(trackGroupArray.length) { groupIndex ->
                                trackGroupArray.get(groupIndex).also { trackGroup ->
                                    val tracks = LinkedList<Int>()

                                    repeat(trackGroup.length) { index ->
                                        if (SznExo2.Factory.compare(trackFormat, trackGroup.getFormat(index))) {
                                            tracks.add(index)
                                        }
                                    }
                                    val override = TrackSelectionOverride(trackGroup, tracks)
                                    selectionOverride.addOverride(override)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {

        @JvmStatic
        internal val TAG = "SznExo2Playback"

        /**
         * Tags the preview message sent by startPreview, whose handler acts only on messages of
         * this type.
         */
        @JvmStatic
        val MSG_PAUSE_PREVIEW = 666
    }
}
