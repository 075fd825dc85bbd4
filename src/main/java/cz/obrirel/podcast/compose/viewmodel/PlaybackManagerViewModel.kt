/*
 * A base ViewModel that follows one media playback manager and caches gradient backgrounds,
 * computed from artwork, for each image URL. The manager is held weakly. onMediaManagerReady moves
 * the event listener from the old manager to the new one and asks the subclass to refresh its
 * state. The listener sends position events to updatePlayerStatePosition, ignores percent events
 * and sends every other event to refreshPlayerStateValue. loadBitmapBackground checks the cache,
 * then loads and analyses the image on the IO dispatcher and stores only successful results.
 */
package cz.obrirel.podcast.compose.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.lifecycle.ViewModel
import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import android.util.Log
import cz.obrirel.common.media.controls.IMediaPlaybackEventListener
import cz.obrirel.common.media.controls.MediaPlaybackEvent
import cz.obrirel.common.media.manager.IMediaManagerListener
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.online.IOnlineMediaModel
import cz.obrirel.podcast.util.graphics.GradientBackgroundGenerator
import cz.obrirel.podcast.util.graphics.GradientBackgroundResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * Abstract ViewModel class for managing the state of playback during media playback events.
 * Extends [ViewModel] and implements [IMediaManagerListener] to listen for playback events.
 */
abstract class PlaybackManagerViewModel : ViewModel(), IMediaManagerListener {
    companion object {
        private const val TAG = "PlaybackManagerViewModel"
    }

    /**
     * A weak reference does not keep the manager alive; after it is collected, playbackManager
     * returns null and adding or removing the listener does nothing.
     */
    private var playbackManagerRef: WeakReference<IMediaPlaybackManager?> = WeakReference(null)

    /**
     * Listener for playback events from the media manager.
     */
    private val playbackEventListener = object : IMediaPlaybackEventListener {
        // Only onMediaPlaybackEvent below adds behaviour; this override and the others forward to
        // the interface defaults.
        override fun onInitPlayback(model: IBaseMediaModel) {
            super.onInitPlayback(model)
        }

        override fun onAdsLoaded(
            model: IBaseMediaModel,
            ads: Collection<IMediaAdModel>
        ) {
            super.onAdsLoaded(model, ads)
        }

        /**
         * Updates the player state based on the media playback event.
         * @param event The media playback event.
         */
        override fun onMediaPlaybackEvent(event: MediaPlaybackEvent) {
            // Frequent position ticks update only the position, buffered and progress percent
            // events change nothing, and every other event triggers a full refresh.
            when (event) {
                MediaPlaybackEvent.POSITION_ABSOLUTE -> updatePlayerStatePosition()
                MediaPlaybackEvent.BUFFERED_PROGRESS_PERCENT -> Unit
                MediaPlaybackEvent.PROGRESS_PERCENT -> Unit
                else -> refreshPlayerStateValue()
            }
        }

        override fun onStartPlayback(model: IBaseMediaModel) {
            super.onStartPlayback(model)
        }

        override fun onAdPlaying(model: IMediaAdModel) {
            super.onAdPlaying(model)
        }

        override fun onAdStopped(model: IMediaAdModel) {
            super.onAdStopped(model)
        }

        override fun onFinishedPlayback(model: IBaseMediaModel) {
            super.onFinishedPlayback(model)
        }

        override fun onChangePlaybackSpeed(playbackSpeed: Float) {
            super.onChangePlaybackSpeed(playbackSpeed)
        }

        override fun onRewind() {
            super.onRewind()
        }

        override fun onFastForward() {
            super.onFastForward()
        }

        override fun onPausePlayback() {
            super.onPausePlayback()
        }

        override fun onResumePlayback() {
            super.onResumePlayback()
        }

        override fun onPlaybackError(model: IBaseMediaModel, error: Int) {
            super.onPlaybackError(model, error)
        }

        override fun onSeek(positionAbsolute: Long) {
            super.onSeek(positionAbsolute)
        }

        override fun onOnlineHandlerLoaded(model: IOnlineMediaModel?) {
            super.onOnlineHandlerLoaded(model)
        }

        override fun onPositionAbsolute(positionAbsolute: Long) {
            super.onPositionAbsolute(positionAbsolute)
        }

        override fun onProgressPercent(percent: Int) {
            super.onProgressPercent(percent)
        }

        override fun onBufferedProgressPercent(bufferedPercent: Int) {
            super.onBufferedProgressPercent(bufferedPercent)
        }

        override fun onLinkActivePlayback(model: IBaseMediaModel) {
            super.onLinkActivePlayback(model)
        }

        override fun onStopPlayback() {
            super.onStopPlayback()
        }


    }

