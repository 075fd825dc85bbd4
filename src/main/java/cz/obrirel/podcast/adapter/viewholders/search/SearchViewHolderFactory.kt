/*
 * Creates the search screen's view holders, using the layout resource id itself as the view type.
 * Each known layout is inflated into the parent without attaching and wrapped in its holder class.
 * The grid recycler holder is built from an inflated view binding instead. After creation, any
 * holder that accepts statistic clicks gets the factory's shared holderClickListener, so click
 * forwarding needs no setup per bind. Unknown view types fail with an exception that names the
 * type.
 */
package cz.obrirel.podcast.adapter.viewholders.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastViewHolderFactory
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageGridRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHeadlineViewHolder
import cz.obrirel.podcast.adapter.viewholders.shimmer.ShimmerWidthWrapViewHodler
import cz.obrirel.podcast.databinding.LayoutHomepageGridRecyclerBinding

class SearchViewHolderFactory: PodcastViewHolderFactory() {
    override fun <T : RecyclerView.ViewHolder> createViewHolderByType(parent: ViewGroup, viewType: Int): T {
        val holder: BaseViewHolder<*>
        when (viewType) {
            R.layout.item_search_title -> {
                holder = SearchTitleViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            }
            R.layout.item_search_suggestion -> {
                holder = SearchSuggestionViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            }
            R.layout.item_search_channel -> {
                holder = SearchRecommendedChannelViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            }
            R.layout.shimmer_layout_holder_width_wrap -> {
                holder = ShimmerWidthWrapViewHodler(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            }
            R.layout.layout_search_query -> {
                holder = SearchQueryViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            }
            R.layout.layout_search_recommended_channels -> {
                holder = SearchRecommendedChannelsViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            }
            R.layout.layout_homepage_headline -> {
                holder = HomepageHeadlineViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            }
            R.layout.layout_homepage_grid_recycler -> {
                holder = HomepageGridRecyclerViewHolder(
                    LayoutHomepageGridRecyclerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
            else -> {
                // Looking up a resource name throws for ids the app resources do not contain. That
                // failure is caught so the error message can still be built, using "unknown".
                val name = try {
                    parent.context.resources.getResourceName(viewType)
                } catch (e: Exception) {
                    "unknown"
                }
                throw IllegalArgumentException("Invalid viewType=$viewType; resourceName=$name;")
            }
        }

        // This runs once per created holder, not per bind, and takes whatever holderClickListener
        // holds at that moment.
        if (holder is IStatClickableViewHolder) {
            // Pro všechny IStatClickableViewHolder nastavíme společný holderClickListener
            holder.clickListener = holderClickListener
        }

        // The cast is unchecked. If the caller's T is not a supertype of the created holder, a
        // ClassCastException appears at the call site.
        return holder as T
    }
}
