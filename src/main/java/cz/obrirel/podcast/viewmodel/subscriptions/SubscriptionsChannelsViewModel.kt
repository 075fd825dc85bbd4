/*
 * Supplies the signed-in user's subscribed-channels list. An authenticated
 * SubscriptionsChannelsRequest loads the channels, each is wrapped with the channel item layout,
 * and PodcastAdapter shows them, with six shimmer placeholders on first load and four while
 * paging. onSubscriptionChanged then edits the loaded list in place of a refetch.
 */
package cz.obrirel.podcast.viewmodel.subscriptions

import android.app.Application
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.adapter.viewholders.subscriptions.SubscriptionsViewHolderFactory
import cz.obrirel.podcast.request.SubscriptionsChannelsRequest
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.ISubscriptionObserverViewModel
import cz.obrirel.podcast.viewmodel.PodcastSubscriptionViewModel

class SubscriptionsChannelsViewModel(app: Application, globalSubscriptionsVM: GlobalSubscriptionsViewModel) :
    PodcastSubscriptionViewModel<PodcastChannelModel>(app, globalSubscriptionsVM), ISubscriptionObserverViewModel {

    override fun isAuthFetch(): Boolean = true
    override val adapterShimmerInitCount: Int = 6
    override val adapterShimmerPagingCount: Int = 4
    override val dataWrapLayout: Int = R.layout.item_subscriptions_channel
    override fun createRequest(): BaseRequest<PodcastChannelModel> = SubscriptionsChannelsRequest(getApplication<Application>())

    override fun getPodcastAdapter() = PodcastAdapter(
        this, R.layout.shimmer_layout_holder_width_match, R.layout.shimmer_item_subscriptions_channel, SubscriptionsViewHolderFactory()
    )

    /**
     * On subscribe, the channel is prepended and every wrapper is rebuilt so its index equals its
     * position: [A(0), B(1)] plus C becomes [C(0), A(1), B(2)]. On unsubscribe, matching ids are
     * dropped. If data.value is null, it stays null in both branches.
     */
    override fun onSubscriptionChanged(channel: PodcastChannelModel) {
        if (channel.userSubscribed) {
            // Put the channel on top, then re-index all items
            data.value = data.value?.apply {
                // A channel the user has just subscribed to starts with no unlistened episodes
                // counted.
                channel.userUnlistenedSubscribedEpisodesCount = 0
                add(
                    0,
                    WrapContent(channel, dataWrapLayout, 0)
                )
            }?.mapIndexed { index, wrapContent -> WrapContent(wrapContent.content, dataWrapLayout, index) }?.toMutableList()
        } else {
            // The filter drops every entry with this id, duplicates included, and produces a new
            // list for the LiveData.
            data.value = data.value?.filter { (it.content as? PodcastChannelModel)?.id != channel.id }?.toMutableList()
        }
        // The whole list is replaced and indices move, so a full refresh is used rather than
        // item-level notifications.
        adapter?.notifyDataSetChanged()
    }
}
