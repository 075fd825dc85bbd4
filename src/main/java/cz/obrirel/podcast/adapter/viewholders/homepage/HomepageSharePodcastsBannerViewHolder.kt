package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.adapter.HomepageAdapter
import cz.obrirel.podcast.databinding.LayoutHomepageSharePodcastsBannerBinding
import cz.obrirel.podcast.util.PodcastPrefs

class HomepageSharePodcastsBannerViewHolder(private val binding: LayoutHomepageSharePodcastsBannerBinding) : BaseViewHolder<Any>(binding.root) {
    override fun getLayout(): Int = R.layout.layout_homepage_share_podcasts_banner

    /**
     * Stores the dismissal, then removes the row if the holder still has an adapter position; with
     * NO_POSITION only the preference changes and the view stays hidden.
     */
    private fun onDeactivation() {
        PodcastPrefs.getInstance(context).disableHomepageSharePodcastsBanner()
        val position = bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
        if (position != null) (bindingAdapter as? HomepageAdapter)?.removeItem(position)
    }

    override fun bind(item: Any) {
        val providerActive = SznPodcastModule.browserProvider.get()?.isHomepageSharePodcastsBannerActive
        val prefActive = PodcastPrefs.getInstance(context).isHomepageSharePodcastsBannerActive

        // Shown only when both flags are active; a missing provider counts as inactive.
        if (providerActive == true && prefActive) {
            binding.root.visibility = View.VISIBLE
        } else {
            binding.root.visibility = View.GONE
        }

        // Listeners are set on every bind and replace earlier ones.
        binding.close.setOnClickListener {
            binding.root.visibility = View.GONE
            onDeactivation()
        }
        binding.button.setOnClickListener {
            SznPodcastModule.browserProvider.get()?.onOpenBottomSheetBrowserTab("https://studio.podcasts.example/how-to")
        }
    }
}
