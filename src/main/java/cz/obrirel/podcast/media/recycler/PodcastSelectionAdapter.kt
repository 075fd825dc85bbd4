/*
 * Tracks which adapter positions are selected in a SparseBooleanArray that holds only true
 * entries. Taps and long presses reach toggleSelection through selectListener; each change rebinds
 * the row with a selection payload, so onBindViewHolder only flips its selected look, and then
 * writes the matching episodes to the weakly held view model. Subclasses can react through the
 * toggle hooks and keep selection in step with reordering via changeSelectedItemsPosition.
 */
package cz.obrirel.podcast.media.recycler

import android.util.SparseBooleanArray
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.recycler.PayloadModel
import cz.obrirel.podcast.media.controls.MediaControllingAdapter
import cz.obrirel.podcast.media.recycler.holder.PodcastSelectableViewHolder
import java.lang.ref.WeakReference

abstract class PodcastSelectionAdapter<T : IPodcastSelectionPagingViewModel>
    : MediaControllingAdapter<RecyclerView.ViewHolder>() {
    abstract val vm: WeakReference<T>

    var selectedItems = SparseBooleanArray()

    val selectListener = object: IItemSelectListener {
        override fun onClick(index: Int) {
            // A plain tap toggles only while some row is already selected; otherwise it is ignored
            // here.
            if (selectedItems.size() > 0) {
                toggleSelection(index, false)
            }
        }

        override fun onSelected(index: Int, longPress: Boolean) {
            toggleSelection(index, longPress)
        }
    }

    open fun onToggleSelectionOn(position: Int, longPress: Boolean) {}

    open fun onToggleSelectionOff(position: Int, longPress: Boolean) {}

    fun toggleSelection(pos: Int, longPress: Boolean) {
        // The hooks run before the array changes, so they still see the old state.
        if (selectedItems.get(pos, false)) {
            onToggleSelectionOff(pos, longPress)
            selectedItems.delete(pos)
        } else {
            onToggleSelectionOn(pos, longPress)
            selectedItems.put(pos, true)
        }

        notifyItemChanged(pos, PayloadModel(PAYLOAD_SELECTION))

        // Skipped if the view model is gone.
        vm.get()?.selected = getSelectedItems()
    }

    open fun changeSelectedItemsPosition(from: Int, to: Int) {
        val tmpMove = selectedItems.get(from, false)

        // Swaps the two flags, then deletes false entries so size() keeps counting only selected
        // rows; e.g. 2 selected and 5 not gives 5 selected and no entry for 2.
        selectedItems.put(from, selectedItems.get(to, false))
        selectedItems.put(to, tmpMove)

        if (!selectedItems.get(from)) {
            selectedItems.delete(from)
        }

        if (!selectedItems.get(to)) {
            selectedItems.delete(to)
        }
    }


    open fun getSelectedItems(): List<PodcastEpisodeModel> {
        val selected = ArrayList<PodcastEpisodeModel>(selectedItems.size())

        vm.get()?.let { vm ->
            val data = vm.data.value ?: return ArrayList()
            val items = data.map { it.content }

            for (i in 0 until selectedItems.size()) {
                // Keys are used straight as indexes into data, so they must lie inside it.
                val item = items[selectedItems.keyAt(i)]
                val episode = ((item as? MediaOfflineWrap)?.media as? PodcastEpisodeModel)
                    ?: (items[selectedItems.keyAt(i)] as? PodcastEpisodeModel)

                // Rows that are neither a wrapped nor a plain episode are dropped, so the result
                // can be shorter than selectedItems.
                if (episode != null) {
                    selected += episode
                }
            }
        }

        return selected
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        (payloads.firstOrNull() as? PayloadModel)?.let { payload ->
            when (payload.type) {
                PAYLOAD_SELECTION -> (holder as PodcastSelectableViewHolder).toggleSelected(
                    selectedItems.get(position, false)
                )
            }
            return
        }

        super.onBindViewHolder(holder, position, payloads)
    }

    open fun clearSelections() {
        // With nothing selected it returns early, so no rebind happens and the view model is not
        // updated.
        if (selectedItems.size() != 0) {
            selectedItems.clear()
            notifyItemRangeChanged(0, itemCount)
        } else return
        vm.get()?.selected = getSelectedItems()
    }

    open fun selectAll() {
        val count = itemCount

        // Every row is marked, including non-episode ones; getSelectedItems filters those out,
        // which is why isAllSelected counts only episodes.
        for (i in 0 until count) {
            selectedItems.put(i, true)
        }

        notifyItemRangeChanged(0, itemCount)

        vm.get()?.selected = getSelectedItems()
    }

    open val isAllSelected: Boolean
        get() {
            // Compares the selected count to the number of episode items, wrapped or plain.
            // Returns false when the view model or data is missing, or there are no episodes.
            val selectedItemsCount = vm.get()?.selected?.size ?: return false
            val itemCount =
                vm.get()?.data?.value?.map { it.content }
                    ?.count { (it as? MediaOfflineWrap)?.media is PodcastEpisodeModel || it is PodcastEpisodeModel }
                    ?: return false
            return itemCount > 0 && selectedItemsCount == itemCount
        }

    companion object {
        const val PAYLOAD_SELECTION = 10001
        const val SELECT_ALL_BUTTON_POSITION = -1
    }
}
