/*
 * Builds the homepage section of most-listened channels as a ranked list by overriding hooks of
 * PodcastSubscriptionViewModel. The config item builds both requests. Its position goes to the
 * base constructor and tags every row created here. A successful load gives a headline with a
 * show-all button plus a ranks row over the adapter, and an error gives one error row. The
 * show-all button records a statistics hit and then opens PopularChannelsFragment. Subscription
 * changes are copied onto matching channel entries in data.
 */
package cz.obrirel.podcast.viewmodel.homepage

import android.app.Application
import android.view.View
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.HeadlineButton
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageErrorViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageRecyclerRanksViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageViewHolderFactory
import cz.obrirel.podcast.config.layout.item.PopularChannelsConfigLayoutItem
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.view.PopularChannelsFragment
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.ISubscriptionObserverViewModel
import cz.obrirel.podcast.viewmodel.PodcastSubscriptionViewModel

class HomepagePopularChannelsViewModel(
        app: Application,
        globalSubscriptionsVM: GlobalSubscriptionsViewModel,
        configLayoutItem: PopularChannelsConfigLayoutItem
) :
        PodcastSubscriptionViewModel<PodcastChannelModel>(app, globalSubscriptionsVM, configLayoutItem.position),
        IWrapContentViewModel,
        IConfigViewModel<PopularChannelsConfigLayoutItem>,
        ISubscriptionObserverViewModel {

    /**
     * Reassigning this later moves the rows built below, but not the position the base class
     * received at construction.
     */
    override var configLayoutItem: PopularChannelsConfigLayoutItem = configLayoutItem

    override fun isAuthFetch() = false

    override val dataWrapLayout = R.layout.item_homepage_channel_rank

    /**
     * Records the show-all hit under the same label the adapter receives, then opens the fragment
     * from the clicked view; the hit is sent before navigation starts.
     */
    private val allMostListenedClickListener = View.OnClickListener { view ->
        PodcastStatUtil.hitPodcastShowAll("most-listened")
        PopularChannelsFragment.startFragment(view)
    }

    override fun createRequest(): BaseRequest<PodcastChannelModel>? {
        // Delegates to the config item with the application context; only this request may be
        // null, the user-specific one may not.
        return configLayoutItem.createHomepagePopularChannelsRequestNoUser(getApplication<Application>())
    }

    override fun createRequestUserSpecific(): BaseRequest<PodcastChannelModel> {
        return configLayoutItem.createHomepagePopularChannelsRequestUserSpecific(getApplication<Application>())
    }

    override val adapterShimmerInitCount: Int get() {
        // Six shimmer placeholders on first load, while the paging count below is zero, so no
        // placeholders are added when paging.
        return 6
    }

    override val adapterShimmerPagingCount: Int get() {
        return 0
    }

    override fun getPodcastAdapter(): PodcastAdapter {
        // Rank shimmer layouts and the homepage view-holder factory configure this adapter; the
        // last argument is the same label sent to PodcastStatUtil by the show-all listener.
        return PodcastAdapter(
                this,
                R.layout.shimmer_layout_rank,
                R.layout.shimmer_item_homepage_channel_rank,
                HomepageViewHolderFactory(),
                "most-listened"
        )
    }

    override fun wrapContent(): List<WrapContent<*>> {
        // The headline passes most_listened_channels twice, then the show_all text and its
        // listener; both rows carry configLayoutItem.position.
        return listOf(
                WrapContent(
                        HeadlineButton(
                                R.string.most_listened_channels,
                                R.string.most_listened_channels,
                                R.string.show_all,
                                allMostListenedClickListener
                        ),
                        R.layout.layout_homepage_headline_button,
                        configLayoutItem.position
                ),
                WrapContent(
                        adapter?.let {
                            // The ranks row gets configLayoutItem.itemsPage. If adapter
                            // returns null, the row's content is null.
                            HomepageRecyclerRanksViewHolder.RecyclerRanks(
                                    it,
                                    configLayoutItem.itemsPage
                            )
                        },
                        R.layout.layout_homepage_recycler_ranks,
                        configLayoutItem.position
                )
        )
    }

    override fun wrapError(error: ErrorModel): List<WrapContent<*>> {
        // A single row holding the error, the most_listened_channels headline and the
        // somewhere_present text, at the section's position.
        return listOf(
                WrapContent(
                        HomepageErrorViewHolder.HomepageError(
                                error,
                                R.string.most_listened_channels,
                                R.string.somewhere_present
                        ),
                        R.layout.layout_homepage_error,
                        configLayoutItem.position
                )
        )
    }

    override fun onSubscriptionChanged(channel: PodcastChannelModel) {
        // Only entries whose content is a PodcastChannelModel with the same id are updated, in
        // place; data.value is not reassigned, so observers of data get no new value from this
        // call.
        this.data.value?.forEach { wrapContent ->
            val podcastChannel = wrapContent.content as? PodcastChannelModel
            if (podcastChannel != null && podcastChannel.id == channel.id) {
                podcastChannel.userSubscribed = channel.userSubscribed
            }
        }
    }
}
