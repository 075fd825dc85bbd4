/*
 * Shows a player view full screen and attaches it to a bound media service. onCreate finds the
 * view, registers this activity as its listener and requests the binding. The connection can
 * arrive later, so the setup in with runs from both onCreate and onServiceConnected, and it acts
 * only once the service and the view are both set. onDestroy detaches playback and unbinds this
 * connection.
 */
package cz.obrirel.sbrowser.nativehp.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import cz.obrirel.exo2.iface.PlayerWidgetListener
import cz.obrirel.exo2.widget.Exo2PlayerView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.service2.IHPMediaService
import cz.obrirel.sbrowser.nativehp.service2.ServiceUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat

class FullScreenPlaybackActivity : AppCompatActivity(R.layout.activity_full_screen_playback), ServiceConnection, PlayerWidgetListener {

    private var mediaService: IHPMediaService? = null
    private var playerView: Exo2PlayerView? = null

    /**
     * Returns early until both references exist, so calling it from both entry points is harmless.
     */
    private fun with(mediaService: IHPMediaService?, playerView: Exo2PlayerView?) {
        if (null == mediaService || null == playerView) return
        playerView.setArtworkVisibility(false)
        mediaService.with(playerView)
        val helper = WindowInsetsControllerCompat(window, playerView)
        helper.hide(519) // system bars
        helper.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerView = findViewById(R.id.view_holder_native_hp_post_playback)
        playerView?.registerListener(this)
        ServiceUtils.MediaService.bind(this, this)
        // Takes effect only if the connection was already delivered during bind; otherwise
        // onServiceConnected finishes the setup.
        with(mediaService, playerView)
    }

    override fun onDestroy() {
        super.onDestroy()
        playerView?.detachPlayback()
        unbindService(this)
    }

    override fun onFullscreenChanged(playbackAttached: Boolean, fullscreen: Boolean) {
        super.onFullscreenChanged(playbackAttached, fullscreen)
        // Any fullscreen change, in either direction, closes this activity.
        finish()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        if (service is IHPMediaService) {
            mediaService = service
            with(mediaService, playerView)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    companion object {
        private const val TAG = "FullScreenPlaybackActivity"
    }
}
