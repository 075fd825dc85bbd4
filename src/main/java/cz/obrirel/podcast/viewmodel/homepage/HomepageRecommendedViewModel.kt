/*
 * Shows a homepage section of recommended episodes and pages through them locally. One network
 * fetch fills the private dataAll list with every recommended episode. addResult then copies those
 * episodes into the displayed data six at a time. Each tap on the next button raises clickNext,
 * and its observer calls fetch, which goes to the network only while dataAll is empty and
 * otherwise reveals the next page. wrapContent turns the displayed data into a headline, the
 * episode rows and, while hasNext is true, a next button.
 */
package cz.obrirel.podcast.viewmodel.homepage

import android.app.Application
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import cz.obrirel.auth.SznUser
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageButtonViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageErrorViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHeadlineViewHolder
import cz.obrirel.podcast.config.layout.item.RecommendedConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.base.BaseConfigLayoutItem
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.view.BasePodcastFragment
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.PodcastViewModel

class HomepageRecommendedViewModel(app: Application, configLayoutItem: RecommendedConfigLayoutItem) : PodcastViewModel<PodcastEpisodeModel>(app, configLayoutItem.position), IWrapContentViewModel, IConfigViewModel<RecommendedConfigLayoutItem> {
    override fun createRequest(): BaseRequest<PodcastEpisodeModel> = configLayoutItem.createPodcastRecommendedEpisodesRequest(getApplication<Application>())
    override fun isAuthFetch() = true
    /**
     * Only a call made while dataAll is empty reaches the network; later calls, such as those from
     * the next button, reveal another page of episodes already held.
     */
    override fun fetch(listener: IErrorHandler?, forceOffline: Boolean) {
        if (dataAll.value?.isEmpty() == true) {
            super.fetch(listener, forceOffline)
        } else {
            addResult()
        }
    }

    override var configLayoutItem: RecommendedConfigLayoutItem = configLayoutItem
    override fun onConfigChanged(config: RecommendedConfigLayoutItem) {
        super<IConfigViewModel>.onConfigChanged(config)
    }

    override fun setConfig(configLayoutItem: RecommendedConfigLayoutItem) {
        super<IConfigViewModel>.setConfig(configLayoutItem)
    }

    override fun setConfigSafe(configLayoutItem: BaseConfigLayoutItem<*, *>) {
        super<IConfigViewModel>.setConfigSafe(configLayoutItem)
    }

    override fun getMediaPlaybackContext(): IMediaPlaybackContext = MediaPlaybackContext.RECOMMENDED

    /**
     * Logging out clears all episodes and paging state instead of refetching; a signed-in user
     * goes to the base handling.
     */
    override fun onLoginChanged(user: SznUser?) {
        if (user == null) {
            reset()
        } else {
            super.onLoginChanged(user)
        }
    }

    /**
     * Stores the whole result in dataAll, indexing each wrapped episode by its position, then
     * shows only the first page through addResult. An empty result marks isRefreshingEmptyData and
     * leaves podcastError as it was.
     */
    override fun onResult(value: List<PodcastEpisodeModel>) {
        val data = value
        isRefreshingEmptyData = data.isEmpty()
        if (!data.isEmpty()) {
            podcastError = null
        }
        // Shimmer is removed before addResult because addResult uses the size of data as the start
        // of the next page.
        hideShimmer()
        dataAll.value = data.mapIndexed { index, podcastEpisodeModel ->
            WrapContent(podcastEpisodeModel, dataWrapLayout, index)
        }.toMutableList()
        addResult()
    }

    override fun hideShimmer() {
        data.value?.removeAll { it.content is ShimmerLayoutModel }
    }

    fun resetNext() {
        clickNext.value = 0
    }

    /**
     * Restores hasNext so the button shows again. Reassigning dataAll after the clear notifies its
     * observers. Setting clickNext back to 0 starts no fetch, because the observer ignores 0.
     */
    override fun reset() {
        hasNext.value = true
        dataAll.value?.clear()
        dataAll.value = dataAll.value
        resetNext()
        super.reset()
    }

    override val dataWrapLayout: Int = R.layout.item_homepage_episode

    private var dataAll: MutableLiveData<MutableList<WrapContent<out Any>>> = MutableLiveData(mutableListOf())
    private val nextCount = 6
    var hasNext: MutableLiveData<Boolean> = MutableLiveData(true)

    /**
     * Clicks while lock is set are ignored; otherwise a stat hit is sent and clickNext rises by
     * one.
     */
    private val nextButtonClickListener = View.OnClickListener {
        if (!lock) {
            val nextValue = (clickNext.value ?: 0) + 1
            PodcastStatUtil.hitPodcastMoreRecommended("suggested")
            clickNext.value = nextValue
        }
    }

    override fun wrapContent(): List<WrapContent<*>> {
        val content = mutableListOf<WrapContent<*>>()

        content.add(WrapContent(HomepageHeadlineViewHolder.Headline(R.string.recommended), R.layout.layout_homepage_headline, configLayoutItem.position))

        content.addAll(data.value?.map {
            WrapContent(it.content, it.layout, configLayoutItem.position)
        } ?: emptyList())

        if (hasNext.value == true) {
            content.add(WrapContent(HomepageButtonViewHolder.Button(R.string.next, nextButtonClickListener), R.layout.layout_homepage_button, configLayoutItem.position))
        }

        return content
    }

    var clickNext: MutableLiveData<Int> = MutableLiveData(0)

    // Moves the next page of loaded episodes from dataAll into the displayed data
    private fun addResult() {
        dataAll.value?.let { wrapContent ->
            wrapContent.filter { it.content is PodcastEpisodeModel }.let {
                if (!it.isEmpty()) {
                    // The count already shown is where the next window starts. With 14 episodes
                    // and nextCount 6, successive calls show 0 to 6, 6 to 12, then 12 to 14, after
                    // which hasNext turns false. With exactly 6 episodes the first call already
                    // hides the button.
                    val count = data.value?.size ?: 0
                    val playableRangeFrom = count
                    val playableRangeTo = Math.min(count + nextCount, it.size)
                    val contentWindow = it.subList(playableRangeFrom, playableRangeTo)
                    data.value?.addAll(contentWindow)

                    if (it.size == data.value?.size) {
                        hasNext.value = false
                    }

                    // Reassigning the same list makes LiveData notify observers of the in-place
                    // addAll.
                    data.value = data.value
                }
            }
        }
    }

    override fun showShimmer() {
        data.value?.add(WrapContent(ShimmerLayoutModel(R.layout.shimmer_homepage_episodes), R.layout.shimmer_homepage_episodes, configLayoutItem.position))
        data.value = data.value
    }

    override fun initObservers(owner: LifecycleOwner, errorHandler: IErrorHandler, fragment: BasePodcastFragment) {
        // Runs for every new value, but only positive counts fetch, so the initial 0 and the 0 set
        // by reset do nothing.
        clickNext.observe(owner) {
            if (it > 0) {
                fetch(errorHandler, false)
            }
        }
    }

    override fun wrapError(error: ErrorModel): List<WrapContent<*>> =
        listOf(WrapContent(HomepageErrorViewHolder.HomepageError(error, R.string.recommended, R.string.somewhere_present), R.layout.layout_homepage_error, configLayoutItem.position))
}
