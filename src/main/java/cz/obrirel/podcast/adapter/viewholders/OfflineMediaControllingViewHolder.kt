/*
 * Keeps a media row's download button in step with two per-episode LiveData streams, one for
 * download progress and one for the user's playlist, and turns each state into a click action.
 * bind swaps both subscriptions when the row shows a different episode. Each observer callback
 * reads the other stream's latest value, merges it into a MediaDownloadWrap and passes it to
 * refreshDownloadState, which sets the button's look and listener. Click handlers in the companion
 * log a stat hit, then act through the holder passed in.
 */
package cz.obrirel.podcast.adapter.viewholders

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.offline.IMediaDownloadState
import cz.obrirel.common.media.offline.MediaDownloadsManager
import cz.obrirel.common.media.offline.MediaPlaylistManager
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.offline.model.MediaDownloadWrap
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.media.controls.MediaControllingViewHolder
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.PodcastUtil
import cz.obrirel.podcast.view.widget.IPlaylistDownloadState
import cz.obrirel.podcast.view.widget.MediaDownloadStateAnimatedButton

abstract class OfflineMediaControllingViewHolder<T : IBaseMediaModel>(itemView: View) : MediaControllingViewHolder<T>(itemView) {

    /**
     * Both start as empty LiveData, so the first bind's removeObservers has nothing to detach.
     * Each is later replaced by the manager's stream for the bound episode, and its value is read
     * to tell which episode it belongs to.
     */
    private var downloadsLD: LiveData<MediaDownloadWrap?> = MutableLiveData()
    private var playlistLD: LiveData<MediaOfflineWrap?> = MutableLiveData()

    /**
     * Subclasses supply the button. While it is null every call on it is skipped, but the
     * subscriptions and state mapping still run.
     */
    open val downloadButton: MediaDownloadStateAnimatedButton? = null

    override fun bind(item: T, contextQueueProvider: IMediaContextQueueProvider?,
                      overrideStatHitSource: String?,
                      overrideStatHitCategory: IMediaContainerModel?,
                      overrideStatHitCategoryIndex: Int?,
                      overrideStatHitSourceEpisode: String?,
                      overrideStatHitSourceShow: String?) {
        super.bind(item, contextQueueProvider,
            overrideStatHitSource, overrideStatHitCategory, overrideStatHitCategoryIndex, overrideStatHitSourceEpisode, overrideStatHitSourceShow)
        // Reset before the new episode's observers deliver state, since the row may be recycled
        // from another episode.
        downloadButton?.clearState()
        // The activity is the lifecycle owner for both observers, so they detach on their own when
        // it is destroyed.
        val bindingActivity = mediaHandlingScreen?.mediaBindingActivity as AppCompatActivity
        if (item is IDownloadableMediaModel) {
            // Re-subscribes only when the held stream's latest value belongs to another episode. A
            // stream with no value yet gives null, which never equals item.mediaId, so such an
            // episode is re-subscribed on every bind. For items that are not downloadable, both
            // streams stay as they are.
            if (downloadsLD.value?.media?.mediaId != item.mediaId) {
                // Detach from the old stream first, or its callbacks would keep refreshing this
                // row with the previous episode's captured item.
                downloadsLD.removeObservers(bindingActivity)
                downloadsLD = MediaDownloadsManager.getInstance(bindingActivity).getDownloadsObservableByMediaId(item.mediaId)
                downloadsLD.observe(bindingActivity) {
                    onDownloadChangeObserved(it, item,
                        overrideStatHitSource)
                }
            }
            if (playlistLD.value?.media?.mediaId != item.mediaId) {
                playlistLD.removeObservers(bindingActivity)
                playlistLD = MediaPlaylistManager.getInstance(bindingActivity).getCurrentUserPlaylistObservableByMediaId(item.mediaId)
                playlistLD.observe(bindingActivity) {
                    onPlaylistChangeObserved(it, item,
                        overrideStatHitSource)
                }
            }
        }
    }

