/*
 * Shows a homepage row for the current user's saved playlist, hiding it when the playlist is empty
 * and otherwise filling in artwork, total duration and episode count; the row opens the playlist
 * screen and a button plays or pauses the playlist. bind swaps in the playlist LiveData from
 * MediaPlaylistManager and observes it against the host activity, so each change reruns
 * resolveVisibility, which reads the playlist on the IO dispatcher and writes the views on Main.
 * Playback state comes from the activity's media playback manager; the holder listens to it while
 * attached, and each playback callback redraws the button icon.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.obrirel.common.media.controls.IMediaPlaybackListener
import cz.obrirel.common.media.manager.IMediaManagerListener
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.MediaPlaylistManager
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.common.recycler.holder.IAttachableViewHolder
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.LayoutHomepagePlaylistContentBinding
import cz.obrirel.podcast.util.PodcastDateFormatter
import cz.obrirel.podcast.util.PodcastMediaUtils
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.view.PlaylistFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import cz.obrirel.common.util.CommonUtil.setVisibilityWithoutReservedSpace

class HomepagePlaylistContentViewHolder(
    private val binding: LayoutHomepagePlaylistContentBinding
) : BaseViewHolder<Any>(binding.root), IAttachableViewHolder, IMediaPlaybackListener,
    IMediaManagerListener {

    /**
     * Starts as an empty MutableLiveData so the removeObservers call in the first bind has
     * something to act on; after bind it holds the manager's observable, whose value
     * startPlaylistPlayback reads.
     */
    private var playlistLD: LiveData<List<MediaOfflineWrap>> = MutableLiveData()

    // region ViewHolder init
    override fun bind(item: Any) {

        val activity = itemView.getActivity()
        // Outside AppCompatActivity nothing is observed and no click listeners are set.
        if (activity !is AppCompatActivity) return

        //observe changes
        playlistLD.removeObservers(activity)
        // The old LiveData loses this holder's observers before being replaced, so a recycled
        // holder does not react to two playlists.
        playlistLD = MediaPlaylistManager.getInstance(context).getCurrentUserPlaylistObservable()
        // With no value yet, labels and visibility are computed once directly; when a value
        // already exists, observe delivers it once the activity is active.
        if (playlistLD.value == null) {
            resolveVisibility(itemView)
        }
        playlistLD.observe(activity) { resolveVisibility(itemView) }

        // Row taps log a stat hit and open the playlist screen; the control button below has its
        // own listener.
        binding.root.setOnClickListener { v ->
            PodcastStatUtil.hitPodcastGoToPlaylistClick()
            PlaylistFragment.startFragment(v)
        }
        binding.playlistButtonControl.setOnClickListener {
            val mediaPlaybackManager = getMediaPlaybackManager()
            val isForPlaylist =
                mediaPlaybackManager?.playbackContext === MediaPlaybackContext.PLAYLIST
            // The == true comparison turns a missing manager into false.
            val isPlaying = mediaPlaybackManager?.isPlaying == true
            val isPaused = mediaPlaybackManager?.isPaused == true

            // mam v prehravaci playlist a preham
            // mam v prehravaci playlist a je zastaveny
            // mam v prehravaci playlist ale prehravac je uplne prazdny
            // nemam v prehravaci playlist ale neco nacachovaneho
            // nemam v prehravaci playlist ale neco ulozeneho
            // nemam uplne nic

            if (isForPlaylist) {
                if (isPlaying) {
                    hitPause()
                    mediaPlaybackManager?.pause()

                } else if (isPaused) {
                    hitPlay()
                    mediaPlaybackManager?.resume()
                } else {
                    startPlaylistPlayback()
                }
            } else {
                // v prehravaci neni playlist
                startPlaylistPlayback()
            }
        }

        // Sets the icon for the current state at bind time, because listener callbacks only report
        // later changes.
        refreshControlButtonDrawable()
    }

    override fun getLayout() = R.layout.layout_homepage_playlist_content

    /**
     * Ties listener registration to window attachment; onMediaManagerReady also adds the listener,
     * covering a manager that is not available yet.
     */
    override fun onViewAttachedToWindow() {
        getMediaPlaybackManager()?.addListener(this)
    }

    override fun onViewDetachedFromWindow() {
        getMediaPlaybackManager()?.removeListener(this)
    }
    // endregion

    // region control button logic
    private fun hitPause() {
        PodcastStatUtil.hitPodcastPlaylistPause("playlistHP")
    }

    private fun hitPlay() {
        PodcastStatUtil.hitPodcastPlaylistPlay("playlistHP")
    }

    /**
     * Shows the stop icon only when the playlist context is active and playing; paused or stopped
     * playlists, other content and a missing manager all show play.
     */
    private fun refreshControlButtonDrawable() {
        val mediaPlaybackManager = getMediaPlaybackManager()
        val isForPlaylist =
            mediaPlaybackManager?.playbackContext === MediaPlaybackContext.PLAYLIST
        val isPlaying = mediaPlaybackManager?.isPlaying == true

        val iconId: Int

        if (isForPlaylist) {
            iconId =
                if (isPlaying) {
                    R.drawable.ic_playlist_stop
                } else {
                    R.drawable.ic_playlist_play
                }
        } else {
            iconId = R.drawable.ic_playlist_play
        }

        binding.playlistButtonControl.setImageDrawable(ContextCompat.getDrawable(context, iconId))
    }
    // endregion

    // region playback helper
    private fun getMediaPlaybackManager(): IMediaPlaybackManager? {
        // Null when the host activity is not an IMediaServiceHandlingScreen, which callers treat
        // as not playing.
        val activity = this.activity
        return if (activity is IMediaServiceHandlingScreen) activity.mediaPlaybackManager else null
    }

    private fun startPlaylistPlayback() {
        // spusti playlist
        hitPlay()

        // Takes one snapshot of the current value so the start item and the queue come from the
        // same list.
        val playlist = playlistLD.value?.toList()

        val holder = activity as MediaServiceHandlingScreen

        // Starts the first available entry and queues all available entries in order, dropping the
        // rest: [A unavailable, B, C] starts B with queue [B, C]. A null playlist or one with no
        // available entry starts nothing.
        playlist?.firstOrNull { it.isAvailable }?.media?.let { media ->
            PodcastMediaUtils.startInMiniPlayer(
                holder, media, arrayListOf(
                    *playlist
                        .filter { it.isAvailable }
                        .map { it.media }
                        .toTypedArray()
                ),
                MediaPlaybackContext.PLAYLIST
            )
        }
    }
    // endregion

    // region Media list change
    private fun resolveVisibility(itemView: View) {
        // The playlist is read on the IO dispatcher; every view write below happens after
        // switching to Main.
        CoroutineScope(Dispatchers.IO).launch {

            val playlist = MediaPlaylistManager.getInstance(itemView.context)
                .getCurrentUsersPlaylist()

            val shouldBeVisible = playlist.isNotEmpty()

            withContext(Dispatchers.Main) {
                // An empty playlist collapses the row without reserving space, but the labels are
                // still filled in.
                binding.root.setVisibilityWithoutReservedSpace(shouldBeVisible)

                binding.contentArtwork.setArtworkFromMediaList(playlist.map { it.media }.toList())

                var totalLength: Long = 0
                // Sums mediaDuration of every entry, available or not: 600 and 900 give 1500,
                // which is then formatted.
                playlist.forEach { media -> totalLength += media.media.mediaDuration  }
                binding.playlistContentLength.text =
                    with(PodcastDateFormatter) { totalLength.formatDurationPodcast() }

                itemView.context.resources.let { res ->
                    binding.playlistContentEpisodeCount.text =
                        res.getQuantityString(
                            R.plurals.episodes_count,
                            playlist.size,
                            playlist.size
                        )
                }
            }
        }
    }
    // endregion

    // region player listener
    override fun onStartPlayback(model: IBaseMediaModel) {
        refreshControlButtonDrawable()
    }

    override fun onResumePlayback() {
        refreshControlButtonDrawable()
    }

    override fun onPausePlayback() {
        refreshControlButtonDrawable()
    }

    override fun onStopPlayback() {
        refreshControlButtonDrawable()
    }

    override fun onInitPlayback(model: IBaseMediaModel) {
        refreshControlButtonDrawable()
    }

    override fun onMediaManagerReady(mediaManager: IMediaPlaybackManager) {
        // Registers once the manager exists, covering an attach that happened before it was
        // available, then redraws the icon.
        getMediaPlaybackManager()?.addListener(this)
        refreshControlButtonDrawable()
    }

    override fun getRegistrationMediaHandlingScreen(): IMediaServiceHandlingScreen? {
        // Hands the host activity back as the registration screen, or null when it is not one.
        val activity = this.activity
        return if (activity is IMediaServiceHandlingScreen) activity else null
    }
    // endregion
}
