/*
 * Drives a homepage card that shows either the newest episodes of the user's subscribed channels
 * or, as a fallback, the newest episodes overall. The nullable subscriptionVariant flag picks the
 * branch: createRequest reads it to build a request, onResult may flip it and refetch when the
 * data and the request disagree, and login and subscription callbacks reset it and refresh. The
 * same flag sets the playback context and the headline shown above the horizontal episode list.
 */
package cz.obrirel.podcast.viewmodel.homepage

import android.app.Application
import android.view.View

import cz.obrirel.auth.SznUser
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.HeadlineButton
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageErrorViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHorizontalRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageViewHolderFactory
import cz.obrirel.podcast.config.layout.item.SubscriptionConfigLayoutItem
import cz.obrirel.podcast.request.HomepageSubscriptionEpisodesRequest
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.view.SubscriptionsFragment
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.ISubscriptionObserverViewModel
import cz.obrirel.podcast.viewmodel.PodcastSubscriptionViewModel

class HomepageSubscriptionViewModel(app: Application,
                       globalSubscriptionsVM: GlobalSubscriptionsViewModel,
                       override var configLayoutItem: SubscriptionConfigLayoutItem)
    : PodcastSubscriptionViewModel<PodcastEpisodeModel>(app, globalSubscriptionsVM, configLayoutItem.position),
        ISubscriptionObserverViewModel,
        IWrapContentViewModel,
        IConfigViewModel<SubscriptionConfigLayoutItem> {

    /**
     * Null means not yet decided, true means the subscription feed and false means the
     * newest-episodes feed; it is only ever set back to null by constructing a new instance.
     */
    private var subscriptionVariant : Boolean? = null
    override val dataWrapLayout = R.layout.item_homepage_episode_subs_card

    private val allSubscriptionsClickListener = View.OnClickListener { view ->
        PodcastStatUtil.hitPodcastShowAll("new-episodes")
        SubscriptionsFragment.startFragment(view)
    }

    /**
     * Reads the module-wide login LiveData on each access, so it follows the current login and not
     * the user passed to a callback.
     */
    private val userLoggedIn get() = SznPodcastModule.loginLD.value != null

    /**
     * An undecided (null) variant plays as NEWEST, the same as false.
     */
    override fun getMediaPlaybackContext(): IMediaPlaybackContext = when (subscriptionVariant == true) {
            true -> MediaPlaybackContext.SUBSCRIPTIONS
            else -> MediaPlaybackContext.NEWEST
        }

    /**
     * Vraci SubscriptionEpisodesRequest, pokud je subscriptionVariant true nebo je userLoggedIn a subscriptionVariant
     * jeste neni urcena, jinak NewestEpisodesRequest
     */
    override fun createRequest(): BaseRequest<PodcastEpisodeModel>? {
        // Cases: true gives subscriptions; null with a logged-in user gives subscriptions so the
        // result can decide; null while logged out or false gives newest, and the flag is pinned
        // to false so later calls skip the subscription probe.
        if(subscriptionVariant != true && (!userLoggedIn || subscriptionVariant != null)) {
            subscriptionVariant = false
            return configLayoutItem.createNewestEpisodesRequest(getApplication<Application>())
        }
        return configLayoutItem.createSubscriptionEpisodesRequest(getApplication<Application>())
    }

    override fun getPodcastAdapter(): PodcastAdapter = PodcastAdapter(this,
            R.layout.shimmer_layout_holder_width_wrap,
            R.layout.shimmer_item_homepage_episode_card,
            HomepageViewHolderFactory(),
            "new-episodes")

    override fun isAuthFetch(): Boolean = userLoggedIn

    override fun onLoginChanged(sznUser: SznUser?) {
        // Reads the login state rather than sznUser, so a login sets true and a logout sets false
        // before any refetch.
        subscriptionVariant = userLoggedIn
        when(sznUser) {
            null -> {
                // On logout the old subscription data is dropped and a newest-episodes fetch
                // starts at once instead of going through the superclass.
                reset()
                fetch(listener?.get())
                return
            }
            else -> super.onLoginChanged(sznUser)
        }
    }

    override fun onResult(value: List<PodcastEpisodeModel>) {
        isRefreshingEmptyData = value.isEmpty()
        if (!value.isEmpty()) podcastError = null
        // Only an error-free result from a HomepageSubscriptionEpisodesRequest may redecide the
        // variant.
        val isFetchRequestCall = (request is HomepageSubscriptionEpisodesRequest)
        if (isFetchRequestCall && !isError) {
            // An empty subscription result means nothing to show, so the card falls back to newest
            // episodes.
            subscriptionVariant = !value.isEmpty()
        }
        // A mismatch between the request kind and the variant triggers a refetch instead of
        // showing data. Example: a logged-in user with no new subscribed episodes gets an empty
        // list, the variant becomes false, true != false, so refresh builds a newest-episodes
        // request, whose result then passes through to super.
        if (isFetchRequestCall != subscriptionVariant && !isError) {
            lock = false
            refresh(listener?.get(), false)
        }
        else super.onResult(value)
    }

    override fun onSubscriptionChanged(channel: PodcastChannelModel) {
        // Subscribing switches to the subscription feed. Unsubscribing keeps the variant, and an
        // empty subscription result later falls back through onResult.
        if(channel.userSubscribed) subscriptionVariant = true
        refresh(listener?.get(), false)
    }

    /**
     * The headline gets a flag that is true only for the subscription variant; the recycler item
     * is null while no adapter exists.
     */
    override fun wrapContent(): List<WrapContent<*>> = listOf(
            WrapContent(
                    HeadlineButton(R.string.subscribed, R.string.new_episodes, R.string.show_all,
                            allSubscriptionsClickListener, subscriptionVariant == true),
                    R.layout.layout_homepage_headline_button,
                    configLayoutItem.position),
            WrapContent(
                    adapter?.let { HomepageHorizontalRecyclerViewHolder.HorizontalRecycler(it) },
                    R.layout.layout_homepage_horizontal_recycler,
                    configLayoutItem.position)
    )

    override fun wrapError(error: ErrorModel): List<WrapContent<*>> = listOf(WrapContent(
            HomepageErrorViewHolder.HomepageError(error, R.string.new_episodes, R.string.somewhere_present),
            R.layout.layout_homepage_error,
            configLayoutItem.position
    ))
}
