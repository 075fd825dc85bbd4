/*
 * Shows the homepage history section of finished episodes, filled from locally stored media
 * progress rather than from the request result. When an owner is available,
 * observeFinishedProgressLD swaps in a fresh finished-progress LiveData and routes each emission
 * through onFinishedProgressChanged, which replaces data with episode wraps. Request results,
 * logout and observer setup all end by re-observing this local source, and reset detaches it
 * first. wrapContent turns data into a headline followed by at most showItemsCount items.
 */
package cz.obrirel.podcast.viewmodel.homepage

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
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
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageErrorViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHeadlineViewHolder
import cz.obrirel.podcast.config.layout.item.FinishedConfigLayoutItem
import cz.obrirel.podcast.view.BasePodcastFragment
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.PodcastViewModel

class HomepageFinishedViewModel(
    app: Application,
    configLayoutItem: FinishedConfigLayoutItem,
) : PodcastViewModel<PodcastEpisodeModel>(app, configLayoutItem.position), ILocalWrapContentViewModel,
    IConfigViewModel<FinishedConfigLayoutItem> {

    override var configLayoutItem: FinishedConfigLayoutItem = configLayoutItem

    override fun isAuthFetch(): Boolean = true
    override val dataWrapLayout: Int = R.layout.item_homepage_episode_finished

    /**
     * Starts as an empty placeholder so removeObservers can be called before a real source is
     * attached; each observeFinishedProgressLD call replaces it.
     */
    private var finishedProgressLD: LiveData<List<MediaProgressEntity>> = MutableLiveData()

    override fun createRequest(): BaseRequest<PodcastEpisodeModel>? {
        return configLayoutItem.createUnfinishedEpisodesRequest(getApplication<Application>())
    }

    override fun fetchLocal() {
        observeFinishedProgressLD()
    }

    override fun getMediaPlaybackContext(): IMediaPlaybackContext {
        return MediaPlaybackContext.FINISHED
    }

    override fun hideShimmer() {
        data.value?.removeAll { it.content is ShimmerLayoutModel }
    }

    override fun initObservers(owner: LifecycleOwner, errorHandler: IErrorHandler, fragment: BasePodcastFragment) {
        observeFinishedProgressLD()
    }

    /**
     * A null user means logout: state is reset and the local finished list is observed again,
     * while a signed-in user goes through the base handling.
     */
    override fun onLoginChanged(sznUser: SznUser?) {
        if (sznUser == null) {
            reset()
            fetchLocal()
        }
        else {
            super.onLoginChanged(sznUser)
        }
    }

    /**
     * The base handling runs first, then local progress is re-observed, so the finished list's
     * next emission replaces what the result put into data.
     */
    override fun onResult(value: List<PodcastEpisodeModel>) {
        super.onResult(value)
        observeFinishedProgressLD()
    }

    override fun onResultDataWrap(position: Int, item: PodcastEpisodeModel): WrapContent<*>? {
        return null
    }

    override fun reset() {
        // Detaches the local source before the base reset so its emissions stop reaching data.
        lifecycleOwner.get()?.let {
            finishedProgressLD.removeObservers(it)
        }
        super.reset()
    }

    override fun showShimmer() {
        data.value?.add(WrapContent(ShimmerLayoutModel(R.layout.shimmer_homepage_episodes), R.layout.shimmer_homepage_episodes, configLayoutItem.position))
        // Assigning the same list back makes the LiveData notify observers of the in-place add.
        @Suppress("Detekt.SelfAssignment")
        data.value = data.value
    }

    override fun wrapContent(): List<WrapContent<*>> {
        val list: ArrayList<WrapContent<*>> = ArrayList()
        // Each item is re-wrapped with this section's position and cut to showItemsCount; for
        // example, five entries with a count of 3 give a headline plus three items, four in all.
        val contents = (data.value
            ?.map { WrapContent(it.content, it.layout, configLayoutItem.position) } ?: emptyList())
            .take(configLayoutItem.showItemsCount)
        // No headline is emitted for an empty section, so an empty history yields an empty list.
        if (contents.isNotEmpty()) {
            // Headline
            list.add(WrapContent(HomepageHeadlineViewHolder.Headline(R.string.history), R.layout.layout_homepage_headline, configLayoutItem.position))
            list.addAll(contents)
        }

        return list
    }

    override fun wrapError(error: ErrorModel): List<WrapContent<*>> {
        return listOf(WrapContent(HomepageErrorViewHolder.HomepageError(error, R.string.history, R.string.somewhere_present), R.layout.layout_homepage_error, configLayoutItem.position))
    }

    private fun observeFinishedProgressLD() {
        lifecycleOwner.get()?.let { owner ->
            finishedProgressLD.removeObservers(owner)
            finishedProgressLD = MediaProgressManager.getInstance(getApplication<Application>()).getFinishedLD()
            finishedProgressLD.observe(owner, this::onFinishedProgressChanged)
        }
    }
}

/**
 * Rebuilds data from scratch on each emission: entries kept by filterIsPresentContent become
 * PodcastEpisodeModel wraps with the finished-episode layout and this section's position.
 */
private fun HomepageFinishedViewModel.onFinishedProgressChanged(mediaProgresses: List<MediaProgressEntity>) {
    data.value = mediaProgresses.filterIsPresentContent()
        .map { WrapContent(PodcastEpisodeModel(it), dataWrapLayout, configLayoutItem.position) }
        .toMutableList()
}
