/*
 * Loads a podcast channel's detail and pages through its episodes. Detail comes from one of three
 * requests into channelDetailLD, and episodes come through the parent's request machinery using
 * the channel id and an ordering string. A proxy observer is registered with the shared
 * subscriptions view model at construction and removed in onCleared, and it refreshes the list
 * when a subscribed channel with unlistened episodes changes. The list keeps an episodes header at
 * position 0, which reset and resetData preserve while dropping the episodes.
 */
package cz.obrirel.podcast.viewmodel.channel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.request.PodcastChannelBySlugRequest
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.adapter.viewholders.channel.ChannelDetailEpisodesHeaderViewHolder
import cz.obrirel.podcast.adapter.viewholders.channel.ChannelDetailViewHolderFactory
import cz.obrirel.podcast.request.ChannelDetailByEpisodeRequest
import cz.obrirel.podcast.request.ChannelDetailEpisodesRequest
import cz.obrirel.podcast.request.ChannelDetailRequest
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.ISubscriptionObserverViewModel
import cz.obrirel.podcast.viewmodel.PodcastDetailViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChannelDetailEpisodesViewModel(
        app: Application,
        id: String?,
        private val globalSubscriptionsVM: GlobalSubscriptionsViewModel
) : PodcastDetailViewModel<PodcastEpisodeModel>(app, id) {

    override val adapterShimmerInitCount = 10
    override fun isAuthFetch(): Boolean = false
    override val dataWrapLayout = R.layout.item_channel_detail_episode
    override val adapterShimmerPagingCount = 4
    val channelDetailLD = MutableLiveData<PodcastChannelModel?>()
    /**
     * Passed to ChannelDetailEpisodesRequest on every request build and replaced through
     * refreshOrdering.
     */
    var ordering: String = "desc"

    override fun getMediaPlaybackContext(): IMediaPlaybackContext = MediaPlaybackContext.PODCAST_CHANNEL_EPISODES

    /**
     * This same instance must reach removeObserver in onCleared, or the shared view model keeps a
     * reference to this one.
     */
    private val iSubscriptionProxy = object : ISubscriptionObserverViewModel {
        override fun onSubscriptionChanged(channel: PodcastChannelModel) {
            this@ChannelDetailEpisodesViewModel.onSubscriptionChanged(channel)
        }

    }

    init {
        globalSubscriptionsVM.addObserver(iSubscriptionProxy)
    }

    private fun onSubscriptionChanged(channel: PodcastChannelModel) {
        // Skips entries that are not episodes or have unlistenedSubscribed false. The first match
        // triggers one refresh and returns, so several matches still refresh only once. No items
        // under the id does nothing.
        items[channel.id]?.forEach {
            val episodeModel = (it.content as? PodcastEpisodeModel)
            if (episodeModel == null || !episodeModel.unlistenedSubscribed) {
                return@forEach
            }
            refresh(listener?.get(), false)
            return
        }
    }

    override fun createCurrentRequest(id: String): BaseRequest<PodcastEpisodeModel> {
        // toInt throws NumberFormatException if the id is not numeric.
        return ChannelDetailEpisodesRequest(getApplication<Application>(), id.toInt(), ordering)
    }

    fun fetchDetail(episodeId: String? = null, channelId: String? = null, channelSlug: String? = null, listener: IErrorHandler) {
        // Cleared first so observers see null while the new detail loads.
        channelDetailLD.value = null

        launch {
            // Retry action for observeForError that reruns this fetch with the same arguments.
            val call = {
                fetchDetail(episodeId, channelId, channelSlug, listener)
            }
            // episodeId wins over channelId, which wins over channelSlug. If all are null the
            // coroutine ends without a request and channelDetailLD stays null.
            val request = when {
                episodeId != null -> ChannelDetailByEpisodeRequest(getApplication<Application>(), episodeId)
                channelId != null -> ChannelDetailRequest(getApplication<Application>(), channelId)
                channelSlug != null -> PodcastChannelBySlugRequest(getApplication<Application>(), channelSlug)
                else -> null
            } ?: return@launch

            listener.observeForError(
                request, 2,
                R.string.error_warning_default, {}, call
            )

            request.call().collect {
                it.id?.let {
                    // The response's id replaces the view model id, so reset later clears the
                    // request stored under the channel's id.
                    id = it
                }
                // LiveData.value may only be set on the main thread.
                withContext(Dispatchers.Main) {
                    channelDetailLD.value = it
                }
            }
        }
    }

    override fun getPodcastAdapter(): PodcastAdapter {
        return PodcastAdapter(this, R.layout.shimmer_layout_holder_width_match, R.layout.shimmer_item_channel_detail_episode, ChannelDetailViewHolderFactory(), "show-detail")
    }

    override fun onCleared() {
        super.onCleared()
        globalSubscriptionsVM.removeObserver(iSubscriptionProxy)
    }

    fun refreshOrdering(ordering: String, listener: IErrorHandler?, forceOffline: Boolean) {
        // Set before reset and fetch so the request built next uses the new ordering.
        this.ordering = ordering
        reset()
        fetch(listener, forceOffline)
    }

    override fun reset() {
        requests[id] = null
        request = null
        // Counts the items other than one header; for example, 11 items give 10.
        val itemCount = data.value?.size?.minus(1) ?: 0
        // Keep only the episodes header
        data.value = data.value?.apply {
            removeAll { it.layout != R.layout.item_channel_detail_episodes_header }
        }
        val rangeSize = data.value?.size
        // When only the header remains, the removed range starts right after it; with 11 items
        // this gives notifyItemRangeRemoved(1, 10). Otherwise the list is emptied and fully
        // redrawn.
        if (rangeSize == null || rangeSize != 1) {
            data.value = data.value?.apply {
                clear()
            }
            adapter?.notifyDataSetChanged()
        } else {
            adapter?.notifyItemRangeRemoved(rangeSize, itemCount)
        }
    }


    /**
     * Unlike reset, this keeps the stored requests and does not notify the adapter.
     */
    override fun resetData() {
        data.value = data.value?.apply {
            removeAll { it.layout != R.layout.item_channel_detail_episodes_header }
        }
    }

    fun wrapEpisodesHeader(channel: PodcastChannelModel) {
        // Prevents a second header. If data.value is null, nothing is added.
        if (data.value?.getOrNull(0)?.layout == R.layout.item_channel_detail_episodes_header) {
            return
        }
        data.value = data.value?.apply {
            add(
                0,
                WrapContent(
                    ChannelDetailEpisodesHeaderViewHolder.ChannelDetailEpisodesHeaderDataHolder(channel, this@ChannelDetailEpisodesViewModel),
                    R.layout.item_channel_detail_episodes_header,
                    0
                )
            )
        }
    }
}
