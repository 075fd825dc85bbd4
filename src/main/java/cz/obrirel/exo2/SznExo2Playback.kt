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

import unnamed.ab
import unnamed.b5c
import unnamed.bd2
import unnamed.bv6
import unnamed.c6d
import unnamed.c70
import unnamed.d0a
import unnamed.di2
import unnamed.dk3
import unnamed.dv6
import unnamed.dz6
import unnamed.fq1
import unnamed.gm2
import unnamed.hm2
import unnamed.i89
import unnamed.io6
import unnamed.jc7
import unnamed.jv6
import unnamed.l1e
import unnamed.la1
import unnamed.lmc
import unnamed.m79
import unnamed.mg3
import unnamed.ne8
import unnamed.nh2
import unnamed.nm2
import unnamed.o5b
import unnamed.og2
import unnamed.ou1
import unnamed.pha
import unnamed.qoc
import unnamed.qu6
import unnamed.rj3
import unnamed.sqc
import unnamed.su6
import unnamed.sy6
import unnamed.tmc
import unnamed.tu6
import unnamed.u92
import unnamed.uf8
import unnamed.uj2
import unnamed.umc
import unnamed.uu6
import unnamed.vu6
import unnamed.wb
import unnamed.wu6
import unnamed.x91
import unnamed.xbb
import unnamed.xg2
import unnamed.xpb
import unnamed.xu6
import unnamed.y6d
import unnamed.yu6
import unnamed.zd8

