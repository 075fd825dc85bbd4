/*
 * Renders a section headline with an optional action button. Both bind entry points lead into
 * bindTitle: the HeadlineButton path resolves every text from string resources, while the
 * HeadlineButtonCustomTitle path takes a ready-made title string. Button visibility decides two
 * things: which title is shown and whether the button takes part in the layout at all.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.View
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.common.viewmodel.HeadlineButton
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.LayoutHomepageHeadlineButtonBinding

class HomepageHeadlineButtonViewHolder(itemView: View) : BaseViewHolder<HeadlineButton>(itemView) {

    private val binding = LayoutHomepageHeadlineButtonBinding.bind(itemView)

    override fun getLayout(): Int = R.layout.layout_homepage_headline_button

    /**
     * The three resource ids are resolved through the holder's context before bindTitle chooses
     * between the two titles.
     */
    override fun bind(item: HeadlineButton) {
        bindTitle(
            context.getString(item.titleTextRes),
            context.getString(item.titleWithoutButton),
            context.getString(item.buttonTextRes),
            item.buttonClickListener,
            item.buttonVisible
        )
    }

    private fun bindTitle(
        titleText: String,
        titleWithoutButtonText: String,
        buttonText: String,
        buttonClickListener: View.OnClickListener,
        isButtonVisible: Boolean
    ) {
        // For example, buttonVisible false shows the titleWithoutButton text and collapses the
        // button.
        binding.sectionHeadlineTitle.text = if (isButtonVisible) {
            titleText
        } else {
            titleWithoutButtonText
        }

        // Text and listener are set even when the button is hidden, so a recycled holder never
        // keeps a previous item's listener.
        binding.sectionHeadlineButton.text = buttonText
        binding.sectionHeadlineButton.setOnClickListener(buttonClickListener)
        // GONE rather than INVISIBLE means a hidden button takes no space in the layout.
        binding.sectionHeadlineButton.visibility = if (isButtonVisible) View.VISIBLE else View.GONE
    }

    /**
     * Passing titleText twice makes the shown title the same whether or not the button is visible.
     */
    fun bind(item: HeadlineButtonCustomTitle) {
        bindTitle(
            item.titleText,
            item.titleText,
            context.getString(item.buttonTextRes),
            item.buttonClickListener,
            item.buttonVisible
        )
    }

    data class HeadlineButtonCustomTitle(
        val titleText: String,
        val buttonTextRes: Int,
        val buttonClickListener: View.OnClickListener,
        val buttonVisible: Boolean = true
    ) {
        // The click listener takes no part in equality
        override fun equals(other: Any?): Boolean {
            if (other !is HeadlineButtonCustomTitle) {
                return false
            }
            return titleText == other.titleText && buttonTextRes == other.buttonTextRes &&
                buttonVisible == other.buttonVisible
        }

        /**
         * Sums the hashes of exactly the fields compared in equals, so equal instances hash alike
         * whatever their listeners.
         */
        override fun hashCode(): Int {
            return titleText.hashCode() + buttonTextRes.hashCode() + buttonVisible.hashCode()
        }
    }
}
