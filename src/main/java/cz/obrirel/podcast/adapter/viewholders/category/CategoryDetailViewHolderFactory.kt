/*
 * Builds the view holders for the category detail list, using the layout resource id as the view
 * type. A channel row or a full-width shimmer placeholder is inflated from that id. Any holder
 * that implements IStatClickableViewHolder then receives the factory's shared click listener.
 */
package cz.obrirel.podcast.adapter.viewholders.category

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastViewHolderFactory
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolder
import cz.obrirel.podcast.adapter.viewholders.shimmer.ShimmerWidthMatchViewHolder

class CategoryDetailViewHolderFactory : PodcastViewHolderFactory() {

    /**
     * Passing viewType straight to inflate works because each accepted view type is a layout id.
     * Any other id throws IllegalArgumentException.
     */
    override fun <T : RecyclerView.ViewHolder> createViewHolderByType(parent: ViewGroup, viewType: Int): T {
        return when (viewType) {
            R.layout.item_category_detail_channel -> CategoryDetailChannelViewHolder(
                    LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
            R.layout.shimmer_layout_holder_width_match -> ShimmerWidthMatchViewHolder(
                    LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
            else -> throw IllegalArgumentException("Invalid view type")

        }.apply {
            // Only stat-clickable holders get holderClickListener. Other holders are returned
            // without a listener being set here.
            if (this is IStatClickableViewHolder) {
                clickListener = holderClickListener
            }
        } as T
    }
}
