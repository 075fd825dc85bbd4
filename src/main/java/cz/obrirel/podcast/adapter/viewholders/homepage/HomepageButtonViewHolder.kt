/*
 * Shows one section button whose text resource and click action come from the bound Button item.
 * The layout binding is created once in the constructor and reused on every bind.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.View

import androidx.annotation.StringRes

import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.LayoutHomepageButtonBinding

class HomepageButtonViewHolder(itemView: View) : BaseViewHolder<HomepageButtonViewHolder.Button>(itemView) {

    override fun getLayout(): Int = R.layout.layout_homepage_button
    private val binding = LayoutHomepageButtonBinding.bind(itemView)


    data class Button(@StringRes val textRes: Int, val clickListener: View.OnClickListener)

    override fun bind(item: Button) {
        binding.sectionButton.apply {
            // The Int overload of setText treats textRes as a string resource id, so it must be a
            // valid string id.
            setText(item.textRes)
            setOnClickListener(item.clickListener)
        }
    }
}
