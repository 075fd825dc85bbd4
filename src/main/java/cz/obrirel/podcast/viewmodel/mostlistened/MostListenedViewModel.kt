/*
 * Fetches the most listened episodes through MostListenedRequest, keeps the latest result and
 * turns it into homepage rows. When isDetail is true, getPodcastAdapter supplies a list adapter
 * that maps shimmer placeholders and episode items to their view holders; otherwise it returns
 * null. wrapContent builds a headline row with a show-all action and, only when the stored result
 * is non-empty, a horizontal recycler row, so onResult must have run before wrapContent for any
 * episodes to appear.
 */
package cz.obrirel.podcast.viewmodel.mostlistened

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.request.MostListenedRequest
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.HeadlineButton
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.adapter.PodcastViewHolderFactory
import cz.obrirel.podcast.adapter.viewholders.PodcastEpisodeViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageShimmerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHorizontalRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.adapter.HomepageSimilarsAdapter
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.view.ShowAllFragment
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.podcast.viewmodel.homepage.IWrapContentViewModel

/**
 * isDetail chooses between the full list mode, which has its own adapter, and the homepage mode,
 * which only supplies wrapped rows.
 */
class MostListenedViewModel(
    application: Application,
    val isDetail: Boolean = false
) : PodcastViewModel<PodcastEpisodeModel>(application), IWrapContentViewModel {

    override fun createRequest(): BaseRequest<PodcastEpisodeModel> = MostListenedRequest(getApplication<Application>())

    override fun getPodcastAdapter(): PodcastAdapter? {
        val adapter = PodcastAdapter(
                this,
                R.layout.shimmer_layout_holder_width_match,
                R.layout.shimmer_item_subscriptions_channel,
                object : PodcastViewHolderFactory() {
                    // The view type is itself a layout resource id: that layout is inflated first,
                    // then matched to a holder, and any id outside the two handled layouts throws.
                    override fun <T : RecyclerView.ViewHolder> createViewHolderByType(
                        parent: ViewGroup,
                        viewType: Int
                    ): T {
                        val v =
                            LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                        return when (viewType) {
                            R.layout.shimmer_homepage_unfinished_episodes -> {
                                HomepageShimmerViewHolder(
                                    R.layout.shimmer_homepage_unfinished_episodes,
                                    v
                                ) as T
                            }
                            R.layout.item_homepage_episode -> PodcastEpisodeViewHolder(
                                viewType,
                                v
                            ) as T
                            else -> throw IllegalArgumentException()
                        }
                    }

                    // An item becomes a shimmer row if it wraps a ShimmerLayoutModel or carries
                    // the shimmer layout; everything else, including bare episode models, is drawn
                    // as an episode item.
                    override fun <T> getItemViewtype(item: T, position: Int): Int {
                        return if (item is WrapContent<*> && item.content is ShimmerLayoutModel) {
                            R.layout.shimmer_homepage_unfinished_episodes
                        } else if (item is WrapContent<*> && item.layout == R.layout.shimmer_homepage_unfinished_episodes) {
                            R.layout.shimmer_homepage_unfinished_episodes
                        } else {
                            R.layout.item_homepage_episode
                        }
                    }
                }
            )
        // The adapter is built in both modes, but only the detail mode hands it out.
        return if (isDetail) adapter else null
    }

    override fun isAuthFetch(): Boolean = false

    /**
     * Holds the list from the most recent onResult; it stays null until the first result arrives.
     */
    private var resutl : List<PodcastEpisodeModel>? = null

    /**
     * Keeps a copy of the result for wrapContent before passing it on to the base handling.
     */
    override fun onResult(value: List<PodcastEpisodeModel>) {
        resutl = value
        super.onResult(value)
    }

    override fun wrapContent(): List<WrapContent<*>> {
        // With no result yet, the list counts as empty, so only the headline row is returned.
        val result = resutl ?: emptyList()
        return listOfNotNull(
            WrapContent(
                HeadlineButton(
                    R.string.most_listened_episodes,
                    R.string.most_listened_episodes,
                    R.string.show_all,
                    { view: View ->
                        ShowAllFragment.navigate(
                            view,
                            ShowAllFragment.MOST_LISTENED
                        )

                        // The show-all click first navigates, then records the statistic under the
                        // same key that is passed to the horizontal adapter.
                        PodcastStatUtil.hitPodcastShowAll("most-listened-episodes")
                    }
                ),
                R.layout.layout_homepage_headline_button,
                4
            ),
            if (result.isEmpty()) null else {
                // toMutableList hands the adapter a new list, so changes the adapter makes do not
                // reach the stored result.
                WrapContent(
                    HomepageHorizontalRecyclerViewHolder.HorizontalRecycler(
                        HomepageSimilarsAdapter(result.toMutableList(), "most-listened-episodes")
                    ),
                    R.layout.layout_homepage_horizontal_recycler,
                    4
                )
            }
        )
    }

    override fun wrapError(error: ErrorModel): List<WrapContent<*>> {
        TODO("Not yet implemented")
    }

    companion object {
        private const val TAG = "MostListenedViewModel"
    }
}