class SznExo2Playback(
    private val initializer: Initializer
) : Playback,
    PlaybackStateHolder,
    AdActionHandler,
    ViewHierarchyBinding.AdOverlayViewGroupClickListener {

    internal var adsLoader: DefaultSznExo2AdsLoader? = null
        private set

    private var media: Media? = null
    private var mute: Boolean = false

    internal var pendingInitPlaybackParams: SznPlaybackParameters? = null

    private var playerWidget: PlayerWidget? = null
    private var savedState: Bundle? = null

    internal var sessionControlsEnabled: Boolean = true
        private set

    private var playerAnalyticsHitListener: PlayerListener? = null
    private var mediaSession: sy6? = null
    private var playerNotificationConstruction: NotificationConstruction? = null

    internal var playerNotificationManager: uf8? = null

    internal val listenersHolder: ListenersHolder =
        initializer.initListenersHolder ?: DefaultSznExo2ListenersHolder()

    internal val defaultSznExo2ImageListener = DefaultSznExo2NotificationMediaImageListener(this)

    private val defaultRenderersFactory = SznRenderersFactory(initializer.appContext)
    internal val defaultTrackSelector = nm2(
        hm2.x0,
        jc7(18),
        initializer.appContext
    )
    internal val defaultSznExo2MediaSourceFactory = DefaultSznExo2MediaSourceFactory(
        this,
        initializer.appContext
    )
    private val defaultLoadControl = uj2()

    // Initial bitrate estimates keyed by network type.
    private val defaultBandwidthMeter: xg2 = run {
        // Only key 0 gets a starting estimate of 1000000. The other keys listed are given the
        // unset value.
        val unset: Long = -9223372036854775807L
        val context = initializer.appContext?.applicationContext
        val initialBitrateEstimates = HashMap<Int, Long>(8)
        initialBitrateEstimates[0] = 1000000L
        initialBitrateEstimates[2] = unset
        initialBitrateEstimates[3] = unset
        initialBitrateEstimates[4] = unset
        initialBitrateEstimates[5] = unset
        initialBitrateEstimates[10] = unset
        initialBitrateEstimates[9] = unset
        initialBitrateEstimates[7] = unset
        xg2(context, initialBitrateEstimates)
    }

    internal val analyticsCollector = og2()

    // Builds the player with the seek increments of the notification construction.
    private val exoPlayer: ExoPlayer = run {
        val builder = rj3(
            initializer.appContext,
            defaultRenderersFactory,
            defaultSznExo2MediaSourceFactory,
            defaultTrackSelector,
            defaultLoadControl,
            defaultBandwidthMeter,
            analyticsCollector
        )
        val seekBackIncrementMs =
            initializer.notificationConstruction?.seekBackIncrementMs ?: SznExo2.Consts.TEN_SEC_MS
        // Both seek increments fall back to TEN_SEC_MS and are checked to be positive. Each setter
        // checks that builder.w is not yet set, and w is set just before dk3 builds the player, so
        // these steps must stay in this order.
        l1e.h(seekBackIncrementMs > 0L)
        l1e.m(!builder.w)
        builder.p = seekBackIncrementMs
        val seekForwardIncrementMs =
            initializer.notificationConstruction?.seekForwardIncrementMs ?: SznExo2.Consts.TEN_SEC_MS
        l1e.h(seekForwardIncrementMs > 0L)
        l1e.m(!builder.w)
        builder.q = seekForwardIncrementMs
        l1e.m(!builder.w)
        builder.w = true
        dk3(builder)
    }

    private val castContext: x91? = run {
        SznExo2.Cast.setAppCastAvailability(initializer.hasPlayerHandleCast())
        SznExo2.Cast.getCastContext(initializer.appContext)
    }

    private val castContextId = initializer.castContextId

    private val castPlayer: la1? = if (castContext != null)
        la1(castContext, DefaultSznExo2MediaItemConverter(this))
    else null

    private val playerListener = DefaultSznExo2PlayerListener(this)
    private val analyticsListener = DefaultSznExo2PlayerAnalyticsListener(this)

    internal var currentPlayer: ne8 = exoPlayer
        private set

    private val playbackParams = DefaultSznExo2PlaybackParameters(
        SznExo2.Consts.DEFAULT_PLAYBACK_SPEED,
        SznExo2.Consts.DEFAULT_PLAYBACK_SPEEDS
    ).also {
        listenersHolder.registerListener(it)
    }

    private val downloadIndex = nh2(pha(initializer.appContext))

    private val hasPlayerHandleAds: Boolean
    private val hasPlayerHandleAudioFocus: Boolean

    init {
        hasPlayerHandleAds = initializer.hasPlayerHandleAdClicks()

        hasPlayerHandleAudioFocus = initializer.hasPlayerHandleAudioFocus()

        val player = exoPlayer as dk3
        player.I0.a(playerListener)

        val currentParameters = player.getPlaybackParameters()
        player.s(zd8(playbackParams.playbackSpeed, currentParameters.b))

        applyAudioAttributes()

        val handleAudioBecomingNoisy = initializer.hasPlayerHandleBecomingNoisy()
        player.J3()
        if (!player.G1) {
            player.W0.z(handleAudioBecomingNoisy)
        }

        initializer.eventLoggerTag.let {
            // A blank or null tag falls back to "EventLogger" whenever the event logger is
            // enabled.
            if (initializer.isEventLoggerEnable && it != null && it.isNotBlank()) {
                analyticsCollector.w.a(mg3(it))
            } else if (initializer.isEventLoggerEnable) {
                analyticsCollector.w.a(mg3("EventLogger"))
            }
        }

        analyticsCollector.w.a(analyticsListener)

        if (initializer.hasPlayerHandleAnalytics()) {
            playerAnalyticsHitListener = DefaultAnalyticsHitListener()
        }

        // This may register null when analytics handling is off.
        listenersHolder.registerListener(playerAnalyticsHitListener)

        if (initializer.hasPlayerHandleMediaSession()) {
            val mediaSessionConstruction = initializer.mediaSessionConstruction

            val context = initializer.appContext
            val emptyItems = m79.w

            val sessionId: String
            var activityIntent: PendingIntent?
            if (mediaSessionConstruction != null) {
                sessionId = mediaSessionConstruction.sessionId
                activityIntent = mediaSessionConstruction.activityIntent
                if (activityIntent != null) {
                    // From Android S onward, the activity intent is checked to be one that opens
                    // an activity. Without a media session construction, the session id is the
                    // empty string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        l1e.h(activityIntent.isActivity)
                    }
                } else {
                    activityIntent = null
                }
            } else {
                sessionId = ""
                activityIntent = null
            }

            mediaSession = sy6(
                context, sessionId,
                player,
                activityIntent,
                emptyItems, emptyItems, emptyItems,
                DefaultSznExo2MediaSessionCallback(this),
                Bundle(), Bundle(),
                b5c(bd2(context), 5)
            )
        }

        if (initializer.hasPlayerHandleNotification()) {
            val construction = initializer.notificationConstruction
                ?: DefaultSznExo2NotificationConstruction(this)
            playerNotificationConstruction = construction

            val context = initializer.appContext
            val notificationId = construction.notificationId
            val channelId = initializer.appContext.getString(construction.channelResId)
            // The notification id is checked to be greater than zero. The channel is created only
            // when channelResId is non-zero.
            l1e.h(notificationId > 0)
            val channelResId = construction.channelResId
            val adapter = DefaultMediaDescriptionAdapter(this)
            val listener = DefaultSznExo2NotificationListener(this)
            val smallIconResId = construction.smallIconResId
            if (channelResId != 0) {
                tmc.b(context, channelId, channelResId, 0, 2)
            }
            val notificationManager = uf8(
                context,
                channelId,
                notificationId,
                adapter,
                listener,
                smallIconResId
            )
            val session = mediaSession
            // The session token is passed to the notification manager only when it differs. If r
            // is set, message 1 is queued once; the hasMessages check stops duplicates.
            if (session != null) {
                val token = (session.a.h.j.d as dz6).c.e
                if (token != null && !Objects.equals(notificationManager.t, token)) {
                    notificationManager.t = token
                    if (notificationManager.r) {
                        val handler = notificationManager.f
                        if (!handler.hasMessages(1)) {
                            handler.sendEmptyMessage(1)
                        }
                    }
                }
            }
            playerNotificationManager = notificationManager
        } else {
            playerNotificationManager = null
        }

        SznExo2.Cast.registerCastContextId(castContextId)

        if (castPlayer != null) {
            castPlayer.I0 = DefaultSznExo2CastSessionAvailabilityListener(this)
        }
    }

    private fun getRemoteMediaClient(): i89? {
        val castContext = this.castContext
        if (castContext != null) {
            y6d.d()
            val sessionManager = castContext.c
            if (sessionManager != null) {
                val session = sessionManager.c()
                if (session != null) {
                    y6d.d()
                    return session.j
                }
            }
        }
        return null
    }

    internal fun prepareVastHolder() {
        if (!isCasting() && isVastHolderAvailable()) {
            listenersHolder.listeners.forEach {
                it.onPrepareNativeAdverts(getPlaybackStates())
            }
        }
    }

    override fun applyAudioAttributes() {
        currentPlayer.u0(c70.h, if (isMuted()) false else hasPlayerHandleAudioFocus)
    }

    override fun clickAd(context: Context) {
        // The VAST holder's click wins over the ads loader's current ad. The URL is trimmed and
        // opened only when the player handles ad clicks and some activity resolves it. Listeners
        // are told of any click found, even when it is not opened.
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
     * Each call replaces the previous loader without releasing it.
     */
    internal fun createAdsLoader(context: Context): wb {
        adsLoader = DefaultSznExo2AdsLoader(this, context)
        return adsLoader!!
    }

    override fun endCastSession() {
        val castContext = this.castContext
        if (castContext != null) {
            y6d.d()
            castContext.c?.b(true)
        }
    }

    override fun fastForward(step: Long) {
        currentPlayer.seekTo(currentPlayer.p2() + step)
    }

    override fun finishPreview() {
        if (isCasting()) return

        getPreview()?.also {
            // A preview can finish from either the started or the paused state. Finishing unmutes
            // it and resumes playback if it is not already playing.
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

    override fun getAdGroupIndex(): Int = currentPlayer.x0()

    override fun getAdGroups(): Array<SznExo2AdGroup> {
        return adsLoader?.getAdGroups()?.toTypedArray() ?: arrayOf()
    }

    override fun getAdIndexInAdGroup(): Int = currentPlayer.w1()

    override fun getAdType(): Int {
        if (currentPlayer.isPlayingAd) {
            val currentPeriodIndex = currentPlayer.n1()
            val currentAdGroupIndex = currentPlayer.x0()
            val timeline = currentPlayer.E0()
            val period = timeline.f(currentPeriodIndex, o5b(), false)
            val adGroupTimeUs = period.d(currentAdGroupIndex)
            // An ad group at time 0 gives 1, one at Long.MIN_VALUE gives 3, and any other time
            // gives 2. The method returns 0 when no ad is playing.
            return when (adGroupTimeUs) {
                0L -> 1
                Long.MIN_VALUE -> 3
                else -> 2
            }
        }

        return 0
    }

    val adViewProvider: ab
        get() = playerWidget?.getPlayerView() as? PlayerView ?: ab { null }

    override fun getAdsCountInAdGroup(): Int = adsLoader?.getAdsCountForAdGroup(getAdGroupIndex()) ?: 0

    override fun getAdsStartPositionsMs(): LongArray {
        return adsLoader?.getAllAds()?.map {
            // For example, an ad starting at 15000000 µs is reported as 15000 ms.
            TimeUnit.MICROSECONDS.toMillis(it.startTimeUs)
        }?.toLongArray() ?: longArrayOf()
    }

    override fun getBufferedMs(): Long = currentPlayer.bufferedPosition

    override fun getCastContextId(): String = castContextId

    /**
     * -1 means there is no cast context.
     */
    override fun getCastState(): Int = castContext?.a() ?: -1

    override fun getContentBufferedMs(): Long = currentPlayer.j2()

    override fun getContentDurationMs(): Long = currentPlayer.m1()

    override fun getContentPositionMs(): Long = currentPlayer.L1()

    override fun getCurrentAdHolder(): AdHolder? =
        adsLoader?.getCurrentAd(getAdGroupIndex(), getAdIndexInAdGroup())

    override fun getCurrentMedia(): Media? = media

    override fun getDurationMs(): Long =
        if (isCasting() && isLive())
            (getRemoteMediaClient()?.a() ?: currentPlayer.duration)
        else currentPlayer.duration

    internal val exoPlaybackLooper: Looper
        get() = (exoPlayer as dk3).H0.Y

    override fun getListenersHolder(): ListenersHolder = listenersHolder

    override fun getMediaSessionToken(): Any? =
        mediaSession?.let { (it.a.h.j.d as dz6).c.e }

    override fun getPlayWhenReady(): Boolean = currentPlayer.playWhenReady

    /**
     * A copy is returned so callers cannot change the live parameters.
     */
    override fun getPlaybackParameters(): SznPlaybackParameters = playbackParams.copy()

    override fun getPlaybackState(): Int = currentPlayer.playbackState

    override fun getPlaybackStates(): PlaybackStatesSnapshot =
        DefaultSznExo2PlaybackStatesSnapshot.Builder().buildUpon(this)

    internal val playerAppLooper: Looper
        get() = currentPlayer.F0()

    override fun getPlayerWidget(): PlayerWidget? = playerWidget

    override fun getPositionMs(): Long = currentPlayer.p2()

    override fun getPreview(): DefaultSznExo2MediaPreview? = media?.preview

    override fun getSavedState(): Bundle? = savedState

    override fun getVastHolder(): DefaultSznExo2VastHolder? = media?.vastHolder

    override fun isCastSessionAvailable(): Boolean = castPlayer != null && castPlayer.Q0 != null

    override fun isCasting(): Boolean = castPlayer != null && currentPlayer == castPlayer

    override fun isLive(): Boolean = currentPlayer.u2()

    override fun isLoading(): Boolean = currentPlayer.isLoading

    override fun isMuted(): Boolean = mute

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

    override fun pausePreview() {
        if (isCasting()) return

        getPreview()?.also {
            // Only a started preview can be paused. A paused or finished one is left as is.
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

    /**
     * In state 1 the player must be prepared before play takes effect.
     */
    override fun play() {
        if (currentPlayer.playbackState == 1) prepare()
        currentPlayer.play()
    }

    override fun prepare() {
        // The notification always attaches to the local player, even while casting.
        playerNotificationManager?.b(exoPlayer)
        currentPlayer.prepare()
    }

    /**
     * Steps run in this order: clear the media, detach the notification, drop the media session,
     * then the cast listener and ads loader. Next the cast session listener is removed and the
     * session ended, then the local player is released. The cast context id is unregistered last.
     */
    override fun release() {
        media = null

        playerNotificationManager?.b(null)

        mediaSession?.let {
            // Any exception while removing the media session is swallowed, so the rest of release
            // still runs.
            try {
                synchronized(sy6.b) {
                    sy6.c.remove(it.a.i)
                }
                it.a.r()
            } catch (e: Exception) {
                // Ignore exception
            }
        }

        castPlayer?.I0 = null

        adsLoader?.release()

        // Detach the cast session listener and end the current cast session.
        val castPlayer = this.castPlayer
        if (castPlayer != null) {
            val castContext = castPlayer.i
            y6d.d()
            val sessionManager = castContext.c
            val sessionListener = castPlayer.Z
            y6d.d()
            if (sessionListener != null) {
                try {
                    val delegate = sessionManager.a
                    val listenerBinder = qoc(sessionListener)
                    val parcel = delegate.i1()
                    sqc.d(parcel, listenerBinder)
                    delegate.k1(parcel, 3)
                } catch (e: RemoteException) {
                    d0a.c.b(
                        "Unable to call %s on %s.",
                        "removeSessionManagerListener",
                        umc::class.java.simpleName
                    )
                }
            }
            sessionManager.b(false)
        }

        val player = exoPlayer as dk3
        val builder = StringBuilder("Release ")
            .append(Integer.toHexString(System.identityHashCode(player))).append(" [AndroidXMedia3/1.8.0] [")
            .append(xpb.a).append("] [")
        val registeredModules = synchronized(dv6::class.java) {
            dv6.b
        }
        c6d.i(builder.append(registeredModules).append("]").toString())
        player.J3()
        player.W0.z(false)
        player.X0.c(false)
        player.Y0.c(false)
        val internalPlayer = player.H0
        val released: Boolean
        // A release that was already requested, or one whose playback thread is no longer alive,
        // counts as done without waiting.
        if (!internalPlayer.c1 && internalPlayer.Y.thread.isAlive) {
            internalPlayer.c1 = true
            val condition = ou1(internalPlayer.K0)
            internalPlayer.E.a(7, condition).b()
            released = condition.c(internalPlayer.P0)
        } else {
            released = true
        }
        if (!released) {
            player.I0.g(10, di2(27))
        }
        player.I0.d()
        player.Z.a.removeCallbacksAndMessages(null)
        player.Q0.g(player.O0)
        val playbackInfo = player.K1
        if (playbackInfo.p) {
            player.K1 = playbackInfo.a()
        }
        val idleInfo = dk3.r3(player.K1, 1)
        player.K1 = idleInfo
        val resetInfo = idleInfo.c(idleInfo.b)
        player.K1 = resetInfo
        resetInfo.q = resetInfo.s
        player.K1.r = 0L
        val collector = player.O0
        val collectorHandler = collector.D
        l1e.n(collectorHandler)
        collectorHandler.c(fq1(collector, 6))
        player.y3()
        val surface = player.q1
        // The output surface is released and cleared so that it is not held after the player is
        // gone.
        if (surface != null) {
            surface.release()
            player.q1 = null
        }
        player.C1 = u92.d
        player.G1 = true

        SznExo2.Cast.unregisterCastContextId(castContextId)
    }

    override fun restoreState() {
        // Saved state is cleared only when it holds media. A missing position resumes from 0.
        savedState?.getParcelable<Media>("media")?.also {
            setMedia(
                it, savedState?.getLong("position") ?: 0L,
                savedState?.getParcelable<DefaultSznExo2PlaybackParameters>("playbackParameters")
            )
            savedState = null
        }
    }

    override fun rewind(step: Long) {
        currentPlayer.seekTo(currentPlayer.p2() - step)
    }

    override fun saveState() {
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
        if (isCasting() && isLive()) {
            // While casting live, this seeks to the remote client's value. It does nothing when
            // there is no remote client.
            getRemoteMediaClient()?.a()?.let { currentPlayer.seekTo(it) }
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
        builder.remAdvertPositions(
            media.advertPositions?.filter { it.startAtMs in 0..<positionMs }
                ?: emptyList()
        )
        val mm = builder.build()
        this.media = mm
        if (mm == null) return

        val preview = mm.preview
        // A resume position at or past the preview length marks the preview finished, so it will
        // not start or pause again.
        if (preview != null && positionMs >= preview.durationMs) {
            mm.preview?.state =
                DefaultSznExo2MediaPreview.DefaultSznExo2MediaPreviewState.FINISHED
        }

        if (mm.vastHolder != null) {
            currentPlayer.t(1)
        }

        playerWidget?.withMedia(mm)
        pendingInitPlaybackParams = playbackParameters

        // When casting, flag 2 is swapped for flag 16 on a copy only. The stored media keeps its
        // original flags, so switching back to local playback uses them unchanged.
        val castMedia = if (isCasting()) {
            val castBuilder = DefaultSznExo2Media.Builder(mm)
            if ((mm.sdnFlags and 2) != 0) {
                castBuilder.remSdnFlag(2)
                castBuilder.addSdnFlag(16)
            }
            castBuilder.build()
        } else mm

        // A downloaded media is played from its download request.
        val download = downloadIndex.d(mm.mediaLink)
        val request = download?.a
        val mediaItem: bv6 = if (request != null) {
            val clippingBuilder = qu6()
            val drmBuilder = tu6()
            val emptyItems = m79.w
            val liveBuilder = vu6()
            val requestMetadata = yu6.d
            val mediaId = request.d
            val uri = request.e
            val customCacheKey = request.B
            val mimeType = request.i
            val streamKeys = request.v
            // A null or empty stream-key list becomes the shared empty list. Otherwise a copy is
            // wrapped unmodifiable, so later changes to the request do not affect it.
            val keys = if (streamKeys != null && !streamKeys.isEmpty())
                Collections.unmodifiableList(ArrayList(streamKeys))
            else Collections.EMPTY_LIST
            l1e.m(drmBuilder.e == null || drmBuilder.d != null)
            val localConfiguration = if (uri != null)
                xu6(
                    uri, mimeType, if (drmBuilder.d != null) uu6(drmBuilder) else null, null,
                    keys, customCacheKey, emptyItems, null, -9223372036854775807L
                )
            else null
            bv6(mediaId, su6(clippingBuilder), localConfiguration, wu6(liveBuilder), jv6.K, requestMetadata)
        } else {
            SznExo2.Factory.convertMediaToMediaItem(castMedia)
        }

        // Casting returns early here, so the muting and outstream ads loader below never apply to
        // the cast player. When the source resolves asynchronously, the item is posted to the
        // player's application looper.
        if (isCasting()) {
            val mediaSource = defaultSznExo2MediaSourceFactory.createMediaSource(mediaItem)
            val source = mediaSource as? DefaultSznExo2BaseMediaSource
            if (source != null) {
                source.constructMediaSource { resolvedSource ->
                    resolvedSource?.mediaItem?.let { resolvedItem ->
                        Handler(currentPlayer.F0()).post {
                            currentPlayer.y(resolvedItem, positionMs)
                        }
                    }
                }
                return
            }
            currentPlayer.y(mediaSource.mediaItem, positionMs)
            return
        }

        // A VAST holder or a preview still in its init state starts muted. setMute also pushes the
        // muted state to the widget and to listeners.
        if (isVastHolderAvailable()) {
            applyAudioAttributes()
            setMute(true)
        } else if (mm.preview?.state?.isInit == true) {
            applyAudioAttributes()
            setMute(true)
        }
        // The outstream ads loader is created after muting and before the item is set. Any
        // previous loader reference is replaced without being released here.
        if (isVastHolderAvailable()) {
            adsLoader = DefaultSznExo2AdsLoader(this, initializer.appContext)
            adsLoader!!.startWithOutstream()
        }
        currentPlayer.y(mediaItem, positionMs)
    }

    override fun setMute(enable: Boolean) {
        mute = enable

        // Muting sets volume to 0 and unmuting restores 1. applyAudioAttributes then drops
        // audio-focus handling while muted.
        currentPlayer.H1(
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
        // On the live edge, speeds above LIVE_PLAYBACK_MAXIMUM_SPEED are capped. Only the speed
        // changes; the second value is carried over from the current parameters.
        val normalizedSpeed = if (
            isOnLiveEdge() &&
            speed > SznExo2.Consts.LIVE_PLAYBACK_MAXIMUM_SPEED
        ) {
            SznExo2.Consts.LIVE_PLAYBACK_MAXIMUM_SPEED
        } else speed

        val playbackParameters = currentPlayer.playbackParameters
        currentPlayer.s(zd8(normalizedSpeed, playbackParameters.b))
    }

    override fun setSavedState(savedState: Bundle?) {
        this.savedState = savedState
    }

    override fun setTrackTypeFormat(trackTypeFormat: TrackTypeFormat) {
        val params = defaultTrackSelector.v().let { nmParams ->
            gm2(nmParams).apply {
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

        // The track selector gets the new parameters even while casting, after the cast tracks
        // have been applied.
        defaultTrackSelector.p(hm2(params))

        // Listeners hear only about text track changes.
        if (trackTypeFormat.trackType == 3) {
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
        // Long.MIN_VALUE marks an ad with no skip offset. With skipAfterMs 5000, a position of
        // 4999 does nothing and 5000 skips.
        val skipAfterMs = playbackStates.getCurrentAdHolder()?.skipAfterMs ?: Long.MIN_VALUE
        if (skipAfterMs != Long.MIN_VALUE &&
            skipAfterMs <= playbackStates.getPositionMs()
        ) {
            adsLoader?.skipAd(getAdGroupIndex(), getAdIndexInAdGroup())
        }
    }

    override fun startCastSession(sessionIntent: Intent) {
        val castContext = this.castContext
        if (castContext != null) {
            y6d.d()
            val sessionManager = castContext.c
            if (sessionManager != null) {
                val logger = d0a.c
                try {
                    val context = sessionManager.b
                    logger.d("Start session for %s", context.packageName)
                    val extras = sessionIntent.extras
                    // The session is started only when a route id extra is present. The route id
                    // is then removed, so the same intent does not start a second session. A
                    // RemoteException is logged and otherwise ignored.
                    if (extras != null && extras.getString("CAST_INTENT_TO_CAST_ROUTE_ID_KEY") != null) {
                        val deviceName = extras.getString("CAST_INTENT_TO_CAST_DEVICE_NAME_KEY")
                        if (!extras.getBoolean("CAST_INTENT_TO_CAST_NO_TOAST_KEY")) {
                            Toast.makeText(
                                context,
                                context.getString(cz.obrirel.podcast.R.string.cast_connecting_to_device, deviceName),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        val delegate = sessionManager.a
                        val sessionExtras = Bundle(extras)
                        val parcel = delegate.i1()
                        sqc.c(parcel, sessionExtras)
                        delegate.k1(parcel, 9)
                        sessionIntent.removeExtra("CAST_INTENT_TO_CAST_ROUTE_ID_KEY")
                        return
                    }
                } catch (e: RemoteException) {
                    logger.b("Unable to call %s on %s.", "startSession", umc::class.java.simpleName)
                }
            }
        }
    }

    override fun startPreview() {
        if (isCasting()) return

        getPreview()?.also { preview ->
            if (preview.state.isInit) {
                preview.state = DefaultSznExo2MediaPreview.DefaultSznExo2MediaPreviewState.STARTED

                playbackParams.onPreviewChanged(preview)

                val player = exoPlayer as dk3
                player.J3()
                // Pauses the preview once its duration is reached, unless the user is premium.
                val message = player.l3 { messageType, _ ->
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
                // The message fires when playback reaches the preview duration. It is delivered on
                // the player's application looper, where the handler above reads the playback
                // state.
                val durationMs = preview.durationMs
                l1e.m(!message.i)
                message.h = durationMs
                message.d(MSG_PAUSE_PREVIEW)
                message.c(preview)
                val looper = playerAppLooper
                l1e.m(!message.i)
                message.f = looper
                message.b()

                listenersHolder.listeners.forEach {
                    it.onPreviewStarted()
                }
            }
        }
    }

    override fun stop() {
        playerNotificationManager?.b(null)

        currentPlayer.stop()
    }

    override fun switchView(oldView: PlayerWidget?, newView: PlayerWidget?) {
        WidgetUtils.switchWith(oldView, newView, currentPlayer)
        playerWidget = newView
        newView?.setPlayback(this)
    }

    /**
     * Media is cleared and the old widget detached before stop, so the new view starts with
     * nothing loaded.
     */
    override fun switchViewWithMedia(oldView: PlayerWidget?, newView: PlayerWidget?) {
        media = null
        getPlayerWidget()?.detachPlayback()
        stop()
        switchView(oldView, newView)
    }

    override fun toggleCast(activate: Boolean) {
        val castPlayer = this.castPlayer
        // Error 1000001 is reported when cast is unavailable, and 1000002 when there is no cast
        // session.
        if (castContext == null || castPlayer == null) {
            getListenersHolder().listeners.forEach {
                it.onError(
                    1000001,
                    IllegalStateException("Cast is not available on this device.")
                )
            }
            return
        }

        val playerSwitch: ne8 = if (activate) {
            castPlayer
        } else exoPlayer

        val previousPlayer = currentPlayer
        if (playerSwitch == previousPlayer) return

        // With no media there is nothing to hand over, so the players are not switched.
        val checkMedia = media ?: return

        if (playerSwitch == castPlayer && castPlayer.Q0 == null) {
            getListenersHolder().listeners.forEach {
                it.onError(
                    1000002,
                    IllegalStateException("Cast session is not available.")
                )
            }
            return
        }

        // The shared player listener moves to the new player before the old one is dropped, so
        // state callbacks keep arriving from exactly one player.
        playerSwitch.i1(playerListener)
        previousPlayer.W1(playerListener)

        // The analytics listener stays attached only while the local player is active. Switching
        // to cast removes it, and switching back adds it again.
        if (playerSwitch == exoPlayer) {
            analyticsCollector.w.a(analyticsListener)
        } else {
            analyticsCollector.w.e(analyticsListener)
        }

        (playerWidget?.getPlayerView() as? PlayerView)?.setPlayer(
            playerSwitch
        )

        playerWidget?.activateCast(activate)

        // State and speed are read from the previous player before it is stopped and cleared
        // below. After that, these values can no longer be read from it.
        val playbackState = previousPlayer.playbackState
        val playbackSpeed = previousPlayer.playbackParameters.a

        // A previous player in state 4 hands over the same unset value used for the bandwidth
        // estimates, and does not resume playing. Any other state carries over its position and
        // play-when-ready flag.
        var setMediaAt = -9223372036854775807L
        var setMediaPlayWhenReady = false
        if (playbackState != 4) {
            setMediaAt = previousPlayer.p2()
            setMediaPlayWhenReady = previousPlayer.playWhenReady
        }

        previousPlayer.stop()
        previousPlayer.z()

        // currentPlayer must change before setMedia, because setMedia checks isCasting() and
        // builds the item for whichever player is current.
        currentPlayer = playerSwitch

        setMedia(checkMedia, setMediaAt)
        currentPlayer.g0(setMediaPlayWhenReady)

        currentPlayer.prepare()

        // On the cast player the speed is reapplied after one second on the main looper. On the
        // local player it is applied at once.
        Runnable {
            setPlaybackSpeed(playbackSpeed)
        }.let {
            if (playerSwitch == castPlayer) {
                Handler(Looper.getMainLooper()).postDelayed(it, SznExo2.Consts.SEC_MS)
            } else it.run()
        }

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
        if (connect) {
            // Connecting is skipped while the player is in state 1. Disconnecting always detaches
            // the notification.
            if (currentPlayer.playbackState != 1) {
                playerNotificationManager?.b(exoPlayer)
            }
        } else {
            playerNotificationManager?.b(null)
        }
    }

    override fun withDebugView(view: TextView) {
        WidgetUtils.with(view, currentPlayer)
    }

    override fun withView(view: PlayerWidget?) {
        WidgetUtils.with(view, currentPlayer)
        playerWidget = view
        view?.setPlayback(this)
    }

    private fun applyAudio(
        playback: SznExo2Playback,
        selectionOverride: gm2,
        trackFormat: TrackTypeFormat
    ) {
        (playback.defaultTrackSelector.d as io6?)?.also { mappedTrackInfo ->
            val language = trackFormat.language
            if (language == null) {
                selectionOverride.i()
            } else {
                selectionOverride.i(language)
            }
            selectionOverride.q = trackFormat.roleFlags

            // Overrides are applied only to renderers of the requested type, one per track group.
            // A group with no matching track still gets an override, with an empty track list.
            // With no mapped track info, nothing is applied.
            repeat(mappedTrackInfo.a) { rendererIndex ->
                if (mappedTrackInfo.b[rendererIndex] != trackFormat.trackType) return@repeat

                val trackGroupArray = mappedTrackInfo.c[rendererIndex]
                repeat(trackGroupArray.a) { groupIndex ->
                    trackGroupArray.a(groupIndex).also { trackGroup ->
                        val tracks = LinkedList<Int>()
                        repeat(trackGroup.a) { trackIndex ->
                            if (SznExo2.Factory.compare(trackFormat, trackGroup.d[trackIndex])) {
                                tracks.add(trackIndex)
                            }
                        }
                        val override = xbb(trackGroup, tracks)
                        selectionOverride.D.put(override.a, override)
                    }
                }
            }
        }
    }

    private fun applyCastTracks(trackFormat: TrackTypeFormat, playback: SznExo2Playback) {
        if (trackFormat.trackType == 3) {
            // The cast text track id is the label's hash code. A null label sends an empty id
            // array.
            val id = trackFormat.label?.hashCode()?.toLong()?.let { longArrayOf(it) }
                ?: longArrayOf()
            playback.getRemoteMediaClient()?.also {
                y6d.d()
                if (!it.x()) {
                    i89.s()
                    return
                }
                i89.y(lmc(it, id, 1))
            }
        }
    }

    private fun applyText(
        selectionOverride: gm2?,
        trackFormat: TrackTypeFormat
    ) {
        selectionOverride?.let {
            it.p(trackFormat.language)
            val rendererDisabledFlags = it.N
            it.q(trackFormat.roleFlags)
            // The disabled constant sets renderer flag 3, and any other format clears it.
            // Selecting again therefore toggles the same flag rather than adding entries.
            if (trackFormat == SznExo2.Consts.TRACK_TYPE_TEXT_DISABLED) {
                it.n(3)
                if (!rendererDisabledFlags.get(3)) {
                    rendererDisabledFlags.put(3, true)
                }
                it.r(trackFormat.trackType, true)
            } else {
                if (rendererDisabledFlags.get(3)) {
                    rendererDisabledFlags.delete(3)
                }
                it.r(trackFormat.trackType, false)
            }
        }
    }

    private fun applyVideo(
        playback: SznExo2Playback,
        trackFormat: TrackTypeFormat,
        selectionOverride: gm2
    ) {
        (playback.defaultTrackSelector.d as io6?)?.also { mappedTrackInfo ->
            val autoVideoTrack = SznExo2.Consts.TRACK_TYPE_VIDEO_AUTO_VALUE == trackFormat
            repeat(mappedTrackInfo.a) { rendererIndex ->
                if (mappedTrackInfo.b[rendererIndex] == trackFormat.trackType) {
                    mappedTrackInfo.c[rendererIndex].also { trackGroupArray ->
                        if (autoVideoTrack) {
                            selectionOverride.n(2)
                        } else {
                            repeat(trackGroupArray.a) { groupIndex ->
                                trackGroupArray.a(groupIndex).also { trackGroup ->
                                    val tracks = LinkedList<Int>()

                                    repeat(trackGroup.a) { index ->
                                        if (SznExo2.Factory.compare(trackFormat, trackGroup.d[index])) {
                                            tracks.add(index)
                                        }
                                    }
                                    val override = xbb(trackGroup, tracks)
                                    selectionOverride.D.put(override.a, override)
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

        @JvmStatic
        val MSG_PAUSE_PREVIEW = 666
    }
}
