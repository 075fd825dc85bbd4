/*
 * Supplies popular podcast channels for the homepage through a subscription-aware paging view
 * model. It builds either an anonymous or a user-specific request from the application context and
 * wraps each channel in the subscriptions channel row. It renders them in a PodcastAdapter that
 * shows shimmer placeholders while loading. onSubscriptionChanged keeps the subscribed flag of
 * already loaded rows in step with subscription changes reported from elsewhere.
 */
package cz.obrirel.podcast.viewmodel.popular

import android.app.Application
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.adapter.viewholders.subscriptions.SubscriptionsViewHolderFactory
import cz.obrirel.podcast.request.HomepagePopularChannelsRequestNoUser
import cz.obrirel.podcast.request.HomepagePopularChannelsRequestUserSpecific
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.ISubscriptionObserverViewModel
import cz.obrirel.podcast.viewmodel.PodcastSubscriptionViewModel

class PopularChannelsViewModel(
    app: Application,
    globalSubscriptionsVM: GlobalSubscriptionsViewModel
) : PodcastSubscriptionViewModel<PodcastChannelModel>(
    app,
    globalSubscriptionsVM
), ISubscriptionObserverViewModel {

    override fun isAuthFetch(): Boolean = false
    override val adapterShimmerInitCount: Int = 6
    override val adapterShimmerPagingCount: Int = 4
    override val dataWrapLayout: Int = R.layout.item_subscriptions_channel
    override fun createRequest(): BaseRequest<PodcastChannelModel>? {
        // This request carries no user-specific data; the user-specific variant is built in
        // createRequestUserSpecific below.
        return HomepagePopularChannelsRequestNoUser(getApplication<Application>())
    }

    override fun createRequestUserSpecific(): BaseRequest<PodcastChannelModel> {
        return HomepagePopularChannelsRequestUserSpecific(getApplication<Application>())
    }

    override fun getPodcastAdapter(): PodcastAdapter {
        return PodcastAdapter(
            this,
            R.layout.shimmer_layout_holder_width_match,
            R.layout.shimmer_item_subscriptions_channel,
            SubscriptionsViewHolderFactory()
        )
    }

    override fun onSubscriptionChanged(channel: PodcastChannelModel) {
        // A channel without an id cannot be matched, so nothing changes.
        channel.id?.let { podcastChannelId ->
            data.value = data.value?.onEach {
                val item = it?.content as? PodcastChannelModel
                if (item != null && item.id == podcastChannelId) {
                    item.userSubscribed = channel.userSubscribed
                }
            }

            // MARK: - We do not care about other variants of models than the PodcastChannelModel
        }
    }
}
