/*
 * Shows the share-podcasts homepage banner only while both the browser provider and the stored
 * preference allow it, and collapses the row otherwise. Its close button hides the row, stores the
 * opt-out in PodcastPrefs and asks the HomepageAdapter to remove the item, so later binds stay
 * hidden. Its other button opens a page in a bottom-sheet browser tab.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.adapter.HomepageAdapter
import cz.obrirel.podcast.databinding.LayoutHomepageSharePodcastsBannerBinding
import cz.obrirel.podcast.util.PodcastPrefs

class HomepageSharePodcastsBannerViewHolder(private val binding: LayoutHomepageSharePodcastsBannerBinding) : BaseViewHolder<Any>(binding.root) {
    override fun getLayout(): Int = R.layout.layout_homepage_share_podcasts_banner

    /** The row's margin as the layout gives it, taken back when a hidden banner shows again. */
    private val margin = (binding.root.layoutParams as ViewGroup.MarginLayoutParams).topMargin

    /**
     * The item is removed only while the holder still has an adapter position and belongs to a
     * HomepageAdapter, but the stored opt-out is written in every case.
     */
    private fun onDeactivation() {
        PodcastPrefs.getInstance(context).disableHomepageSharePodcastsBanner()
        val position = bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
        if (position != null) (bindingAdapter as? HomepageAdapter)?.removeItem(position)
    }

    override fun bind(item: Any) {
        // A missing provider gives null, and the == true check below treats null as inactive.
        val providerActive = SznPodcastModule.browserProvider.get()?.isHomepageSharePodcastsBannerActive
        val prefActive = PodcastPrefs.getInstance(context).isHomepageSharePodcastsBannerActive

        if (providerActive == true && prefActive) {
            binding.root.visibility = View.VISIBLE
        } else {
            binding.root.visibility = View.GONE
        }
        // RecyclerView lays out a GONE row with its height and margins: a hidden banner's row takes no room
        val shown = binding.root.visibility == View.VISIBLE
        // When the banner is shown, all four margins take the layout's top margin, so a top margin
        // of 8 gives 8 on each side.
        binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            height = if (shown) ViewGroup.LayoutParams.WRAP_CONTENT else 0
            (if (shown) margin else 0).let { setMargins(it, it, it, it) }
        }

        binding.close.setOnClickListener {
            binding.root.visibility = View.GONE
            onDeactivation()
        }
        binding.button.setOnClickListener {
            SznPodcastModule.browserProvider.get()?.onOpenBottomSheetBrowserTab("https://studio.podcasts.example/how-to")
        }
    }
}
