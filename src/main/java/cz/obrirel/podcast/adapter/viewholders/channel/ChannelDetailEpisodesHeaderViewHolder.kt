/*
 * Binds the header above a channel's episode list: the plural episode count and a sort toggle for
 * ascending or descending order. Tapping the header flips the ordering on the weakly held
 * ChannelDetailEpisodesViewModel and reports the reorder as a stat. It then asks the view model to
 * refresh and rotates the sort icon. The button stays disabled until the view model's data emits
 * again after the refresh.
 */
package cz.obrirel.podcast.adapter.viewholders.channel

import android.animation.ObjectAnimator
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.ItemChannelDetailEpisodesHeaderBinding
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.viewmodel.channel.ChannelDetailEpisodesViewModel
import java.lang.ref.WeakReference
import cz.obrirel.common.viewmodel.WrapContent
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner

class ChannelDetailEpisodesHeaderViewHolder(private val binding: ItemChannelDetailEpisodesHeaderBinding) : BaseViewHolder<ChannelDetailEpisodesHeaderViewHolder.ChannelDetailEpisodesHeaderDataHolder>(binding.root) {
    override fun getLayout(): Int = R.layout.item_channel_detail_episodes_header

    private var item: ChannelDetailEpisodesHeaderDataHolder? = null

    override fun bind(item: ChannelDetailEpisodesHeaderDataHolder) {
        // Equality is data class equality, which compares the WeakReference by identity. A new
        // holder wrapping the same view model therefore still rebinds.
        if (this.item == item) return
        this.item = item
        binding.channelDetailEpisodesCount.text = context.resources.getQuantityString(
                R.plurals.episodes_count,
                item.channel.episodesTotal,
                item.channel.episodesTotal
        )
        // A selected icon means ascending. If the view model has been collected, the icon shows as
        // unselected.
        binding.episodesSort.isSelected = item.episodesVM.get()?.ordering == "asc"
        binding.episodesHeader.setOnClickListener {
            with(binding.episodesSort) {
                // Disabling blocks repeat taps while a reorder is in flight; the observer below
                // turns it back on.
                isEnabled = false
                isSelected = !isSelected
            }
            item.episodesVM.get()?.apply {
                ordering = if (binding.episodesSort.isSelected) "asc" else "desc"
            }
            PodcastStatUtil.hitPodcastsShowDetailReorderClick(
                    "show-detail",
                    item.channel,
                    if (item.episodesVM.get()?.ordering != "desc") "asc" else "desc"
            )
            item.episodesVM.get()?.apply {
                item.episodesVM.get()?.ordering?.let { refreshOrdering(it, null, false) }
                itemView.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                    // Re-enables the sort button once the reordered data arrives, skipping the initial emission
                    data.observe(lifecycleOwner, object : Observer<MutableList<WrapContent<*>>?> {
                        private var observerInit = true

                        override fun onChanged(value: MutableList<WrapContent<*>>?) {
                            if (!observerInit) {
                                binding.episodesSort.isEnabled = true
                                data.removeObserver(this)
                            }
                            observerInit = false
                        }
                    })
                }
            }
            // Ascending starts at 0f and animates to 180, while descending starts at 180f and
            // animates to 360. A collected view model also starts at 180f.
            val curr = if (item.episodesVM.get()?.ordering == "asc") 0f else 180f
            ObjectAnimator.ofFloat(
                            binding.episodesSort, "rotation",
                            curr, curr + 180 // 180 degrees rotation
                    ).apply {
                duration = 500 // 500 ms
                start()
            }
        }
    }

    /**
     * Holds the view model weakly so the bound item does not keep it alive.
     */
    data class ChannelDetailEpisodesHeaderDataHolder(
            val channel: PodcastChannelModel,
            val episodesVM: WeakReference<ChannelDetailEpisodesViewModel>
    ) {
        constructor(channel: PodcastChannelModel, episodesVM: ChannelDetailEpisodesViewModel) : this(
                channel,
                WeakReference(episodesVM)
        )
    }
}
