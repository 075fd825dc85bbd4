package cz.obrirel.common.media.service

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import java.lang.ref.WeakReference

/**
 * The connection of a [IMediaServiceHandlingScreen] to [MediaService]: once bound, the service's
 * playback manager gets the screen, and the screen and its listeners get the manager.
 */
class MediaServiceConnection(screen: IMediaServiceHandlingScreen) : ServiceConnection {

    private val screen = WeakReference(screen)

    private var binder: MediaService.MediaBinder? = null

    val mediaPlaybackManager: IMediaPlaybackManager?
        get() = binder?.getMediaService()?.mediaPlaybackManager

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val mediaBinder = service as? MediaService.MediaBinder ?: return
        binder = mediaBinder
        val screen = screen.get() ?: return
        mediaBinder.updateContext(screen)
        val manager = mediaPlaybackManager ?: return
        screen.onMediaManagerReady(manager)
        screen.mediaManagerListeners.keys.toList().forEach { it.onMediaManagerReady(manager) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        binder = null
    }
}
