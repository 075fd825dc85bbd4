/*
 * Builds playlist row holders from a layout id used as the view type. It inflates the layout from
 * the parent's context without attaching it, and picks the read-only or edit holder to match.
 */
package cz.obrirel.podcast.adapter.viewholders.playlist

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastViewHolderFactory

class PlaylistViewHolderFactory : PodcastViewHolderFactory() {
    /**
     * The cast to T is unchecked, so callers must ask for a type the holder really is; any other
     * view type throws IllegalArgumentException.
     */
    override fun <T: RecyclerView.ViewHolder> createViewHolderByType(parent: ViewGroup, viewType: Int): T {
        when (viewType) {
            R.layout.item_playlist_episode -> return PlaylistEpisodeViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) as T
            R.layout.item_downloaded_edit -> return PlaylistEpisodeEditViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) as T
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }
}
