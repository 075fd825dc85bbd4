/*
 * Turns a view type into the matching view holder for the episode detail list. Each view type is
 * itself a layout resource id, so the same value selects the holder class and is inflated as its
 * layout. An unknown view type throws with the resource name in the message. Every created holder
 * that implements IStatClickableViewHolder is given the shared holderClickListener before it is
 * returned.
 */
package cz.obrirel.podcast.adapter.viewholders.episode

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastViewHolderFactory
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolder
import cz.obrirel.podcast.adapter.viewholders.PodcastEpisodeViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageButtonViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageShimmerViewHolder
import cz.obrirel.podcast.adapter.viewholders.shimmer.ShimmerWidthMatchViewHolder
import cz.obrirel.podcast.adapter.viewholders.shimmer.ShimmerWidthWrapViewHodler

/**
 * The like listener is handed only to discussion holders.
 */
class EpisodeDetailViewHolderFactory(private val likeClickListener: ILikeClickListener) : PodcastViewHolderFactory() {

    /**
     * The caller must request the holder type that matches viewType, because the cast to T is not
     * checked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : RecyclerView.ViewHolder> createViewHolderByType(parent: ViewGroup, viewType: Int): T {
        return when(viewType) {
            // This holder also takes viewType, since one class can serve more than one layout.
            R.layout.item_channel_detail_episode -> PodcastEpisodeViewHolder(viewType, LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            R.layout.layout_homepage_button      -> HomepageButtonViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            R.layout.layout_episode_detail_headline_next -> EpisodeDetailNextHeadlineViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            R.layout.item_episode_detail_discussion -> EpisodeDetailDiscussionViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false), likeClickListener)
            R.layout.item_episode_detail_header     -> EpisodeDetailHeaderViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            R.layout.shimmer_layout_holder_width_wrap -> ShimmerWidthWrapViewHodler(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            R.layout.shimmer_layout_holder_width_match -> ShimmerWidthMatchViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            // Both shimmer layouts use HomepageShimmerViewHolder and pass viewType so the holder
            // knows which layout it shows.
            R.layout.shimmer_episode_detail_next    -> HomepageShimmerViewHolder(viewType, LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            R.layout.shimmer_episode_detail_header  -> HomepageShimmerViewHolder(viewType, LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            else -> {
                // getResourceName throws when the id is not a resource, so the error falls back to
                // "unknown" and the message can still be built.
                val resourceName = try { parent.context.resources.getResourceName(viewType) } catch (e:Exception) { "unknown" }
                throw IllegalArgumentException("Invalid viewType=$viewType; resourceName=$resourceName;")
            }
        }
        .also { holder -> (holder as? IStatClickableViewHolder)?.clickListener = PodcastViewHolderFactory.holderClickListener }
        as T
    }
}
