/*
 * Shows a homepage section of unfinished episodes. An authenticated request fetches the episodes,
 * but the rows come from locally stored playback progress, observed as LiveData and mapped into
 * episode wrappers in data. wrapContent adds a headline only when there are rows, and wrapError
 * turns any failure into a single error card. On logout the section resets and shows only the
 * local list. After each remote result it subscribes to local progress again, and nothing is
 * observed while lifecycleOwner yields null.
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
import cz.obrirel.podcast.config.layout.item.UnfinishedAllConfigLayoutItem
import cz.obrirel.podcast.view.BasePodcastFragment
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.PodcastViewModel

/**
 * [ViewModel] for [UnfinishedAllConfigLayoutItem]
 */
class HomepageUnfinishedAllViewModel(
    app: Application,
    override var configLayoutItem: UnfinishedAllConfigLayoutItem
) : 
    PodcastViewModel<PodcastEpisodeModel>(app, configLayoutItem.position),
    ILocalWrapContentViewModel, 
    IConfigViewModel<UnfinishedAllConfigLayoutItem> {
    
    override val dataWrapLayout: Int = R.layout.item_homepage_episode
    
    /**
     * Starts as an empty MutableLiveData so that the first removeObservers call has a target. Each
     * subscription replaces it with the progress manager's LiveData.
     */
    private var unfinishedAllProgressLD: LiveData<List<MediaProgressEntity>> = MutableLiveData()
    
    override fun isAuthFetch(): Boolean = true

    override fun createRequest(): BaseRequest<PodcastEpisodeModel> = configLayoutItem.createHomepageUnfinishedEpisodesRequest(getApplication<Application>())

    override fun fetchLocal() =
        observeUnfinishedAllProgressLD()

    override fun getMediaPlaybackContext(): IMediaPlaybackContext = MediaPlaybackContext.UNFINISHED_ALL

    private fun observeUnfinishedAllProgressLD() {
        lifecycleOwner.get()?.apply {
            // Detaches from the previous LiveData before replacing it. Without this, repeated
            // calls from initObservers, onResult and logout would stack observers, and each one
            // would overwrite data.
            unfinishedAllProgressLD.removeObservers(this)
            unfinishedAllProgressLD = MediaProgressManager.getInstance(getApplication<Application>()).getUnfinishedAllLD()
            // Each emission replaces data with a fresh list of episode rows, dropping any shimmer
            // entry that was in it.
            unfinishedAllProgressLD.observe(this) { list ->
                data.value = list!!.map { WrapContent(PodcastEpisodeModel(it), dataWrapLayout, configLayoutItem.position) }.toMutableList()
            }
        }
    }
    
    override fun hideShimmer() {
        val list = data.value
        // Mutates the list in place without reassigning data.value, so unlike showShimmer it does
        // not notify observers by itself.
        list?.removeAll { it.content is ShimmerLayoutModel }
    }
    
    override fun wrapError(error: ErrorModel): List<WrapContent<*>> =
        listOf(
            WrapContent(
                HomepageErrorViewHolder.HomepageError(
                    error,
                    R.string.history,
                    R.string.somewhere_present
                ),
                R.layout.layout_homepage_error,
                configLayoutItem.position
            )
        )
    
    override fun wrapContent(): List<WrapContent<*>> {
        val rootList = mutableListOf<WrapContent<*>>()
        // Rewraps each row with the current config position. For example, three episodes yield
        // four entries: the headline followed by the three rows.
        val list = data.value?.map {
            WrapContent(it.content, it.layout, configLayoutItem.position)
        } ?: emptyList()
        if (list.isNotEmpty()) {
            rootList.add(
                WrapContent(
                    HomepageHeadlineViewHolder.Headline(R.string.history),
                    R.layout.layout_homepage_headline,
                    configLayoutItem.position
                )
            )

            rootList.addAll(list)
        }

        return rootList
    }
    
    override fun showShimmer() {
        // If data.value is null, nothing is added and the reassignment below re-emits null.
        data.value?.add(
            WrapContent(
                ShimmerLayoutModel(R.layout.shimmer_homepage_episodes),
                R.layout.shimmer_homepage_episodes,
                configLayoutItem.position
            )
        )
        // Reassign to notify observers of the changed list
        data.value = data.value
    }
    
    override fun initObservers(owner: LifecycleOwner, errorHandler: IErrorHandler, fragment: BasePodcastFragment) {
        // Observe locally stored progress of unfinished episodes
        observeUnfinishedAllProgressLD()
    }

    override fun onLoginChanged(sznUser: SznUser?) {
        // A null user means logout: the state is cleared and the locally stored list replaces the
        // authenticated fetch.
        if (sznUser == null) {
            reset()
            fetchLocal()
        } else super<PodcastViewModel>.onLoginChanged(sznUser)
    }
    override fun onResult(value: List<PodcastEpisodeModel>) {
        super.onResult(value)
        // Subscribes to local progress again, so the stored list goes back to driving the
        // displayed rows after a remote result.
        observeUnfinishedAllProgressLD()
    }
    
    override fun reset() {
        // Detaches the local observer so the local list stops updating data until
        // observeUnfinishedAllProgressLD runs again.
        lifecycleOwner.get()?.apply { unfinishedAllProgressLD.removeObservers(this) }
        super.reset()
    }
    
    /**
     * Delegates to the default implementation provided by IConfigViewModel.
     */
    override fun onConfigChanged(config: UnfinishedAllConfigLayoutItem) =
        super<IConfigViewModel>.onConfigChanged(config)
}
