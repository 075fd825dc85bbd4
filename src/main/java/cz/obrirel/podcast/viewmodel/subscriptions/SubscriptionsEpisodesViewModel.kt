/*
 * Supplies the feed of episodes from subscribed channels. An authenticated
 * HomepageSubscriptionEpisodesRequest loads it, and the episode cards go through PodcastAdapter
 * with shimmer placeholders. The shared GlobalSubscriptionsViewModel passes subscription toggles
 * to onSubscriptionChanged, which merges a channel's episodes into the feed or removes them
 * locally.
 */
package cz.obrirel.podcast.viewmodel.subscriptions

import android.app.Application
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.adapter.viewholders.subscriptions.SubscriptionsViewHolderFactory
import cz.obrirel.podcast.request.HomepageSubscriptionEpisodesRequest
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.PodcastSubscriptionEpisodeViewModel

class SubscriptionsEpisodesViewModel(app: Application, globalSubscriptionsVM: GlobalSubscriptionsViewModel) :
    PodcastSubscriptionEpisodeViewModel<PodcastEpisodeModel>(app, globalSubscriptionsVM) {

    override fun isAuthFetch(): Boolean = true
    override val adapterShimmerInitCount: Int = 6
    override val adapterShimmerPagingCount: Int = 4
    override val dataWrapLayout: Int = R.layout.item_homepage_episode
    override fun createRequest(): BaseRequest<PodcastEpisodeModel> = HomepageSubscriptionEpisodesRequest(getApplication<Application>())

    override fun getPodcastAdapter() = PodcastAdapter(this, R.layout.shimmer_layout_holder_width_match, R.layout.shimmer_item_homepage_episode, SubscriptionsViewHolderFactory()).apply {
        // Statistics hits from this list are labelled "subscribed" instead of the adapter's
        // default source.
        overrideStatHitSource = "subscribed"
    }

    /**
     * On subscribe, every episode of the channel is added and the list is re-sorted newest first,
     * then re-indexed: dates [5, 3] plus a new 4 give [5(0), 4(1), 3(2)]. Entries with a null date
     * sort last.
     */
    override fun onSubscriptionChanged(channel: PodcastChannelModel) {
        if (channel.userSubscribed) {
            data.value = data.value?.apply {
                channel.episodes.forEach {
                    add(
                        0,
                        WrapContent(it, dataWrapLayout, 0)
                    )
                }
                // Newest episodes first
                sortByDescending { (it.content as? PodcastEpisodeModel)?.publicationDate }
            }?.mapIndexed { index, wrapContent -> WrapContent(wrapContent.content, dataWrapLayout, index) }?.toMutableList()
        } else {
            // Unsubscribing removes all episodes whose channelId matches the channel, whatever
            // their position.
            data.value = data.value?.filter { (it.content as? PodcastEpisodeModel)?.channelId != channel.id }?.toMutableList()
        }
        adapter?.notifyDataSetChanged()
    }
}
