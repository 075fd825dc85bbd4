package cz.obrirel.common.media.browsing

import android.content.Context
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import androidx.lifecycle.LifecycleOwner

/**
 * Interface that provides [cz.obrirel.common.media.MediaBrowserManager] with required components
 * to start playback from Android Auto
 *
 * @property context standard Android Application context
 * @property lifecycleOwner Lifecycle of this entity to stop/release resources
 * @property mediaManager media playback components
 */
interface IMediaBrowsingHandler {

    /**
     * Per the interface docs this is the Application context, so it must outlive any activity.
     */
    fun getContext(): Context

    /**
     * Resources tied to this owner are released when its lifecycle ends.
     */
    fun getLifecycleOwner(): LifecycleOwner

    fun getMediaManager(): IMediaPlaybackManager?

    /**
     * Update of custom playback actions. This method can be called by data changes such as like/dislike
     * which would otherwise be inaccessible from [MediaBrowserManager.mediaSession] Otherwise [MediaBrowserManager]
     * will handle this as always
     */
    fun refreshCustomPlaybackActions()

    /**
     * Forces a reload of specific root element or a sub element
     */
    fun reloadMediaBrowserRoots(vararg parentIds: String)
}