    /**
     * Maps an image URL to its result. The whole map is replaced on each insert, so collectors see
     * a new value. Entries are never evicted.
     */
    internal val backgroundResultCache = MutableStateFlow<Map<String, GradientBackgroundResult>>(emptyMap())

    /**
     * Returns null both for URLs never loaded and for URLs whose load failed, because failures are
     * not stored.
     */
    fun getCachedBitmapBackground(imageUrl: String): GradientBackgroundResult? {
        return backgroundResultCache.value[imageUrl]
    }

    val playbackManager: IMediaPlaybackManager?
        get() = playbackManagerRef.get()

    /**
     * Removes the playback event listener from the media playback manager.
     */
    private fun removePlaybackEventListener() {
        playbackManager?.removeListener(playbackEventListener)
    }

    /**
     * Adds the playback event listener to the media playback manager.
     */
    fun addPlaybackEventListener() {
        playbackManager?.addListener(playbackEventListener)
    }

    /**
     * Returns the cached result when there is one; otherwise it loads and analyses the image. Two
     * calls for the same uncached URL both do the work, and the later insert replaces the earlier
     * one.
     */
    suspend fun loadBitmapBackground(context: Context, imageUrl: String) : GradientBackgroundResult? {

        val cachedBitmapBackground = getCachedBitmapBackground(imageUrl)

        return if (cachedBitmapBackground == null) {
            withContext(Dispatchers.IO) {
                try {
                    // A new ImageLoader is built for each uncached call.
                    val imageLoader = ImageLoader.Builder(context).build()
                    val imageRequest = ImageRequest.Builder(context).data(imageUrl).build()
                    // A failed load is not a SuccessResult, so this cast throws and the catch
                    // below returns null. A drawable that is not a BitmapDrawable also ends in
                    // null.
                    val drawable = (imageLoader.execute(imageRequest) as SuccessResult).drawable
                    ((drawable as? BitmapDrawable)?.bitmap)?.let { bitmap ->
                        val config = bitmap.config
                        // Pixels of a hardware bitmap cannot be read on the CPU, so those bitmaps
                        // are copied into a mutable ARGB_8888 bitmap; if that copy returns null,
                        // the result is null.
                        val validBitmap =
                            if (config == Bitmap.Config.HARDWARE) null else bitmap
                        (validBitmap ?: bitmap.copy(Bitmap.Config.ARGB_8888, true))
                            ?.let { analyzedBitmap ->
                                return@withContext GradientBackgroundGenerator(context)
                                    .analyze(analyzedBitmap)
                                    .also {
                                        // Cached only after analysis succeeds.
                                        backgroundResultCache.update { cache -> cache + (imageUrl to it) }
                                        Log.d(TAG, "Loaded background for $imageUrl")
                                    }
                            }
                    } ?: run {
                        null
                    }
                } catch (_: Exception) {
                    null
                }
            }
        } else {
            cachedBitmapBackground
        }
    }

    /**
     * Called when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        // Detaches the listener so the manager stops calling into a cleared view model.
        removePlaybackEventListener()
    }

    /**
     * Called when the media manager is ready.
     * @param mediaManager The ready playback manager.
     */
    override fun onMediaManagerReady(mediaManager: IMediaPlaybackManager) {
        // The listener is removed while the reference still points to the previous manager;
        // swapping the reference first would leave the listener attached to the old one.
        removePlaybackEventListener()
        playbackManagerRef = WeakReference(mediaManager)
        addPlaybackEventListener()
        // Refreshes at once so the state matches the new manager without waiting for its next
        // event.
        refreshPlayerStateValue()
    }

    /**
     * Updates the player state with the current playback data.
     */
    abstract fun updatePlayerStatePosition()

    /**
     * Updates the player state based on the current playback speed, progress, and other playback values.
     */
    abstract fun refreshPlayerStateValue()

}
