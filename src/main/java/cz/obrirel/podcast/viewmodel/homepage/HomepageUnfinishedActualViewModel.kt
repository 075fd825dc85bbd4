/*
 * Builds the homepage "continue listening" section from episodes whose stored playback progress is
 * unfinished. Progress entities come from a LiveData supplied by MediaProgressManager. That
 * LiveData is re-observed on observer setup, on a local fetch and after each network result, and
 * every emission replaces `data` with episode wrappers. wrapContent then turns `data` into the
 * visible rows: a headline, plus a "show more" button when there are more items than
 * showItemsCount, followed by at most showItemsCount episodes. When the user logs out, the section
 * resets and falls back to local observation.
 */
package cz.obrirel.podcast.viewmodel.homepage

import kotlinx.coroutines.flow.Flow
import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.auth.SznUser
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.MediaProgressManager
import cz.obrirel.common.media.offline.db.MediaProgressEntity
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.HeadlineButton
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.adapter.PodcastViewHolderFactory
import cz.obrirel.podcast.adapter.viewholders.PodcastEpisodeViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageErrorViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHeadlineViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageShimmerViewHolder
import cz.obrirel.podcast.config.layout.item.UnfinishedActualConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.base.BaseConfigLayoutItem
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.view.BasePodcastFragment
import cz.obrirel.podcast.view.ContinueListenFragment
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData

/**
 * Section view model configured by an UnfinishedActualConfigLayoutItem; buildAdapter decides
 * whether getPodcastAdapter returns an adapter at all.
 */
