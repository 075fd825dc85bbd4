package cz.obrirel.common.media.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cz.obrirel.common.media.manager.IMediaManagerListener
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IMediaAdModel
import java.util.WeakHashMap

/**
 * A screen that plays media: it binds [MediaService] while it lives, hands its playback manager to
 * the views and view models that registered as [IMediaManagerListener], and shows the manager's
 * toasts and errors.
 */
interface IMediaServiceHandlingScreen {

    val serviceConnection: MediaServiceConnection

    /** Listeners told when the playback manager is ready; held weakly. */
    var mediaManagerListeners: WeakHashMap<IMediaManagerListener, Any>

    val activity: AppCompatActivity

    val mediaBindingActivity: Activity

    fun onShowMediaToast(text: String)

    fun onMediaDownloadError(errorCode: Int)

    fun onMediaPlaybackError(errorCode: Int)

    fun onMediaAdClickPerformed(ad: IMediaAdModel)

    fun onMediaManagerReady(mediaManager: IMediaPlaybackManager)

    /** Binds the media service for the lifetime of [screen]'s activity. */
    fun init(screen: IMediaServiceHandlingScreen) {
        val activity = screen.activity
        activity.bindService(Intent(activity, MediaService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                runCatching { activity.unbindService(serviceConnection) }
                serviceConnection.onServiceDisconnected(null)
            }
        })
    }

    /** The playback manager of the bound service; null until it is connected. */
    val mediaPlaybackManager: IMediaPlaybackManager?
        get() = serviceConnection.mediaPlaybackManager

    /** Tells [listener] about the manager now if it is ready, else once the service is bound. */
    fun addMediaManagerListener(listener: IMediaManagerListener) {
        mediaManagerListeners[listener] = Unit
        mediaPlaybackManager?.let { listener.onMediaManagerReady(it) }
    }

    fun removeMediaManagerListener(listener: IMediaManagerListener) {
        mediaManagerListeners.remove(listener)
    }

    /** Shows the mini player linked to the manager while something is playing or paused. */
    fun showMiniplayerIfPossible() {
        val manager = mediaPlaybackManager ?: return
        if (manager.isPlaybackActive) {
            manager.getLinkedMini(activity)?.visibility = View.VISIBLE
        }
    }
}
