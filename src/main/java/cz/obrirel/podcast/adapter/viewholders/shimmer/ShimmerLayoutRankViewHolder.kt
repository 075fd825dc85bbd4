/*
 * Builds a placeholder row for a channel ranking. bind rejects any model layout other than the
 * channel-rank shimmer item. It inflates that item and shifts the card and its rank number by
 * dimensions that differ for the first position. It labels the row with its 1-based adapter
 * position and makes it the only child of the included shimmer holder.
 */
package cz.obrirel.podcast.adapter.viewholders.shimmer

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.ShimmerItemHomepageChannelRankBinding
import cz.obrirel.podcast.databinding.ShimmerLayoutRankBinding

class ShimmerLayoutRankViewHolder(private val binding: ShimmerLayoutRankBinding) : BaseViewHolder<ShimmerLayoutModel>(binding.root) {


    override fun getLayout(): Int = R.layout.shimmer_layout_rank

    override fun bind(item: ShimmerLayoutModel) {
        // Any other layout id throws, so this holder serves only the channel-rank shimmer item.
        if (item.layout != R.layout.shimmer_item_homepage_channel_rank) {
            throw Exception("Unknown sihmmer rank layout !!")
        }
        // The container is passed only as the parent for layout params; attachToRoot is false
        // because the view is added to rootShimmerHolder below.
        ShimmerItemHomepageChannelRankBinding.inflate(
            LayoutInflater.from(context),
            binding.shimmerInclude.containerShimmerHolder,
            false
        ).apply rankBinding@{

            // Adapter position 0 shows rank 1, which also picks the first-place translations.
            val number = bindingAdapterPosition + 1

            itemChannelLayout.translationX = context.resources
                .getDimension(if (number == 1) R.dimen.ranks_first_negative_translation else R.dimen.ranks_default_negative_translation)

            itemChannelRank.apply {
                this.translationX = context.resources
                    .getDimension(if (number == 1) R.dimen.ranks_first_positive_translation else R.dimen.ranks_default_positive_translation)
                text = context.getString(R.string.decimal, number)
            }

            binding.shimmerInclude.apply {

                // Clearing first keeps a recycled holder from stacking another rank row on each
                // bind.
                rootShimmerHolder.removeAllViews()
                rootShimmerHolder.addView(this@rankBinding.root)
            }
        }
    }
}
