/*
 * Shows homepage sections of episodes similar to channels, one section per returned channel. The
 * request yields channels, and onResult drops channels without similar episodes before the base
 * class stores the rest in data. wrapContent expands each remaining channel into a headline and a
 * horizontal list backed by its similar episodes. Subscription changes reported through
 * onSubscriptionChanged are copied onto the matching stored channels, so they carry the current
 * userSubscribed flag.
 */
package cz.obrirel.podcast.viewmodel.homepage

import android.app.Application

import cz.obrirel.auth.SznUser
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageErrorViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHorizontalRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.adapter.HomepageSimilarsAdapter
import cz.obrirel.podcast.config.layout.item.SimilarEpisodesConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.base.BaseConfigLayoutItem
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.ISubscriptionObserverViewModel
import cz.obrirel.podcast.viewmodel.PodcastSubscriptionViewModel

class HomepageSimilarEpisodesViewModel(app: Application, globalSubscriptionsVM: GlobalSubscriptionsViewModel, configLayoutItem: SimilarEpisodesConfigLayoutItem) : PodcastSubscriptionViewModel<PodcastChannelModel>(app, globalSubscriptionsVM, configLayoutItem.position), ISubscriptionObserverViewModel, IWrapContentViewModel, IConfigViewModel<SimilarEpisodesConfigLayoutItem> {
    override fun createRequest(): BaseRequest<PodcastChannelModel> = configLayoutItem.createHomepageSimilarEpisodesRequest(getApplication<Application>())
    override fun isAuthFetch() = true
    override var configLayoutItem: SimilarEpisodesConfigLayoutItem = configLayoutItem
    override fun onConfigChanged(config: SimilarEpisodesConfigLayoutItem) {
        super<IConfigViewModel>.onConfigChanged(config)
    }

    override fun setConfig(configLayoutItem: SimilarEpisodesConfigLayoutItem) {
        super<IConfigViewModel>.setConfig(configLayoutItem)
    }

    override fun setConfigSafe(configLayoutItem: BaseConfigLayoutItem<*, *>) {
        super<IConfigViewModel>.setConfigSafe(configLayoutItem)
    }

    /**
     * Logging out clears the section instead of refetching; a signed-in user goes to the base
     * handling.
     */
    override fun onLoginChanged(user: SznUser?) {
        if (user == null) {
            reset()
        } else {
            super.onLoginChanged(user)
        }
    }

    /**
     * Adds the placeholder to the list in place; data.value is not reassigned here, so no LiveData
     * notification is sent from this method.
     */
    override fun showShimmer() {
        data.value?.add(WrapContent(ShimmerLayoutModel(R.layout.shimmer_homepage_similars), R.layout.shimmer_homepage_similars, configLayoutItem.position))
    }

    override fun hideShimmer() {
        data.value?.removeAll { it.content is ShimmerLayoutModel }
    }

    /**
     * Example: if three channels are returned and one has no similar episodes, only two reach the
     * base onResult, and wrapContent later yields four items for them.
     */
    override fun onResult(value: List<PodcastChannelModel>) = super.onResult(value.filterTo(ArrayList()) { it.similarEpisodes.isNotEmpty() })

    // Shimmer items first, then a headline and a horizontal episode list for each channel
    override fun wrapContent(): List<WrapContent<*>> {
        val content = mutableListOf<WrapContent<*>>()
        content.addAll(data.value?.filter { it.content is ShimmerLayoutModel } ?: emptyList())
        // Items that are not channels, including the shimmer entries already added above, produce
        // nothing in this loop.
        data.value?.forEach { item ->
            when (val itemContent = item.content) {
                is PodcastChannelModel -> {
                    content.add(WrapContent(itemContent, R.layout.layout_homepage_headline_similar, configLayoutItem.position))
                    // Each call to wrapContent builds a new adapter for every channel from that
                    // channel's similarEpisodes list.
                    content.add(WrapContent(HomepageHorizontalRecyclerViewHolder.HorizontalRecycler(HomepageSimilarsAdapter(itemContent.similarEpisodes, "similar")), R.layout.layout_homepage_horizontal_recycler, configLayoutItem.position))
                }
            }
        }

        return content
    }

    override fun wrapError(error: ErrorModel): List<WrapContent<*>> =
        listOf(WrapContent(HomepageErrorViewHolder.HomepageError(error, R.string.similar_as, R.string.somewhere_present), R.layout.layout_homepage_error, configLayoutItem.position))

    /**
     * Matches stored channels by id and changes userSubscribed on the stored model in place;
     * data.value is not reassigned.
     */
    override fun onSubscriptionChanged(channel: PodcastChannelModel) {
        data.value?.forEach { channelWrap ->
            (channelWrap.content as? PodcastChannelModel)?.takeIf {
                it.id == channel.id
            }?.also {
                it.userSubscribed = channel.userSubscribed
            }
        }
    }
}
