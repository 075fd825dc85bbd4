/*
 * Shows a plain text heading in the search list, using the bound string as its text.
 */
package cz.obrirel.podcast.adapter.viewholders.search

import android.view.View
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.ItemSearchTitleBinding

/**
 * Has no click handling; rebinding only replaces the text.
 */
class SearchTitleViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {
    private val binding: ItemSearchTitleBinding = ItemSearchTitleBinding.bind(itemView)

    override fun getLayout(): Int = R.layout.item_search_title

    override fun bind(item: String) {
        binding.itemSearchTitleText.text = item
    }
}
