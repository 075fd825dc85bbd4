/*
 * An Android bound service that owns one media playback object created by SznExo2. It exposes
 * play, pause, stop, media selection and view switching through a binder that forwards every
 * IHPMediaService call to the service. The service also acts as the playback's initializer,
 * media-session construction and player listener, so the playback calls back into it for ids, the
 * activity intent and ad clicks. External listeners are remembered in a weak-keyed map, so they
 * can be registered again on each new playback that stop() creates. onCreate must run before any
 * other call, because playback is lateinit.
 */
package cz.obrirel.sbrowser.nativehp.service2

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.media3.ui.PlayerView
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.Initializer
import cz.obrirel.exo2.iface.ListenersHolder
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.MediaSessionConstruction
import cz.obrirel.exo2.iface.NotificationConstruction
import cz.obrirel.exo2.iface.Playback
import cz.obrirel.exo2.iface.PlaybackStatesSnapshot
import cz.obrirel.exo2.iface.PlayerListener
import cz.obrirel.exo2.widget.Exo2PlayerView
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger

class HPMediaService : Service(),
    Initializer,
    MediaSessionConstruction,
    PlayerListener,
    IHPMediaService {

    companion object {
        private const val TAG = "HPMediaService"

        @JvmStatic
        val ACTION_BIND = "ACTION_BIND"
        @JvmStatic
        val ACTION_STOP = "ACTION_STOP"
    }

    override fun getEventLoggerTag(): String = TAG

    override fun getContext(): Context = this
    /**
     * Each call returns the next number of one shared counter as text, e.g. "0" and then "1".
     * Session ids and cast ids therefore never repeat between each other within one service
     * instance.
     */
    override fun getSessionId(): String = counter.getAndIncrement().toString()
    override fun isEventLoggerEnable(): Boolean = super<Initializer>.isEventLoggerEnable()
    override fun getCastContextId(): String = counter.getAndIncrement().toString()

    override fun getInitListenersHolder(): ListenersHolder? = super<Initializer>.getInitListenersHolder()

    override fun hasPlayerHandleNotification(): Boolean =
        super<Initializer>.hasPlayerHandleNotification()
    override fun hasPlayerHandleAudioFocus(): Boolean =
        super<Initializer>.hasPlayerHandleAudioFocus()
    override fun hasPlayerHandleBecomingNoisy(): Boolean =
        super<Initializer>.hasPlayerHandleBecomingNoisy()
    override fun hasPlayerHandleCast(): Boolean =
        super<Initializer>.hasPlayerHandleCast()
    /**
     * Unlike the neighbouring flags, this one does not take the interface default and always
     * answers false.
     */
    override fun hasPlayerHandleAdClicks(): Boolean =
        false
    override fun hasPlayerHandleAnalytics(): Boolean =
        super<Initializer>.hasPlayerHandleAnalytics()
    override fun hasPlayerHandleMediaSession(): Boolean =
        super<Initializer>.hasPlayerHandleMediaSession()
    override fun getNotificationConstruction(): NotificationConstruction? = super<Initializer>.getNotificationConstruction()
    override fun getAppContext(): Context = super<Initializer>.getAppContext()

    override fun onCreate() {
        super.onCreate()
        playback = playbackFactory()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the service and every listener still held in the weak map before stopping
        // and releasing, so none of them gets callbacks from a released player.
        playback.listenersHolder.let { lh ->
            lh.unregisterListener(this)
            playerListeners
                .keys
                .forEach {
                    lh.unregisterListener(it)
                }
        }
        playback.stop()
        playback.release()
    }

    // -----------------------------------------------------------------------------------------

    override fun onBind(intent: Intent): IBinder? {
        val action = intent.action
        // Whatever the action, each bind returns a new binder wrapping this same service.
        return BinderImpl(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val retValue = super.onStartCommand(intent, flags, startId)
        intent?.action
        // ACTION_STOP only stops playback; unlike stop(), it does not release or recreate the
        // player, and the current media and view stay set.
        if (intent?.action == ACTION_STOP) {
            playback.stop()
            return retValue
        }

        return retValue
    }

    // -----------------------------------------------------------------------------------------

    private fun playbackFactory(): Playback = SznExo2.createPlayback(this)
        .also {
            it.listenersHolder.apply {
                this.registerListener(this@HPMediaService)
                playerListeners
                    .keys
                    .forEach {
                        this.registerListener(it)
                    }
            }
        }

    private lateinit var playback: Playback
    private val counter = AtomicInteger()
    /**
     * Only the keys are used, and the values are always null; a listener that gets
     * garbage-collected drops out without an unregister call.
     */
    private val playerListeners = WeakHashMap<PlayerListener, Any?>()
    private var playerView: Exo2PlayerView? = null

    override val currentMedia: Media?
        get() = media
    private var media: Media? = null

    /** Opens the app (its launcher activity) from the media session. */
    override fun getActivityIntent(): PendingIntent = PendingIntent.getActivity(
        this, 0, packageManager.getLaunchIntentForPackage(packageName) ?: Intent(), PendingIntent.FLAG_IMMUTABLE
    )

    override fun getMediaSessionConstruction(): MediaSessionConstruction? = this

    // -----------------------------------------------------------------------------------------

    override fun preview() {
    }

    override fun stop() {
        playback.stop()
        playback.release()
        // Replaces the released playback with a fresh one that already has the listeners, so later
        // with or play calls work without rebinding.
        playback = playbackFactory()
        media = null
        // Clears the player from the media3 view so the view stops referring to the released
        // playback.
        playerView?.playerView?.let {
            (it as? PlayerView)?.player = null
        }
        playerView = null
    }

    override fun register(playerListener: PlayerListener) {
        playerListeners[playerListener] = null
        playback.listenersHolder.registerListener(playerListener)
    }

    override fun unregister(playerListener: PlayerListener) {
        playerListeners.remove(playerListener)
        playback.listenersHolder.unregisterListener(playerListener)
    }

    override fun pause() = playback.pause()

    override fun play() = playback.play()

    /**
     * The first view after creation or stop() goes through withView; any later view, including
     * null, goes through switchView from the previously stored one.
     */
    override fun with(playerView: Exo2PlayerView?) {
        playerView.let {
            // Attach the first view, or move playback from the previously attached one
            val _playerView = this.playerView
            if (null == _playerView) {
                playback.withView(playerView)
            } else {
                playback.switchView(_playerView, playerView)
            }
            _playerView
        }
        this.playerView = playerView
    }

    override fun with(media: Media?) {
        // The same media as the current one is ignored, so binding the same feed item again does
        // not reload it. Null media is stored, but it is not passed to playback.
        if (!isEqualsMedia(media)) {
            // Store media
            this.media = media
            media?.also {
                playback.setMedia(it)
            }
        }
    }

    /**
     * Kotlin delegation forwards every interface member, including the default ones, to the
     * service, so binder clients act on the same playback.
     */
    class BinderImpl(
        service: IHPMediaService,
    ) : IHPMediaService by service, Binder()

    // ----------------------------------------
    // PlayerListener
    // ----------------------------------------
    override fun onAdClicked(snapshot: PlaybackStatesSnapshot) {
        playerView?.let {
            // Exit fullscreen when ad click is performed
            if (it.isFullscreenActivated) {
                playerView?.activateFullscreen(false)
            }
        }
    }

    // -----------------------------------------------------------------------------------------

}
