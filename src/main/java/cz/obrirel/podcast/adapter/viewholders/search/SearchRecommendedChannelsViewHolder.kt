/*
 * Shows recommended channels as a horizontal row inside a block. The block's nested recycler is
 * exposed to the base block holder through blockRecycler. The base binding runs first, and only
 * then is the nested recycler set up.
 */
package cz.obrirel.podcast.adapter.viewholders.search

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.BaseBlockViewHolder
import cz.obrirel.podcast.databinding.LayoutSearchRecommendedChannelsBinding
import cz.obrirel.podcast.viewmodel.search.SearchRecommendedChannelsViewModel

class SearchRecommendedChannelsViewHolder(itemView: View) : BaseBlockViewHolder<SearchRecommendedChannelsViewModel>(
    itemView
) {
    private val binding: LayoutSearchRecommendedChannelsBinding =
        LayoutSearchRecommendedChannelsBinding.bind(itemView)

    override fun getLayout(): Int = R.layout.layout_search_recommended_channels

    override val blockRecycler: RecyclerView get() = binding.recyclerRecommendedChannels

    override fun bind(item: SearchRecommendedChannelsViewModel) {
        super.bind(item)
        binding.recyclerRecommendedChannels.apply {
            // The layout manager and adapter are set only while no adapter is attached. Later
            // binds, even with another model, keep the adapter from the first bind.
            if (adapter == null) {
                layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                adapter = item.adapter
            }
        }
    }
}
