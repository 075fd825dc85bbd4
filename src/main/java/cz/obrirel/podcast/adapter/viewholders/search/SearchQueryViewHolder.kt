/*
 * Shows a search query block as a vertical list whose rows come from the adapter carried by the
 * bound view model.
 */
package cz.obrirel.podcast.adapter.viewholders.search

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.LayoutSearchQueryBinding
import cz.obrirel.podcast.viewmodel.search.SearchQueryViewModel

class SearchQueryViewHolder(itemView: View) : BaseViewHolder<SearchQueryViewModel>(itemView) {
    private val binding = LayoutSearchQueryBinding.bind(itemView)

    override fun getLayout(): Int = R.layout.layout_search_query

    override fun bind(item: SearchQueryViewModel) {
        binding.recyclerSearchSuggestion.apply {
            // The layout manager and adapter are replaced on every bind, so a recycled holder
            // always shows the adapter of the model bound last.
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            adapter = item.adapter
        }
    }
}
