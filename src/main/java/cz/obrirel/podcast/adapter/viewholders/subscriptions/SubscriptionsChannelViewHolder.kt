/*
 * Renders a subscribed channel by reusing the detail channel binding. It then shows or hides a
 * badge counting the user's unlistened subscribed episodes.
 */
package cz.obrirel.podcast.adapter.viewholders.subscriptions

import android.view.View

import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.DetailChannelViewHolder
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolder
import cz.obrirel.podcast.databinding.ItemSubscriptionsChannelBinding

class SubscriptionsChannelViewHolder(itemView: View) : DetailChannelViewHolder(itemView), IStatClickableViewHolder {

    override fun getLayout(): Int = R.layout.item_subscriptions_channel

    private val binding: ItemSubscriptionsChannelBinding = ItemSubscriptionsChannelBinding.bind(itemView)

    override fun bind(item: PodcastChannelModel, statSource: String?) {
        // The caller's statSource is ignored; "subscribed" is always passed up.
        super.bind(item, "subscribed")

        // A null count is treated as zero, which hides the badge.
        val count = item.userUnlistenedSubscribedEpisodesCount ?: 0

        if (count == 0)
            binding.itemChannelNewEpisodesLayout.visibility = View.GONE
        else {
            binding.itemChannelNewEpisodesLayout.visibility = View.VISIBLE
            // count is passed twice, once to pick the plural form and once as the format argument,
            // so 3 gives the "many" form filled with 3.
            binding.itemChannelNewEpisodes.text =
                itemView.resources.getQuantityString(R.plurals.new_episodes_count, count, count)
        }
    }

    override fun bind(item: PodcastChannelModel) {
        // Routing through the two-argument overload gives both entry points the same badge logic.
        bind(item, "subscribed")
    }
}
