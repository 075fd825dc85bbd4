/*
 * Builds the view holders for the channel detail list, using the layout resource id as the view
 * type. The list can show episode rows, the episodes header that is built through view binding,
 * and a full-width shimmer placeholder. Holders that control media playback are given the listener
 * shared by PodcastMediaUtils, so playback taps act the same way as in other podcast lists.
 */
package cz.obrirel.podcast.adapter.viewholders.channel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastViewHolderFactory
import cz.obrirel.podcast.adapter.viewholders.PodcastEpisodeViewHolder
import cz.obrirel.podcast.adapter.viewholders.shimmer.ShimmerWidthMatchViewHolder
import cz.obrirel.podcast.databinding.ItemChannelDetailEpisodesHeaderBinding
import cz.obrirel.podcast.media.controls.MediaControllingViewHolder
import cz.obrirel.podcast.util.PodcastMediaUtils

class ChannelDetailViewHolderFactory : PodcastViewHolderFactory() {
    override fun <T : RecyclerView.ViewHolder> createViewHolderByType(parent: ViewGroup, viewType: Int): T {
        return when (viewType) {
            // The episode holder also receives the view type, the only holder here constructed
            // with it.
            R.layout.item_channel_detail_episode -> PodcastEpisodeViewHolder(
                    viewType,
                    LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
            // This holder takes a binding, so it is inflated through
            // ItemChannelDetailEpisodesHeaderBinding rather than by layout id. Its click handling
            // lives in its own bind.
            R.layout.item_channel_detail_episodes_header -> ChannelDetailEpisodesHeaderViewHolder(
                    ItemChannelDetailEpisodesHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            R.layout.shimmer_layout_holder_width_match -> ShimmerWidthMatchViewHolder(
                    LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
            else -> throw IllegalArgumentException("Invalid view type")
        }.apply {
            // Unlike the category factory, this uses the static PodcastMediaUtils listener instead
            // of holderClickListener. Non-media holders get no listener here.
            if (this is MediaControllingViewHolder) {
                clickListener = PodcastMediaUtils.podcastHolderClickListener
            }
        } as T
    }
}
