package cz.obrirel.common.media.controls

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import java.util.WeakHashMap

/**
 * This component is used during media playback and contains all controlling elements (buttons, progress indication, etc...).
 */
abstract class MediaMiniPlayer @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Map of all listeners for [IMediaMiniPlayerVisibilityListener] for this implementation
     */
    private val visibilityListeners: MutableMap<IMediaMiniPlayerVisibilityListener, Any?> = WeakHashMap()

    /**
     * A copy of the keys, so listeners added or collected during notification don't disturb the
     * loop.
     */
    private val listeners get() = visibilityListeners.keys.toList()

    /**
     * @return [IMediaPlaybackListener] for implementation (e.g. [IMediaControl] for [MediaViewMiniPlayer])
     */
    abstract fun getMediaPlaybackListener(): IMediaPlaybackListener

    fun addListener(listener: IMediaMiniPlayerVisibilityListener) {
        // The map is used as a weak set: the value is unused, the listener is not kept alive, and
        // adding it again has no effect.
        visibilityListeners[listener] = null
    }

    private fun notifyVisibilityListeners(visibility: Int) {
        listeners.onEach {
            it?.apply {
                onMediaMiniVisibilityChanged(visibility)
            }
        }
    }

    /**
     * Opens the full screen player for the current media
     */
    abstract fun openFullScreenPlayer()

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Listeners are called later on the UI thread with this value, even if visibility has
        // changed again by then.
        post { notifyVisibilityListeners(visibility) }
    }
}
