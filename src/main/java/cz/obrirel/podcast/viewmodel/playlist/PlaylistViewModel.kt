/*
 * Holds the playlist screen's list state. Each offline media entry is wrapped with a row layout,
 * shown in reversed order, and exposed to the PlaylistAdapter through the data LiveData.
 * onMediaListChanged rebuilds that list: outside selection mode it dispatches a DiffUtil result,
 * and inside it does a full refresh. The selectionMode setter swaps every row between the edit and
 * normal layouts. The selection LiveData holds the chosen episodes, and getMediaQueue feeds
 * playback with only the available entries, in displayed order.
 */
package cz.obrirel.podcast.viewmodel.playlist

import android.app.Application
import androidx.lifecycle.MutableLiveData
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.viewmodel.BaseViewmodel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PlaylistAdapter
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.media.recycler.IPodcastSelectionPagingViewModel
import cz.obrirel.podcast.media.recycler.PodcastSelectionAdapter
import cz.obrirel.podcast.viewmodel.IMediaListObserverViewModel
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil

class PlaylistViewModel(app: Application) : BaseViewmodel(app), IMediaListObserverViewModel<MediaOfflineWrap>,
    IPodcastSelectionPagingViewModel, IMediaContextQueueProvider {

    override var selectionMode: Boolean = false
        set(value) {
            // Acts only on a real change, so repeated assignments neither re-wrap the list nor
            // refresh the adapter.
            if (value != field) {
                field = value
                // Rows keep their content and bindingPosition and only the layout changes, e.g.
                // item_playlist_episode becomes item_downloaded_edit when value is true.
                data.value = data.value?.map {
                    WrapContent(
                        it.content,
                        if (value) R.layout.item_downloaded_edit else R.layout.item_playlist_episode,
                        it.bindingPosition
                    )
                }?.toMutableList()
                // A full refresh is used because every row's view type changed at once.
                adapter.notifyDataSetChanged()
            }
        }

    /**
     * Holds the latest (from, to) move request for observers to act on.
     */
    val changeItemPosition = MutableLiveData<Pair<Int, Int>?>(null)
    override var data: MutableLiveData<MutableList<WrapContent<*>>?> = MutableLiveData(arrayListOf())
    val adapter = PlaylistAdapter(this)
    val selection = MutableLiveData<List<PodcastEpisodeModel>?>(arrayListOf())

    fun changeItemPosition(from: Int, to: Int) {
        changeItemPosition.value = Pair(from, to)
    }

    fun startSelection() {
        selectionMode = true
        // Trigger a change, so the listeners are notified
        selection.value = selection.value
    }

    fun endSelection() {
        selectionMode = false
        (selection.value as MutableList<PodcastEpisodeModel>?)?.clear()
        // Trigger a change, so the listeners are notified
        selection.value = selection.value
    }

    override fun getMediaPlaybackContext(): IMediaPlaybackContext = MediaPlaybackContext.PLAYLIST

    /**
     * The item argument is not used; the whole list becomes the queue, e.g. [A available, B
     * unavailable, C available] gives [A.media, C.media].
     */
    override fun getMediaQueue(item: IBaseMediaModel?): List<IBaseMediaModel>? {
        return data.value
            ?.mapNotNull { it.content as? MediaOfflineWrap }
            ?.filter { it.isAvailable }
            ?.map { it.media }
    }

    override val selectionAdapter: PodcastSelectionAdapter<*>
        get() = adapter

    override fun onMediaListChanged(
        mediaList: List<MediaOfflineWrap>,
        mediaListType: IMediaListObserverViewModel.Type
    ) {
        val transformedList = transformDataset(
            mediaList,
            if (selectionMode) R.layout.item_downloaded_edit else R.layout.item_playlist_episode
        )
        // In selection mode the list is swapped directly and the adapter redraws everything.
        if (selectionMode) {
            // No animations in selection mode
            data.value = transformedList.toMutableList()
            adapter.notifyDataSetChanged()
            return
        }

        // The diff compares the old data.value with the new rows, so it has to be computed before
        // data.value is replaced below.
        val diff =
            DiffUtil.calculateDiff(IMediaListObserverViewModel.DownloadsDiffCallback(data.value, transformedList))
        data.value = transformedList.toMutableList()
        // Dispatching after data is updated means the adapter reads the new list when it handles
        // each notification.
        diff.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
    }

    override var selected: List<PodcastEpisodeModel>
        get() = selection.value ?: emptyList()
        set(selection) {
            // A non-empty selection switches selection mode on, while an empty one leaves the
            // current mode unchanged.
            if (selection.isNotEmpty()) {
                selectionMode = true
            }
            this.selection.value = selection
        }

    override fun transformDataset(
        list: List<MediaOfflineWrap>?,
        layoutRes: Int
    ): List<WrapContent<*>> {
        // Returns a reversed view of the base result, e.g. base [A, B, C] is shown as [C, B, A];
        // callers copy it with toMutableList before storing.
        return super.transformDataset(list, layoutRes).asReversed()
    }
}
