package cz.obrirel.sbrowser.nativehp.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import cz.obrirel.exo2.iface.PlayerWidgetListener
import cz.obrirel.exo2.widget.Exo2PlayerView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.service2.IHPMediaService
import cz.obrirel.sbrowser.nativehp.service2.ServiceUtils
import unnamed.HostActivity
import unnamed.InsetsHelper
import unnamed.InsetsHelperApi35
import unnamed.TaggedHolder

class FullScreenPlaybackActivity : HostActivity(), ServiceConnection, PlayerWidgetListener {

    private var mediaService: IHPMediaService? = null
    private var playerView: Exo2PlayerView? = null

    /**
     * Called from both onCreate and onServiceConnected. It does nothing until both the service and
     * the view are present, so the setup runs whichever of them arrives last.
     */
    private fun with(mediaService: IHPMediaService?, playerView: Exo2PlayerView?) {
        if (null == mediaService || null == playerView) return
        playerView.setArtworkVisibility(false)
        mediaService.with(playerView)
        val window = window
        val anchor = TaggedHolder(playerView)
        val helper: InsetsHelper =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                InsetsHelperApi35(this.window, anchor)
            } else InsetsHelper(window, anchor)
        helper.controller.hide(519) // system bars
        helper.applyBehavior()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerView = findViewById(R.id.view_holder_native_hp_post_playback)
        playerView?.registerListener(this)
        ServiceUtils.MediaService.bind(this, this)
        with(mediaService, playerView)
    }

    override fun onDestroy() {
        super.onDestroy()
        playerView?.detachPlayback()
        // Undoes the bind made in onCreate. Playback is first detached from the view, then the
        // service connection is dropped.
        unbindService(this)
    }

    override fun onFullscreenChanged(playbackAttached: Boolean, fullscreen: Boolean) {
        super.onFullscreenChanged(playbackAttached, fullscreen)
        // Any fullscreen change, including leaving fullscreen, closes this activity.
        finish()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // A binder that is not an IHPMediaService is ignored, which leaves the view without
        // playback.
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