    /**
     * Download stream callback. Playlist membership comes from the playlist stream only when its
     * latest value matches this item, so a value left from another episode counts as not in the
     * playlist. A null download is replaced by a wrap built from the item.
     */
    open fun onDownloadChangeObserved(downloadModel: MediaDownloadWrap?, item: IDownloadableMediaModel, overrideStatHitSource: String?) {
        val playlist = playlistLD.value?.media?.mediaId == item.mediaId
        if (downloadModel != null) {
            refreshDownloadState(playlist, downloadModel, IPlaylistDownloadState.PlaylistDownloadStateInitializer.DOWNLOAD, overrideStatHitSource)
        } else {
            refreshDownloadState(playlist, MediaDownloadWrap(item), IPlaylistDownloadState.PlaylistDownloadStateInitializer.DOWNLOAD, overrideStatHitSource)
        }
    }

    /**
     * Passed to PodcastUtil.addToPlaylist when the online action is clicked; subclasses override
     * it to pass true.
     */
    open fun overrideAutoDownload(): Boolean {
        return false
    }

    /**
     * Each download state (online, pending, downloading, offline, stopped, error) is mapped to its
     * click action.
     */
    open fun refreshDownloadState(inPlaylist: Boolean, download: MediaDownloadWrap, initializer: IPlaylistDownloadState.PlaylistDownloadStateInitializer, overrideStatHitSource: String?) {
        // The button's look follows the real state and initializer even when the click action
        // below is forced to online.
        downloadButton?.setState(inPlaylist, download.downloadState, initializer)

        // outside the playlist every download state falls back to the online action
        val forceInOnlineState = download.downloadState != IMediaDownloadState.STATE_ONLINE && !inPlaylist
        // Example: an offline item outside the playlist still gets the online action.
        if (forceInOnlineState) {
            onOnlineState(download.media, overrideStatHitSource)
        } else {
            // Each branch replaces the listener. A state not listed here keeps whatever listener
            // the button already had.
            when (download.downloadState) {
                IMediaDownloadState.STATE_ONLINE -> onOnlineState(download.media, overrideStatHitSource)
                IMediaDownloadState.STATE_PENDING -> downloadButton?.setOnClickListener { view ->
                    onPendingClick(overrideStatHitSource, download, this@OfflineMediaControllingViewHolder, view)
                }
                IMediaDownloadState.STATE_DOWNLOADING -> {
                    // Downloading and stopped are the only branches that push progress to the
                    // button.
                    downloadButton?.setProgress(download.downloadProgressPct)
                    downloadButton?.setOnClickListener { view ->
                        onDownloadingClick(overrideStatHitSource, download, this@OfflineMediaControllingViewHolder, view)
                    }
                }
                IMediaDownloadState.STATE_OFFLINE -> downloadButton?.setOnClickListener { view ->
                    onDownloadedClick(overrideStatHitSource, download, this@OfflineMediaControllingViewHolder, view)
                }
                IMediaDownloadState.STATE_STOPPED -> {
                    downloadButton?.setProgress(download.downloadProgressPct)
                    downloadButton?.setOnClickListener { view ->
                        onStoppedClick(overrideStatHitSource, download, this@OfflineMediaControllingViewHolder, view)
                    }
                }
                IMediaDownloadState.STATE_ERROR -> downloadButton?.setOnClickListener { view ->
                    onErrorClick(overrideStatHitSource, download, this@OfflineMediaControllingViewHolder, view)
                }
            }
        }
    }

    /**
     * Also reached for items forced online outside the playlist. The click adds the media to the
     * playlist through onOnlineClick.
     */
    open fun onOnlineState(media: IBaseMediaModel,
                           overrideStatHitSource: String?) {
        downloadButton?.setOnClickListener { view ->
            onOnlineClick(this@OfflineMediaControllingViewHolder, media, overrideStatHitSource, view)
        }
    }