class HomepageUnfinishedActualViewModel(
    app: Application,
    override var configLayoutItem: UnfinishedActualConfigLayoutItem,
    private val buildAdapter: Boolean = false,
) :
    PodcastViewModel<PodcastEpisodeModel>(app, configLayoutItem.position),
    ILocalWrapContentViewModel, IConfigViewModel<UnfinishedActualConfigLayoutItem> {

    /**
     * Marks the network fetch as authenticated; onLoginChanged handles the logged-out case by
     * switching to local progress.
     */
    override fun isAuthFetch(): Boolean = true

    override fun getMediaPlaybackContext(): IMediaPlaybackContext {
        return MediaPlaybackContext.UNFINISHED_ACTUAL
    }

    /**
     * The adapter object is always constructed, but takeIf returns null unless buildAdapter is
     * true.
     */
    override fun getPodcastAdapter(): PodcastAdapter? {
        return PodcastAdapter(
            this,
            R.layout.shimmer_layout_holder_width_match,
            R.layout.shimmer_item_subscriptions_channel,
            object : PodcastViewHolderFactory() {
                override fun <T : RecyclerView.ViewHolder> createViewHolderByType(
                    parent: ViewGroup,
                    viewType: Int,
                ): T {
                    // View types are layout resource ids, inflated directly as the row view. Any
                    // layout other than the two handled here throws.
                    return when (viewType) {
                        R.layout.shimmer_homepage_unfinished_episodes -> HomepageShimmerViewHolder(
                            viewType,
                            LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                        ) as T
                        R.layout.item_homepage_episode -> PodcastEpisodeViewHolder(
                            viewType,
                            LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                        ) as T
                        else -> throw IllegalArgumentException()
                    }
                }

                override fun <T> getItemViewtype(item: T, position: Int): Int {
                    return super.getItemViewtype(item, position)
                }
            }
        ).takeIf { buildAdapter }
    }

    /**
     * Layout id given to every episode wrapper built in onUnfinishedProgressLoaded.
     */
    override val dataWrapLayout: Int = R.layout.item_homepage_episode

    /**
     * Starts as an empty placeholder, so removeObservers can be called on it before the real
     * manager LiveData has been assigned.
     */
    private var unfinishedActualProgressLD: LiveData<List<MediaProgressEntity>> =
        MutableLiveData()

    /**
     * The owner parameter is not used; observation goes through the stored weak lifecycleOwner.
     */
    override fun initObservers(
        owner: LifecycleOwner,
        errorHandler: IErrorHandler,
        fragment: BasePodcastFragment
    ) {
        observeUnfinishedActualProgressLD()
    }

    private fun observeUnfinishedActualProgressLD() {
        // If the weak owner has been cleared, nothing is observed. Old observers are removed
        // before reassigning, so repeated calls do not leave a second observer on the previous
        // LiveData.
        lifecycleOwner.get()?.let { lifecycleOwner ->
            unfinishedActualProgressLD.removeObservers(lifecycleOwner)

            unfinishedActualProgressLD =
                MediaProgressManager.getInstance(getApplication<Application>()).getUnfinishedActualLD()

            unfinishedActualProgressLD.observe(lifecycleOwner) { list ->
                onUnfinishedProgressLoaded(list)
            }
        }
    }

    /**
     * Replaces the whole list, so any shimmer entry is dropped. An empty progress list gives empty
     * data, which makes wrapContent emit no rows.
     */
    private fun onUnfinishedProgressLoaded(list: List<MediaProgressEntity>) {
        val wrapContent: MutableList<WrapContent<*>> = list.filterIsPresentContent()
            .map { WrapContent(PodcastEpisodeModel(it), dataWrapLayout, configLayoutItem.position) }
            .toMutableList()

        data.value = wrapContent
    }

    /**
     * Appends to the existing list only when data.value is non-null. The self-assignment
     * afterwards is needed because in-place mutation alone does not notify LiveData observers.
     */
    override fun showShimmer() {
        data.value?.apply {
            add(
                WrapContent(
                    ShimmerLayoutModel(R.layout.shimmer_homepage_unfinished_episodes),
                    R.layout.shimmer_homepage_unfinished_episodes,
                    configLayoutItem.position
                )
            )
        }

        data.value = data.value
    }

    /**
     * Removes shimmer entries in place without reassigning data.value, so this call by itself
     * notifies no observers.
     */
    override fun hideShimmer() {
        data.value?.let {
            it.removeAll { content -> content.content is ShimmerLayoutModel }
        }
    }

    /**
     * Rewraps each item with the current config position. Example with showItemsCount 3: five
     * items give a headline button plus the first three, so four rows. Two items give a plain
     * headline plus two, so three rows. No items give an empty list.
     */
    override fun wrapContent(): List<WrapContent<*>> {
        return mutableListOf<WrapContent<*>>().apply {
            val wrappedData =
                data.value?.map { wrapContent ->
                    WrapContent(
                        wrapContent.content,
                        wrapContent.layout,
                        configLayoutItem.position
                    )
                } ?: emptyList()

            if (wrappedData.isNotEmpty()) {
                if (wrappedData.size > configLayoutItem.showItemsCount) {
                    add(
                        WrapContent(
                            HeadlineButton(
                                R.string.continue_listening,
                                R.string.continue_listening,
                                R.string.show_more,
                                ::onContinueListeningClicked
                            ),
                            R.layout.layout_homepage_headline_button,
                            configLayoutItem.position
                        )
                    )
                } else {
                    add(
                        WrapContent(
                            HomepageHeadlineViewHolder.Headline(R.string.continue_listening),
                            R.layout.layout_homepage_headline,
                            configLayoutItem.position
                        )
                    )
                }

                addAll(wrappedData.take(configLayoutItem.showItemsCount))
            }
        }
    }

    /**
     * Records the "continue-listening" show-all stat before opening ContinueListenFragment from
     * the clicked view.
     */
    private fun onContinueListeningClicked(view: View) {
        PodcastStatUtil.hitPodcastShowAll("continue-listening")
        ContinueListenFragment.startFragment(view)
    }

    /**
     * Errors collapse into a single row that carries the section title and a secondary message
     * string.
     */
    override fun wrapError(error: ErrorModel): List<WrapContent<*>> {
        return listOf(
            WrapContent(
                HomepageErrorViewHolder.HomepageError(
                    error,
                    R.string.continue_listening,
                    R.string.somewhere_present
                ),
                R.layout.layout_homepage_error,
                configLayoutItem.position
            )
        )
    }

    // Keeps only episodes whose stored progress is unfinished by duration.
    override suspend fun collectResult(
        resultFlow: Flow<PodcastEpisodeModel>,
        resultData: MutableList<PodcastEpisodeModel>,
    ) {
        // Episodes with no stored progress, or whose progress is finished by duration, are
        // skipped. The survivors keep the flow's order.
        resultFlow.collect { podcastEpisode ->
            podcastEpisode.getProgress(getApplication<Application>())?.takeIf { it.isUnfinishedByDuration }
                ?.let {
                    resultData.add(podcastEpisode)
                }
        }
    }

    /**
     * Returns whatever request the config builds; it may be null.
     */
    override fun createRequest(): BaseRequest<PodcastEpisodeModel>? {
        return configLayoutItem.createUnfinishedEpisodesRequest(getApplication<Application>())
    }

    /**
     * On logout, the section clears its state and shows local progress instead of running the
     * authenticated base handling.
     */
    override fun onLoginChanged(sznUser: SznUser?) {
        if (sznUser == null) {
            reset()
            fetchLocal()
        } else {
            super.onLoginChanged(sznUser)
        }
    }

    /**
     * Explicitly uses ILocalWrapContentViewModel's implementation rather than the one inherited
     * through PodcastViewModel.
     */
    override fun showError(model: PodcastViewModel<*>, error: ErrorModel) {
        super<ILocalWrapContentViewModel>.showError(model, error)
    }

    override fun fetchLocal() {
        observeUnfinishedActualProgressLD()
    }

    /**
     * Detaches from the progress LiveData first, so no late emission refills data after the base
     * reset.
     */
    override fun reset() {
        lifecycleOwner.get()?.let {
            unfinishedActualProgressLD.removeObservers(it)
        }

        super.reset()
    }

    /**
     * After the base handles network results, progress is re-observed, and the displayed episodes
     * are rebuilt from the progress entities.
     */
    override fun onResult(value: List<PodcastEpisodeModel>) {
        super.onResult(value)
        observeUnfinishedActualProgressLD()
    }

    /**
     * Every network result maps to null; this section's episode rows are built from progress
     * entities in onUnfinishedProgressLoaded.
     */
    override fun onResultDataWrap(position: Int, item: PodcastEpisodeModel): WrapContent<*>? {
        return null
    }

    /**
     * This and the two config overrides below only delegate to the base implementations.
     */
    override fun setConfigSafe(item: BaseConfigLayoutItem<*, *>) {
        super.setConfigSafe(item)
    }

    override fun setConfig(item: UnfinishedActualConfigLayoutItem) {
        super.setConfig(item)
    }

    override fun onConfigChanged(item: UnfinishedActualConfigLayoutItem) {
        super.onConfigChanged(item)
    }
}
