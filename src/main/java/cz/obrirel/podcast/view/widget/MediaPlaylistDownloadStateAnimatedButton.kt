/*
 * Extends the download button with a playlist flag that brings in a "prepending" marker segment,
 * shown for an online item in a playlist and used as the pending intro's start. initDwn and initPl
 * record whether a download-side and a playlist-side update have each arrived. Until both have,
 * every update snaps without animation; afterwards only changes animate. show() leaves the view
 * untouched unless the state is 1 or the item is in the playlist.
 */
package cz.obrirel.podcast.view.widget

import android.content.Context
import android.util.AttributeSet
import java.util.concurrent.atomic.AtomicBoolean

class MediaPlaylistDownloadStateAnimatedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MediaDownloadStateAnimatedButton(context, attrs, defStyleAttr), IPlaylistDownloadState {

    companion object {
        private const val PREPENDING_MARKER_NAME = "prepending"
    }

    /**
     * Whether the item is in the playlist, read through getPlaylistState.
     */
    private val inPlaylist = AtomicBoolean(false)
    /**
     * Set by the first update tagged PLAYLIST; clearState resets it.
     */
    private val initPl = AtomicBoolean(false)

    /**
     * This init runs after this class's fields are set, unlike the superclass's init block, which
     * runs before they are initialized.
     */
    init {
        init()
    }

    /**
     * Stores the flag before delegating, because show() reads it.
     */
    private fun setStateInternal(inPlaylist: Boolean, downstate: Int, anim: Boolean) {
        this.inPlaylist.set(inPlaylist)
        setStateInternal(downstate, anim)
    }

    override fun clearState() {
        super.clearState()
        initPl.set(false)
    }

    /**
     * Inserting at index 1 gives start, prepending, pending, predownload, downloading, end.
     */
    override fun getMarkersName(): List<String> {
        val markers = super.getMarkersName().toMutableList()

        markers.add(1, PREPENDING_MARKER_NAME)

        return markers
    }

    override fun getPlaylistState(): Boolean {
        return inPlaylist.get()
    }

    override fun onCompositionLoaded(init: Boolean) {
        if (init) {
            show(false)
        }
    }

    /**
     * Errors park on the prepending marker's first frame instead of start.
     */
    override fun onErrorState(animate: Boolean) {
        setMinAndMaxFrame(PREPENDING_MARKER_NAME)
        composition
            ?.getMarker(PREPENDING_MARKER_NAME)
            ?.let { marker ->
                frame = marker.startFrame.toInt()
            }
    }

    /**
     * In a playlist, an animated change plays start→prepending once, and a non-animated one parks
     * on prepending's first frame. Outside a playlist, it parks on start.
     */
    override fun onOnlineState(animate: Boolean) {
        if (getPlaylistState()) {
            if (animate) {
                setMinAndMaxFrame(START_MARKER_NAME, PREPENDING_MARKER_NAME, false)

                frame = composition?.getMarker(START_MARKER_NAME)?.startFrame?.toInt() ?: 0
                repeatCount = 0

                playAnimation()
            } else {
                setMinAndMaxFrame(PREPENDING_MARKER_NAME)
                composition
                    ?.getMarker(PREPENDING_MARKER_NAME)
                    ?.let { marker ->
                        frame = marker.startFrame.toInt()
                    }
            }
        } else {
            setMinAndMaxFrame(START_MARKER_NAME)
            composition
                ?.getMarker(START_MARKER_NAME)
                ?.let { marker ->
                    frame = marker.startFrame.toInt()
                }
        }
    }

    /**
     * The range is set before cancelling and choosing the frame, and the intro then plays
     * prepending→pending once.
     */
    override fun onPendingState(animate: Boolean) {
        if (animate) {
            setMinAndMaxFrame(PREPENDING_MARKER_NAME, PENDING_MARKER_NAME, false)
            cancelAnimation()

            frame = composition?.getMarker(PREPENDING_MARKER_NAME)?.startFrame?.toInt() ?: 0
            repeatCount = 0

            playAnimation()

            // The loop begins at the start of the pending marker, where the intro from prepending
            // ends.
            composition?.getMarker(PENDING_MARKER_NAME)?.also { marker ->
                val finishFrame = marker.startFrame.toInt()
                preloadAnimationListner = PreloadAnimationListner(finishFrame)
                addAnimatorUpdateListener(preloadAnimationListner)
            }
        } else {
            setMinAndMaxFrame(
                PENDING_MARKER_NAME,
                PREDOWNLOAD_MARKER_NAME,
                false
            )
            // -1 is the value of ValueAnimator.INFINITE, so the loop never ends on its own.
            repeatCount = -1
            playAnimation()
        }
    }

    /**
     * Writes download state 1 whatever the stored state is. It animates only once both flags are
     * set and the playlist flag actually changes.
     */
    fun setPlaylistState(
        playlistState: Boolean,
        initializer: IPlaylistDownloadState.PlaylistDownloadStateInitializer
    ) {
        if (initDwn.get() && initPl.get()) {
            if (getPlaylistState() != playlistState) {
                setStateInternal(playlistState, 1, true)
            }
        } else {
            when (initializer) {
                IPlaylistDownloadState.PlaylistDownloadStateInitializer.DOWNLOAD -> initDwn.set(true)
                IPlaylistDownloadState.PlaylistDownloadStateInitializer.PLAYLIST -> initPl.set(true)
            }
            setStateInternal(playlistState, 1, false)
        }
    }

    /**
     * Once both sides have reported, a change in either value animates. Before that, it marks the
     * initializer's side and snaps, even on repeated identical calls.
     */
    override fun setState(
        playlistState: Boolean,
        downloadState: Int,
        initializer: IPlaylistDownloadState.PlaylistDownloadStateInitializer
    ) {
        if (initDwn.get() && initPl.get()) {
            if (this.downloadState != downloadState || getPlaylistState() != playlistState) {
                setStateInternal(playlistState, downloadState, true)
            }
        } else {
            when (initializer) {
                IPlaylistDownloadState.PlaylistDownloadStateInitializer.DOWNLOAD -> initDwn.set(true)
                IPlaylistDownloadState.PlaylistDownloadStateInitializer.PLAYLIST -> initPl.set(true)
            }
            setStateInternal(playlistState, downloadState, false)
        }
    }

    /**
     * Returning early keeps the current frame when the state is not 1 and the item is not in the
     * playlist.
     */
    override fun show(animate: Boolean) {
        // Guards against calls made before this instance's fields are initialized
        try {
            if (this.downloadState != 1 && this.getPlaylistState()
                    .not()
            ) {
                return
            }
        } catch (e: NullPointerException) {
            return
        }

        super.show(animate)
    }
}
