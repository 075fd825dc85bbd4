/*
 * Builds homepage view holders. Each viewType is treated as the layout resource id to inflate, and
 * that id also picks the holder class. Most branches inflate the layout directly, but a few go
 * through a generated binding class whose holder takes the binding, and several layouts share one
 * holder class that receives the id. Any holder that implements IStatClickableViewHolder gets the
 * base factory's holderClickListener before it is returned, and an unknown id ends in an
 * IllegalArgumentException.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastViewHolderFactory
import cz.obrirel.podcast.adapter.viewholders.HomepagePodcastPlaylistEpisodeViewHolder
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolder
import cz.obrirel.podcast.adapter.viewholders.PodcastEpisodeFinishedViewHolder
import cz.obrirel.podcast.adapter.viewholders.PodcastEpisodeViewHolder
import cz.obrirel.podcast.adapter.viewholders.shimmer.ShimmerLayoutRankViewHolder
import cz.obrirel.podcast.adapter.viewholders.shimmer.ShimmerWidthMatchViewHolder
import cz.obrirel.podcast.adapter.viewholders.shimmer.ShimmerWidthWrapViewHodler
import cz.obrirel.podcast.databinding.ItemHomepageCategoryBinding
import cz.obrirel.podcast.databinding.ItemHomepageCategorySearchBinding
import cz.obrirel.podcast.databinding.LayoutHomepageGridRecyclerBinding
import cz.obrirel.podcast.databinding.LayoutHomepagePlaylistBannerBinding
import cz.obrirel.podcast.databinding.LayoutHomepagePlaylistContentBinding
import cz.obrirel.podcast.databinding.LayoutHomepageSharePodcastsBannerBinding
import cz.obrirel.podcast.databinding.ShimmerLayoutRankBinding

class HomepageViewHolderFactory : PodcastViewHolderFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : RecyclerView.ViewHolder> createViewHolderByType(parent: ViewGroup, viewType: Int): T {
        // Every branch of the when below assigns this, and the else branch throws, so it is always
        // set when the listener check runs.
        var holder: BaseViewHolder<*>

        when (viewType) {
            R.layout.item_homepage_episode -> run {
                // The view is inflated against parent without being attached, so its layout params
                // are resolved from parent while RecyclerView adds the view itself.
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                // PodcastEpisodeViewHolder is given viewType because three layouts here share it:
                // the episode, the subs card and the small card.
                holder = PodcastEpisodeViewHolder(viewType, view)
            }

            R.layout.item_homepage_episode_finished -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                // Like the episode holder, this holder also receives viewType along with the view.
                holder = PodcastEpisodeFinishedViewHolder(viewType, view)
            }

            R.layout.item_homepage_episode_card -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = HomepagePodcastPlaylistEpisodeViewHolder(viewType, view)
            }

            R.layout.item_homepage_episode_subs_card -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = PodcastEpisodeViewHolder(viewType, view)
            }

            R.layout.item_homepage_episode_card_small -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = PodcastEpisodeViewHolder(viewType, view)
            }

            R.layout.item_homepage_channel -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = HomepageChannelViewHolder(view)
            }

            R.layout.item_homepage_channel_rank -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = HomepageChannelRankViewHolder(view)
            }

            R.layout.shimmer_layout_holder_width_wrap -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = ShimmerWidthWrapViewHodler(view)
            }

            R.layout.shimmer_layout_holder_width_match -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = ShimmerWidthMatchViewHolder(view)
            }

            R.layout.shimmer_layout_rank -> {
                // Binding-based holders take the generated binding rather than a bare view, and
                // the binding inflates the same layout that this id names.
                val binding = ShimmerLayoutRankBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                holder = ShimmerLayoutRankViewHolder(binding)
            }

            R.layout.layout_homepage_headline -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = HomepageHeadlineViewHolder(view)
            }

            R.layout.layout_homepage_headline_button -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = HomepageHeadlineButtonViewHolder(view)
            }

            R.layout.layout_homepage_headline_similar -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = HomepageHeadlineSimilarViewHolder(view)
            }

            R.layout.layout_homepage_button -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = HomepageButtonViewHolder(view)
            }

            R.layout.layout_homepage_horizontal_recycler -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = HomepageHorizontalRecyclerViewHolder(view)
            }

            R.layout.layout_homepage_grid_recycler -> {
                val binding = LayoutHomepageGridRecyclerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                holder = HomepageGridRecyclerViewHolder(binding)
            }

            R.layout.layout_homepage_recycler_ranks -> {
                // HomepageRecyclerRanksViewHolder builds its own binding from this view, so no
                // binding is made here.
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = HomepageRecyclerRanksViewHolder(view)
            }

            R.layout.item_homepage_category -> {
                val binding = ItemHomepageCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Both category layouts use HomepageCategoryViewHolder, which gets only the
                // binding's root plus viewType, so here the binding serves only to inflate.
                holder = HomepageCategoryViewHolder(viewType, binding.root)
            }

            R.layout.item_homepage_category_search -> {
                val binding = ItemHomepageCategorySearchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                holder = HomepageCategoryViewHolder(viewType, binding.root)
            }

            R.layout.layout_homepage_error -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = HomepageErrorViewHolder(view)
            }

            R.layout.shimmer_homepage_similars -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                // The four shimmer layouts share HomepageShimmerViewHolder, whose getLayout
                // returns the id passed here, so each holder reports the layout it was made from.
                holder = HomepageShimmerViewHolder(viewType, view)
            }

            R.layout.shimmer_homepage_episodes -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = HomepageShimmerViewHolder(viewType, view)
            }

            R.layout.shimmer_homepage_unfinished_episodes -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = HomepageShimmerViewHolder(viewType, view)
            }

            R.layout.shimmer_item_homepage_category -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                holder = HomepageShimmerViewHolder(viewType, view)
            }

            R.layout.layout_homepage_share_podcasts_banner -> {
                val binding = LayoutHomepageSharePodcastsBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // The banner holder reads its root's top margin when it is constructed, so the
                // view must be inflated with parent in order to carry margin layout params.
                holder = HomepageSharePodcastsBannerViewHolder(binding)
            }

            R.layout.layout_homepage_playlist_banner -> {
                val binding = LayoutHomepagePlaylistBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                holder = HomepagePlaylistBannerViewHolder(binding)
            }

            R.layout.layout_homepage_playlist_content -> {
                val binding = LayoutHomepagePlaylistContentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                holder = HomepagePlaylistContentViewHolder(binding)
            }

            else -> {
                // This branch is reached for any id not listed above, for example a layout the
                // adapter uses that has no branch here. The message carries the id and, if the id
                // resolves, its resource name.
                throw IllegalArgumentException(
                    "Invalid viewType=$viewType; " +
                        "resourceName=" + (
                        try {
                            // getResourceName throws Resources.NotFoundException for an id it
                            // cannot resolve, and catching it keeps the IllegalArgumentException
                            // as the error raised.
                            parent.context.resources.getResourceName(viewType)
                        } catch (e: Exception) {
                            "unknown"
                        }
                        ) + ";"
                )
            }
        }

        // Only holders that implement IStatClickableViewHolder get the click listener, and other
        // holders never have it attached.
        if (holder is IStatClickableViewHolder) {
            holder.clickListener = holderClickListener
        }

        // Because the cast is unchecked, a wrong T shows up as a ClassCastException where the
        // caller uses the holder, not here.
        return holder as T
    }
}
