/*
 * A list row that shows a channel on a category detail screen and takes a stat click listener from
 * its factory.
 */
package cz.obrirel.podcast.adapter.viewholders.category

import android.view.View
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.DetailChannelViewHolder
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolder

class CategoryDetailChannelViewHolder(itemView: View) : DetailChannelViewHolder(itemView), IStatClickableViewHolder {
    /**
     * Its layout id is also the view type that makes CategoryDetailViewHolderFactory build this
     * holder.
     */
    override fun getLayout(): Int = R.layout.item_category_detail_channel
}
