/*
 * Keeps the list of downloaded episodes as wrapped rows for a DownloadedAdapter and lets the user
 * switch into a selection mode that swaps every row's layout. New lists arrive through
 * onMediaListChanged, which diffs them against the current rows outside selection mode and fully
 * refreshes the adapter inside it. The selected episodes live in their own LiveData, and a
 * separate LiveData carries requested item moves for observers. The same rows provide the playback
 * queue for the downloads context.
 */
package cz.obrirel.podcast.viewmodel.downloaded

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.viewmodel.BaseViewmodel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.DownloadedAdapter
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.media.recycler.IPodcastSelectionPagingViewModel
import cz.obrirel.podcast.media.recycler.PodcastSelectionAdapter
import cz.obrirel.podcast.viewmodel.IMediaListObserverViewModel

class DownloadedViewModel(
    app: Application
) : BaseViewmodel(app), IMediaListObserverViewModel<IBaseMediaModel>,
    IPodcastSelectionPagingViewModel, IMediaContextQueueProvider {

    /**
     * Starts as an empty list, so the first diff in onMediaListChanged compares against no rows
     * rather than null.
     */
    override var data: MutableLiveData<MutableList<WrapContent<*>>?> = MutableLiveData(ArrayList())
    val adapter = DownloadedAdapter(this)
    /**
     * Acts only on a real change. It rebuilds every row with the same content and bindingPosition
     * but the other layout, then refreshes the whole adapter, because every row's layout changes
     * at once.
     */
    override var selectionMode = false
        set(value) {
            if (value != field) {
                field = value
                data.value = data.value?.map {
                    WrapContent(it.content, if (value) R.layout.item_downloaded_edit else R.layout.item_homepage_episode, it.bindingPosition)
                }?.toMutableList()
                adapter.notifyDataSetChanged()
            }
        }

    val selection = MutableLiveData<MutableList<PodcastEpisodeModel>?>(ArrayList())
    private val changeItemPosition = MutableLiveData<Pair<Int, Int>?>(null)
    /**
     * The getter returns an empty list when the LiveData holds null. The setter turns selection
     * mode on only for a non-empty list; an empty one leaves the mode as it was. It stores a
     * mutable copy of the list.
     */
    override var selected: List<PodcastEpisodeModel>
        get() = selection.value ?: emptyList()
        set(selection) {
            if (selection.isNotEmpty()) {
                selectionMode = true
            }
            this.selection.value = selection.toMutableList()
        }
    override val selectionAdapter: PodcastSelectionAdapter<*>
        get() = adapter

    override fun onMediaListChanged(
        mediaList: List<IBaseMediaModel>,
        mediaListType: IMediaListObserverViewModel.Type
    ) {
        // The layout follows the current mode, so new rows match the rows already shown.
        val dataWrapped = transformDataset(mediaList, if (selectionMode) R.layout.item_downloaded_edit else R.layout.item_homepage_episode)

        if (selectionMode) {
            // Do not diff when in selection mode
            data.value = dataWrapped.toMutableList()
            adapter.notifyDataSetChanged()
            return
        }

        // The diff is computed against the old rows before data is replaced. The updates are
        // dispatched only after that, so the adapter is notified once the new rows are in place.
        val diffResult = DiffUtil.calculateDiff(IMediaListObserverViewModel.DownloadsDiffCallback(data.value, dataWrapped))
        data.value = dataWrapped.toMutableList()
        diffResult.dispatchUpdatesTo(adapter)
    }

    /**
     * Publishes the move as a (from, to) pair for observers of getChangeItemPosition.
     */
    fun changeItemPosition(from:Int,to:Int){
        changeItemPosition.value = Pair(from,to)
    }

    fun getChangeItemPosition():MutableLiveData<Pair<Int,Int>?>{
        return changeItemPosition
    }

    fun startSelection() {
        selectionMode = true
        // Assigning the same list again only notifies observers; the contents stay unchanged.
        selection.value = selection.value
    }

    fun endSelection() {
        selectionMode = false
        // The list is cleared in place and then assigned back so observers see the emptied
        // selection.
        selection.value?.clear()
        selection.value = selection.value
    }

    override fun getMediaPlaybackContext(): IMediaPlaybackContext = MediaPlaybackContext.DOWNLOADS

    override fun getMediaQueue(item: IBaseMediaModel?): List<IBaseMediaModel>? {
        // Ignores item. It returns every current row whose content is an IDownloadableMediaModel,
        // in row order, or null when data holds null.
        return data.value?.map { it.content }?.filterIsInstance<IDownloadableMediaModel>()
    }


}
