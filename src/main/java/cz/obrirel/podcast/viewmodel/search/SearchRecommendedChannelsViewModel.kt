/*
 * Supplies the search screen's recommended-channels section. It builds its request from the config
 * layout item and shows items through a PodcastAdapter with shimmer placeholders. It hands the
 * parent screen the whole section as one wrapped entry at the configured position. Subscription
 * changes are copied into the channels already loaded, and a failed load adds no entries.
 */
package cz.obrirel.podcast.viewmodel.search

import android.app.Application
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.adapter.viewholders.search.SearchViewHolderFactory
import cz.obrirel.podcast.config.layout.item.RecommendedChannelsConfigLayoutItem
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.ISubscriptionObserverViewModel
import cz.obrirel.podcast.viewmodel.PodcastSubscriptionViewModel
import cz.obrirel.podcast.viewmodel.homepage.IWrapContentViewModel

class SearchRecommendedChannelsViewModel(app: Application,
                                         globalSubscriptionsVM: GlobalSubscriptionsViewModel,
                                         override var configLayoutItem: RecommendedChannelsConfigLayoutItem) :
    PodcastSubscriptionViewModel<PodcastChannelModel>(app, globalSubscriptionsVM), IWrapContentViewModel,
    ISubscriptionObserverViewModel, IConfigViewModel<RecommendedChannelsConfigLayoutItem> {
    /**
     * Reads as null until something assigns a value; after that, any assigned value, true or
     * false, reads back as false.
     */
    override var isRefreshingEmptyData: Boolean? = null
        get() = if (field == null) null else false

    override var baseErrorSeverity: Int = ErrorModel.ERROR_DIALOG

    override val dataWrapLayout: Int = R.layout.item_search_channel

    override fun isAuthFetch(): Boolean = true

    override fun createRequest(): BaseRequest<PodcastChannelModel> =
        configLayoutItem.createSearchRecommendedChannelsRequest(getApplication<Application>())

    override fun getPodcastAdapter(): PodcastAdapter = PodcastAdapter(this,
        R.layout.shimmer_layout_holder_width_wrap,
        R.layout.shimmer_item_search_channel,
        SearchViewHolderFactory())

    /**
     * Sets the subscribed flag in place on every loaded channel whose id matches. The LiveData
     * value itself is not reassigned, and nothing happens while data is still null.
     */
    override fun onSubscriptionChanged(channel: PodcastChannelModel) {
        data.value?.forEach {
            (it.content as? PodcastChannelModel)?.let { content ->
                if (content.id == channel.id) {
                    content.userSubscribed = channel.userSubscribed
                }
            }
        }
    }

    /**
     * A failed load contributes no entries to the wrapped list.
     */
    override fun wrapError(error: ErrorModel): List<WrapContent<*>> = emptyList()

    /**
     * The section is one entry bound to this view model, placed at the position given by the
     * config item.
     */
    override fun wrapContent(): List<WrapContent<*>> = listOf(WrapContent(this,
        R.layout.layout_search_recommended_channels,
        configLayoutItem.position))
}
