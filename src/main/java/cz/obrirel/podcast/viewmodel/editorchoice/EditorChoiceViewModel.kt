/*
 * Loads editor's-choice episodes through an unauthenticated EditorChoiceRequest and keeps the
 * latest result. wrapContent turns that result into a homepage section: a headline with a show-all
 * action, plus a horizontal list when there are episodes. A PodcastAdapter with its own
 * view-holder factory is returned only for the detail variant (isDetail); otherwise the adapter is
 * null.
 */
package cz.obrirel.podcast.viewmodel.editorchoice

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.HeadlineButton
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.adapter.PodcastViewHolderFactory
import cz.obrirel.podcast.adapter.viewholders.PodcastEpisodeViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHorizontalRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageShimmerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.adapter.HomepageSimilarsAdapter
import cz.obrirel.podcast.request.EditorChoiceRequest
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.view.ShowAllFragment
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.podcast.viewmodel.homepage.IWrapContentViewModel

class EditorChoiceViewModel(
    application: Application,
    val isDetail: Boolean = false
) : PodcastViewModel<PodcastEpisodeModel>(application), IWrapContentViewModel {

    /** To use in wrap content */
    private var result: List<PodcastEpisodeModel>? = null

    override fun isAuthFetch(): Boolean = false

    override fun createRequest(): BaseRequest<PodcastEpisodeModel> = EditorChoiceRequest(getApplication<Application>())

    /**
     * The adapter and its factory are built on every call, but takeIf returns them only when
     * isDetail is true.
     */
    override fun getPodcastAdapter(): PodcastAdapter? = PodcastAdapter(
        this@EditorChoiceViewModel,
        R.layout.shimmer_layout_holder_width_match,
        R.layout.shimmer_item_subscriptions_channel,
        object : PodcastViewHolderFactory() {
            override fun <T : RecyclerView.ViewHolder> createViewHolderByType(
                parent: ViewGroup,
                viewType: Int
            ): T {
                val view = LayoutInflater.from(parent.context)
                    .inflate(viewType, parent, false)
                // The view type is the layout id itself. The view is inflated before the holder is
                // chosen, and any id other than the two handled ones throws.
                return when (viewType) {
                    R.layout.shimmer_homepage_unfinished_episodes -> {
                        HomepageShimmerViewHolder(viewType, view) as T
                    }

                    R.layout.item_homepage_episode -> {
                        PodcastEpisodeViewHolder(viewType, view) as T
                    }

                    else -> throw IllegalArgumentException()
                }
            }

            // A row counts as shimmer if its content is a ShimmerLayoutModel or its wrapper
            // already uses the shimmer layout. Any other item, including one that is not a
            // WrapContent, gets the episode layout.
            override fun <T> getItemViewtype(item: T, position: Int): Int {
                if (item is WrapContent<*>) {
                    if (item.content is ShimmerLayoutModel) {
                        return R.layout.shimmer_homepage_unfinished_episodes
                    } else {
                        if (item.layout == R.layout.shimmer_homepage_unfinished_episodes) {
                            return R.layout.shimmer_homepage_unfinished_episodes
                        }
                    }
                }
                // default
                return R.layout.item_homepage_episode
            }
        }
    ).takeIf { isDetail }

    override fun onResult(value: List<PodcastEpisodeModel>) {
        // The list is stored before super.onResult runs, so a wrapContent call triggered from
        // there already sees the new episodes.
        result = value
        super.onResult(value)
    }

    override fun wrapData(model: PodcastViewModel<*>): List<WrapContent<*>> {
        // The explicit super<IWrapContentViewModel> picks the interface's implementation, because
        // wrapData is inherited from more than one supertype.
        return super<IWrapContentViewModel>.wrapData(model)
    }

    override fun wrapError(error: ErrorModel): List<WrapContent<*>> {
        TODO("Not yet implemented")
    }

    /**
     * Both rows use bindingPosition 5. Before any result, or with an empty one, listOfNotNull
     * drops the null and only the headline remains. With three episodes, there are two rows: the
     * headline, then a horizontal recycler over a copy of those three.
     */
    override fun wrapContent(): List<WrapContent<*>> {
        val result = this.result ?: emptyList()
        return listOfNotNull(
            WrapContent(
                HeadlineButton(R.string.editor_choice, R.string.editor_choice, R.string.show_all, { view ->
                    ShowAllFragment.navigate(view, ShowAllFragment.EDITOR_CHOICE)
                    // The statistics key "editors-choice" is the same string given to
                    // HomepageSimilarsAdapter below.
                    PodcastStatUtil.hitPodcastShowAll("editors-choice")
                }),
                R.layout.layout_homepage_headline_button,
                5
            ),
            // Do not show empty list
            if (result.isEmpty()) null else WrapContent(
                HomepageHorizontalRecyclerViewHolder.HorizontalRecycler(
                    HomepageSimilarsAdapter(
                        result.toMutableList(),
                        "editors-choice"
                    )
                ),
                R.layout.layout_homepage_horizontal_recycler,
                5
            )
        )
    }

}
