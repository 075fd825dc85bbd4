/*
 * Shows one read-only playlist row. Binding sets the stat source to "playlist" when none is given.
 * In the online state, the download button adds the episode to the playlist with auto-download
 * forced on. A tap on the row records a click stat and opens the episode detail. Availability
 * follows the playlist wrap reported to onPlaylistChangeObserved.
 */
package cz.obrirel.podcast.adapter.viewholders.playlist

import android.view.View

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.media.recycler.holder.PodcastSelectableViewHolder
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.PodcastUtil
import cz.obrirel.podcast.view.widget.MediaDownloadStateAnimatedButton

class PlaylistEpisodeViewHolder(itemView: View) : PodcastSelectableViewHolder(itemView, R.layout.item_downloaded_edit) {
    override fun bind(item: PodcastEpisodeModel, contextQueueProvider: IMediaContextQueueProvider?, overrideStatHitSource: String?, overrideStatHitCategory: IMediaContainerModel?, overrideStatHitCategoryIndex: Int?, overrideStatHitSourceEpisode: String?, overrideStatHitSourceShow: String?) {
        // A null source becomes "playlist"; a source given by the caller is kept.
        super.bind(item, contextQueueProvider, overrideStatHitSource ?: "playlist", overrideStatHitCategory, overrideStatHitCategoryIndex, overrideStatHitSourceEpisode, overrideStatHitSourceShow)
    }

    /**
     * This value is passed to PodcastUtil.addToPlaylist, so downloads from this row always ask for
     * auto-download.
     */
    override fun overrideAutoDownload(): Boolean {
        return true
    }

    /**
     * Only wires the click; if the layout has no download button, nothing happens. The screen is
     * looked up at click time, and a click with no screen records nothing.
     */
    override fun onOnlineState(media: IBaseMediaModel, overrideStatHitSource: String?) {
        val button = downloadButton
        button?.setOnClickListener {
            val screen = mediaHandlingScreen
            if (screen != null) {
                // Without a source, the stat is sent with an empty source string.
                PodcastStatUtil.hitPodcastsEpisodeDownloadClick(overrideStatHitSource ?: "", media)
                PodcastUtil.addToPlaylist(screen, media, overrideAutoDownload(), overrideStatHitSource)
            }
        }
    }

    override fun onPlaylistChangeObserved(playlistModel: MediaOfflineWrap?, item: IDownloadableMediaModel, overrideStatHitSource: String?) {
        super.onPlaylistChangeObserved(playlistModel, item, overrideStatHitSource)
        updateEpisodeAvailability(playlistModel?.isAvailable == true)
    }

    /**
     * Looked up with findViewById on every access, and null when the inflated layout lacks this
     * id.
     */
    override val downloadButton: MediaDownloadStateAnimatedButton?
        get() = itemView.findViewById(R.id.item_episode_download_button)

    /**
     * A tap with no bound episode does nothing; the detail screen opens only when a view is given,
     * though the stat is recorded either way.
     */
    override fun onClick(v: View?) {
        val bindingModel = mediaModel
        if (bindingModel != null) {
            PodcastStatUtil.hitPodcastsEpisodeClick("playlist", bindingModel, null, null, null, null)
            if (v != null) {
                openEpisodeDetail(v, bindingModel)
            }
        }
    }
}