    /**
     * Playlist stream callback, the mirror of onDownloadChangeObserved. A non-null playlist value
     * means the item is in the playlist. Download data is reused only if the download stream's
     * latest value is for this item; otherwise a fresh wrap is built from the item.
     */
    open fun onPlaylistChangeObserved(playlistModel: MediaOfflineWrap?, item: IDownloadableMediaModel, overrideStatHitSource: String?) {
        val downloadData = if (downloadsLD.value?.media?.mediaId == item.mediaId) {
            downloadsLD.value ?: MediaDownloadWrap(item)
        } else {
            MediaDownloadWrap(item)
        }
        refreshDownloadState(playlistModel != null, downloadData, IPlaylistDownloadState.PlaylistDownloadStateInitializer.PLAYLIST, overrideStatHitSource)
    }

    /**
     * The handlers are static and receive the holder as mcvh to reach its listeners and playback
     * manager. Each first logs a stat hit with a state label, using an empty source when none was
     * given.
     */
    companion object {

        private fun onPendingClick(overrideStatHitSource: String?, download: MediaDownloadWrap, mcvh: OfflineMediaControllingViewHolder<*>, v: View?) {
            PodcastStatUtil.hitPodcastsEpisodeStateClick(overrideStatHitSource ?: "", download.media, "pending")
            // Pending, downloading and downloaded clicks all go to onDeleteMediaClick on the
            // holder's click listener.
            mcvh.clickListener?.onDeleteMediaClick(mcvh, download.media, overrideStatHitSource)
        }

        private fun onStoppedClick(overrideStatHitSource: String?, download: MediaDownloadWrap, mcvh: OfflineMediaControllingViewHolder<*>, v: View?) {
            PodcastStatUtil.hitPodcastsEpisodeStateClick(overrideStatHitSource ?: "", download.media, "stopped")
            // A stopped download is resumed, while an errored one is started again with
            // downloadMedia.
            mcvh.mediaPlaybackManager?.resumeDownload(download.media)
        }

        private fun onErrorClick(overrideStatHitSource: String?, download: MediaDownloadWrap, mcvh: OfflineMediaControllingViewHolder<*>, v: View?) {
            PodcastStatUtil.hitPodcastsEpisodeStateClick(overrideStatHitSource ?: "", download.media, "error")
            mcvh.mediaPlaybackManager?.downloadMedia(download.media)
        }

        private fun onOnlineClick(mcvh: OfflineMediaControllingViewHolder<*>, media: IBaseMediaModel, overrideStatHitSource: String?, view: View?) {
            // Does nothing when the holder has no screen. Membership is checked on the holder's
            // playback manager, so a null manager gives the label default. The two counts come
            // from the screen's manager and fall back to 0 when it or its list is null.
            mcvh.mediaHandlingScreen?.let {
                val episodeState = if (mcvh.mediaPlaybackManager?.isInUserPlaylist(media) == true) "in-playlist" else "default"
                PodcastStatUtil.hitPodcastsEpisodeStateClickWithCounts(overrideStatHitSource
                    ?: "", media, episodeState, it.mediaPlaybackManager?.userPlaylist?.size
                    ?: 0,
                    it.mediaPlaybackManager
                        ?.downloadedMediaList?.size ?: 0)
                PodcastUtil.addToPlaylist(it, media, mcvh.overrideAutoDownload(), overrideStatHitSource)
            }
        }

        private fun onDownloadedClick(overrideStatHitSource: String?, download: MediaDownloadWrap, mcvh: OfflineMediaControllingViewHolder<*>, v: View?) {
            PodcastStatUtil.hitPodcastsEpisodeStateClick(overrideStatHitSource ?: "", download.media, "downloaded")
            mcvh.clickListener?.onDeleteMediaClick(mcvh, download.media, overrideStatHitSource)
        }

        private fun onDownloadingClick(overrideStatHitSource: String?, download: MediaDownloadWrap, mcvh: OfflineMediaControllingViewHolder<*>, v: View?) {
            PodcastStatUtil.hitPodcastsEpisodeStateClick(overrideStatHitSource ?: "", download.media, "downloading")
            mcvh.clickListener?.onDeleteMediaClick(mcvh, download.media, overrideStatHitSource)
        }
    }
}
