/*
 * Placeholder row for any shimmer layout: it reports the layout id it was built with and binds
 * nothing, because the inflated layout alone is its content.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.View
import androidx.annotation.LayoutRes
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.recycler.holder.BaseViewHolder

class HomepageShimmerViewHolder(@LayoutRes private val layoutRes: Int, itemView: View) : BaseViewHolder<ShimmerLayoutModel>(itemView) {
    override fun getLayout(): Int = layoutRes

    override fun bind(item: ShimmerLayoutModel) {

    }
}
