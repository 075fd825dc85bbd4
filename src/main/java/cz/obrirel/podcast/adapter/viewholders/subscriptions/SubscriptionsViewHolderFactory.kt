/*
 * Creates holders for the subscriptions list, using viewType directly as the layout resource id.
 * Each known layout is inflated into parent without attaching, then wrapped in its holder, and any
 * other id throws IllegalArgumentException. Holders that implement IStatClickableViewHolder then
 * receive the factory's holderClickListener.
 */
package cz.obrirel.podcast.adapter.viewholders.subscriptions

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastViewHolderFactory
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolder
import cz.obrirel.podcast.adapter.viewholders.shimmer.ShimmerWidthMatchViewHolder

class SubscriptionsViewHolderFactory : PodcastViewHolderFactory() {

    override fun <T : RecyclerView.ViewHolder> createViewHolderByType(parent: ViewGroup, viewType: Int): T {
        val holder = when (viewType) {
            R.layout.item_subscriptions_channel -> SubscriptionsChannelViewHolder(
                LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
            R.layout.item_homepage_episode -> SubscriptionsEpisodeViewHolder(
                LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
            R.layout.shimmer_layout_holder_width_match -> ShimmerWidthMatchViewHolder(
                LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
            else -> throw IllegalArgumentException("Invalid view type")
        }

        // For holders that implement IStatClickableViewHolder, this replaces any clickListener set
        // during construction.
        @Suppress("UNCHECKED_CAST")
        (holder as? IStatClickableViewHolder)?.clickListener = holderClickListener
        // This cast is unchecked, so a caller expecting the wrong holder type for the viewType
        // fails only where the result is used.
        return holder as T
    }
}
