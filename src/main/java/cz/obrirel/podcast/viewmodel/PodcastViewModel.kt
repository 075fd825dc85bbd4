/*
 * Base view model for podcast lists that keeps a live list of wrapped items and a lazily obtained
 * adapter in step as pages of results arrive. Refresh and login changes clear the list and the
 * request, then call fetch, which takes the remote path when no login is needed or a login value
 * exists, and the local path otherwise. The remote path also shows shimmer placeholders. Results
 * come back through onResult, which drops items already present, hides the shimmer, wraps each
 * item, appends them and tells the adapter which range was inserted. The same list also supplies
 * the media playback queue.
 */
package cz.obrirel.podcast.viewmodel

import android.app.Application

import cz.obrirel.auth.SznUser
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.request.BasePodcastPagingRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.view.BasePodcastFragment
import cz.obrirel.podcast.viewmodel.homepage.ILocalWrapContentViewModel

import kotlin.math.min

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner

abstract class PodcastViewModel<T>(
    app: Application,
    tabPosition: Int = -1
) : LoginViewModel<T>(app, tabPosition),
    IMediaContextQueueProvider {

    /**
     * Set true by refresh for the duration of its reset and fetch calls and cleared when fetch
     * returns; a login change also clears it.
     */
    var isInCleanup: Boolean = false

    var data: MutableLiveData<MutableList<WrapContent<*>>?> = MutableLiveData(mutableListOf())

    open fun initObservers(
        owner: LifecycleOwner,
        errorHandler: IErrorHandler,
        fragment: BasePodcastFragment
    ) {}

    open fun resetData() {
        data.value?.clear()
    }

    open fun reset() {
        request = null
        resetData()
        // The list was cleared in place, so assigning the same list again is what makes observers
        // see the change.
        data.value = data.value
        adapter?.notifyDataSetChanged()
    }

    override fun onLoginChanged(sznUser: SznUser?) {
        isInCleanup = false
        // Back to null, so the next refresh computes false even if the list is empty.
        isRefreshingEmptyData = null
        reset()
        fetch(listener?.get(), false)
    }

    open fun refresh(listener: IErrorHandler?, forceOffline: Boolean) {
        if (lock) return
        // True only when the list is empty and an earlier result has already set the flag; before
        // any result it is null, so this yields false.
        isRefreshingEmptyData =
            (data.value?.isEmpty() == true) && isRefreshingEmptyData != null
        isInCleanup = true
        reset()
        fetch(listener, forceOffline)
        isInCleanup = false
    }

    override fun fetch(
        listener: IErrorHandler?,
        forceOffline: Boolean,
    ) {
        // Remote when no login is needed, or when it is needed and a login value is present; only
        // a login-required fetch without a login falls back to fetchLocal.
        if (isAuthFetch() && SznPodcastModule.loginLD.value != null || !isAuthFetch()) {
            fetchPodcast(listener, forceOffline)
            showShimmer()
        } else {
            fetchLocal()
        }
    }

    open fun fetchPodcast(
        listener: IErrorHandler?,
        forceOffline: Boolean,
    ) {
        super.fetch(listener, forceOffline)
    }

    open fun fetchLocal() {

    }

    open fun showShimmer() {
        // A null list counts as empty and gets the full initial shimmer count.
        val currentSize = data.value?.size ?: 0
        if (currentSize == 0) {
            adapter?.showShimmer(adapterShimmerInitCount)
        } else if (currentSize > 0) {
            val actualContainer = data.value?.lastOrNull()?.layout
            val requestedContainer = adapter?.shimmerContainer()

            // No further shimmer is added when the last item already uses the adapter's shimmer
            // container layout.
            if (actualContainer != requestedContainer) {
                // When the request is paged with a positive edgeCount, the count is capped by the
                // items left; for example, with edgeCount 10, 7 items and a paging count of 4,
                // min(4, 3) gives 3.
                val shimmerCount =
                    (request as? BasePodcastPagingRequest<T>)?.edgeCount?.toInt()?.takeIf { it > 0 }
                        ?.let { max ->
                            min(adapterShimmerPagingCount, max - currentSize)
                        } ?: adapterShimmerPagingCount

                // Continuing the example, 3 + 7 = 10 is even, so 3 is shown; with no edge and 7
                // items, 4 + 7 = 11 is odd, so 5 are shown.
                adapter?.showShimmer(
                    if (shimmerCount >= 1 && (shimmerCount + currentSize) % 2 == 1) {
                        shimmerCount + 1 // Round up so the total item count stays even
                    } else shimmerCount
                )
            }
        }
    }

    open fun hideShimmer() {
        adapter?.hideShimmer()
    }

    override fun onResult(value: List<T>) {
        // Empty results set the flag, except in view models that implement
        // ILocalWrapContentViewModel.
        isRefreshingEmptyData = value.isEmpty() && this !is ILocalWrapContentViewModel

        if (value.isNotEmpty()) {
            podcastError = null
        }

        var finalValue = value
        data.value?.let { currentData ->
            finalValue = filterDuplicates(value, currentData)
        }
        hideShimmer()

        val wrappedValues: MutableList<WrapContent<*>> =
            finalValue.mapIndexedNotNull { index, data -> onResultDataWrap(index, data) }.toMutableList()

        if (wrappedValues.isNotEmpty()) {
            data.value?.addAll(wrappedValues)
            data.value = data.value

            // The start index is the list size before the append, found by taking the added count
            // off the new size.
            adapter?.notifyItemRangeInserted(
                data.value?.let { it.size - wrappedValues.size } ?: 0,
                wrappedValues.size
            )
        }
    }

    open fun onResultDataWrap(
        position: Int,
        item: T,
    ): WrapContent<*>? {
        return WrapContent(item, dataWrapLayout, position)
    }

    /**
     * Each item is checked by id against current items of the same model type only, and other
     * types are always kept; the id list is rebuilt for every item, and duplicates within value
     * itself are not removed.
     */
    fun filterDuplicates(value: List<T>, currentData: List<WrapContent<*>>): List<T> {
        return value.filter {
            when (it) {
                is PodcastEpisodeModel -> {
                    val currentIDs =
                        currentData.map { it.content }.filterIsInstance<PodcastEpisodeModel>()
                            .map { it.id }
                    !currentIDs.contains(it.id)
                }

                is PodcastChannelModel -> {
                    val currentIDs =
                        currentData.map { it.content }.filterIsInstance<PodcastChannelModel>()
                            .map { it.id }
                    !currentIDs.contains(it.id)
                }

                is PodcastCategoryModel -> {
                    val currentIDs =
                        currentData.map { it.content }.filterIsInstance<PodcastCategoryModel>()
                            .map { it.id }
                    !currentIDs.contains(it.id)
                }

                else -> {
                    true
                }
            }
        }
    }

    abstract fun isAuthFetch(): Boolean

    open val adapterShimmerInitCount: Int = 10
    open val adapterShimmerPagingCount: Int = 4

    open fun getPodcastAdapter(): PodcastAdapter? {
        return null
    }

    /**
     * getPodcastAdapter runs once, on first access; subclasses supply the adapter by overriding
     * it, and the default gives null.
     */
    val adapter: PodcastAdapter? by lazy {
        getPodcastAdapter()
    }

    /**
     * Every media item in the list is returned, whatever item is passed; the result is null when
     * the list is null.
     */
    override fun getMediaQueue(item: IBaseMediaModel?): List<IBaseMediaModel>? {
        return data.value?.mapNotNull { it.content as? IBaseMediaModel }
    }

    override fun getMediaPlaybackContext(): IMediaPlaybackContext {
        return MediaPlaybackContext.NONE
    }

    open val dataWrapLayout: Int = 0

    open var isRefreshingEmptyData: Boolean? = null

    var podcastError: ErrorModel? = null

    val isError: Boolean
        get() = podcastError != null
}
