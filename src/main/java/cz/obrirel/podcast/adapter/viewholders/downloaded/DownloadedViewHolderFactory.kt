/*
 * Builds downloaded-list holders keyed by view type, where the view type is itself a layout
 * resource id. That id is inflated into the parent without attaching it. item_homepage_episode
 * produces the plain holder and item_downloaded_edit the edit holder. Any other id throws
 * IllegalArgumentException.
 */
package cz.obrirel.podcast.adapter.viewholders.downloaded

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastViewHolderFactory

class DownloadedViewHolderFactory : PodcastViewHolderFactory() {

    override fun <T : RecyclerView.ViewHolder> createViewHolderByType(parent: ViewGroup, viewType: Int): T {
        return when (viewType) {
            R.layout.item_homepage_episode -> {
                // The cast to T is unchecked, so the caller's expected type must match the holder
                // produced for this layout.
                DownloadedEpisodeViewHolder(
                    LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                ) as T
            }
            R.layout.item_downloaded_edit -> {
                DownloadedEpisodeEditViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) as T
            }
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }
}
