/*
 * Extends PodcastEpisodeViewHolder so that each observed playlist change also recomputes
 * availability, and availability also toggles the separator and fixed-duration views.
 */
package cz.obrirel.podcast.adapter.viewholders

import android.view.View

import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.offline.model.MediaOfflineWrap

/**
 * Episode viewholder for the homepage podcast playlist.
 * The separator and the duration are hidden for unavailable episodes.
 */
class HomepagePodcastPlaylistEpisodeViewHolder(private val layoutId: Int, itemView: View) : PodcastEpisodeViewHolder(layoutId, itemView) {

    override fun onPlaylistChangeObserved(playlistModel: MediaOfflineWrap?, item: IDownloadableMediaModel, overrideStatHitSource: String?) {
        super.onPlaylistChangeObserved(playlistModel, item, overrideStatHitSource)
        // A null playlist entry counts as unavailable, so both views stay gone until an entry
        // exists and reports isAvailable.
        updateEpisodeAvailability(playlistModel != null && playlistModel.isAvailable)
    }

    override fun updateEpisodeAvailability(available: Boolean) {
        super.updateEpisodeAvailability(available)
        // GONE rather than INVISIBLE, so the hidden views take no layout space.
        separator?.visibility = if (available) View.VISIBLE else View.GONE
        fixedDuration?.visibility = if (available) View.VISIBLE else View.GONE
    }
}
