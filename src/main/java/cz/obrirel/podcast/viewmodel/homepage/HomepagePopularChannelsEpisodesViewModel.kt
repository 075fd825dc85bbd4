/*
 * Builds a homepage section of popular channels as a horizontal strip of small episode cards by
 * overriding hooks of PodcastSubscriptionViewModel. The config layout item builds both requests.
 * Its position is passed to the base constructor and tags every row this class creates. A
 * successful load gives a headline row plus a horizontal recycler row over the adapter, and an
 * error gives one error row. Each fetched channel becomes a card for its first episode, and
 * subscription changes are copied onto matching channel entries already held in data.
 */
package cz.obrirel.podcast.viewmodel.homepage

import android.app.Application
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageErrorViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHeadlineViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHorizontalRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageViewHolderFactory
import cz.obrirel.podcast.config.layout.item.PopularChannelsEpisodesConfigLayoutItem
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.ISubscriptionObserverViewModel
import cz.obrirel.podcast.viewmodel.PodcastSubscriptionViewModel

class HomepagePopularChannelsEpisodesViewModel(
        app: Application,
        globalSubscriptionsVM: GlobalSubscriptionsViewModel,
        configLayoutItem: PopularChannelsEpisodesConfigLayoutItem
) :
        PodcastSubscriptionViewModel<PodcastChannelModel>(app, globalSubscriptionsVM, configLayoutItem.position),
        IWrapContentViewModel,
        IConfigViewModel<PopularChannelsEpisodesConfigLayoutItem>,
        ISubscriptionObserverViewModel {

    /**
     * Reassigning this later changes the position used by the wrappers below, while the base class
     * keeps the position it was given at construction.
     */
    override var configLayoutItem: PopularChannelsEpisodesConfigLayoutItem = configLayoutItem

    override fun isAuthFetch() = false

    override val dataWrapLayout = R.layout.item_homepage_episode_card_small

    override fun createRequest(): BaseRequest<PodcastChannelModel>? {
        // Both requests are built by the config item from the application context; this one may
        // return null, the user-specific one below may not.
        return configLayoutItem.createHomepagePopularChannelsRequestNoUser(getApplication<Application>())
    }

    override fun createRequestUserSpecific(): BaseRequest<PodcastChannelModel> {
        return configLayoutItem.createHomepagePopularChannelsRequestUserSpecific(getApplication<Application>())
    }

    override fun getMediaPlaybackContext(): IMediaPlaybackContext {
        // Playback started from this section carries the popular-channels context.
        return MediaPlaybackContext.POPULAR_CHANNELS
    }

    override fun getPodcastAdapter(): PodcastAdapter {
        // The two shimmer layouts and the homepage view-holder factory configure the adapter; the
        // final string is passed to it unchanged.
        return PodcastAdapter(
                this,
                R.layout.shimmer_layout_holder_width_wrap,
                R.layout.shimmer_item_homepage_episode_card_small,
                HomepageViewHolderFactory(),
                "popular"
        )
    }

    override fun wrapContent(): List<WrapContent<*>> {
        // Two rows, headline first and strip second, both carrying configLayoutItem.position.
        return listOf(
                WrapContent(
                        HomepageHeadlineViewHolder.Headline(
                                R.string.popular_channels
                        ),
                        R.layout.layout_homepage_headline,
                        configLayoutItem.position
                ),
                WrapContent(
                        adapter?.let {
                            // If adapter returns null, this row still exists but its content
                            // is null.
                            HomepageHorizontalRecyclerViewHolder.HorizontalRecycler(
                                    it,
                                    false
                            )
                        },
                        R.layout.layout_homepage_horizontal_recycler,
                        configLayoutItem.position
                )
        )
    }

    override fun wrapError(error: ErrorModel): List<WrapContent<*>> {
        // Yields a single row holding the error, the same popular_channels headline as wrapContent
        // and the somewhere_present text, at the section's position.
        return listOf(
                WrapContent(
                        HomepageErrorViewHolder.HomepageError(
                                error,
                                R.string.popular_channels,
                                R.string.somewhere_present
                        ),
                        R.layout.layout_homepage_error,
                        configLayoutItem.position
                )
        )
    }

    // Each channel is shown by its first episode; channels without episodes are skipped.
    override fun onResultDataWrap(
            position: Int,
            item: PodcastChannelModel
    ): WrapContent<*>? {
        // For example, a channel whose episodes are [e1, e2] yields a card for e1 at the given
        // position, laid out with dataWrapLayout; an empty list falls through to null.
        item.episodes.firstOrNull()?.let {
            return WrapContent(
                    it,
                    dataWrapLayout,
                    position
            )
        }
        return null
    }

    override fun onSubscriptionChanged(channel: PodcastChannelModel) {
        // Matching entries are changed in place and data.value is not reassigned, so observers of
        // data get no new value from this call; entries whose content is not a PodcastChannelModel
        // are passed over.
        data.value?.forEach { wrapContent ->
            val podcastChannel = wrapContent.content as? PodcastChannelModel
            if (podcastChannel != null && podcastChannel.id == channel.id) {
                podcastChannel.userSubscribed = channel.userSubscribed
            }
        }
    }
}
