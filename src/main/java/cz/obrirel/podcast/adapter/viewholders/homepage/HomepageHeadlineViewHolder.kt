/*
 * Binds a plain section headline whose text is a string resource id carried by Headline.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.View
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.LayoutHomepageHeadlineBinding

class HomepageHeadlineViewHolder(itemView: View) : BaseViewHolder<HomepageHeadlineViewHolder.Headline>(itemView) {

    private val binding = LayoutHomepageHeadlineBinding.bind(itemView)

    override fun getLayout(): Int = R.layout.layout_homepage_headline

    override fun bind(item: Headline) {
        // setText with an Int treats it as a resource id, so headlineTextRes must name a string
        // resource.
        binding.sectionHeadlineTitle.setText(item.headlineTextRes)
    }

    data class Headline(val headlineTextRes: Int)
}
