/*
 * Shows downloaded episodes from a weakly held DownloadedViewModel in a RecyclerView, with
 * selection, drag reordering and statistics hits. The factory builds holders from each data item's
 * layout value. Edit holders get a drag listener, and selectable holders get the inherited
 * selection listener. Drags run through one ItemTouchHelper, which must be attached with
 * attachTouchHelper before startDrag does anything. moveItem keeps the selection, the view model
 * and the view in step.
 */
package cz.obrirel.podcast.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.adapter.viewholders.IDragListener
import cz.obrirel.podcast.adapter.viewholders.downloaded.DownloadedEpisodeEditViewHolder
import cz.obrirel.podcast.adapter.viewholders.downloaded.DownloadedViewHolderFactory
import cz.obrirel.podcast.media.controls.MediaControllingViewHolder
import cz.obrirel.podcast.media.recycler.DownloadedEditTouchHelper
import cz.obrirel.podcast.media.recycler.PodcastSelectionAdapter
import cz.obrirel.podcast.media.recycler.holder.PodcastSelectableViewHolder
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.viewmodel.downloaded.DownloadedViewModel
import java.lang.ref.WeakReference

open class DownloadedAdapter(vm: DownloadedViewModel) :
    PodcastSelectionAdapter<DownloadedViewModel>() {

    private val factory = DownloadedViewHolderFactory()
    private val dragListener = object : IDragListener {
        override fun onStartDrag(holder: RecyclerView.ViewHolder) {
            this@DownloadedAdapter.startDrag(holder)
        }
    }
    private val itemTouchHelperCallback = DownloadedEditTouchHelper(3)
    /**
     * Set when a selection is started by long press and cleared once no item stays selected; it
     * picks the label for unmark hits.
     */
    private var lastSelectionLongPress = false
    private var itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)

    override val vm: WeakReference<DownloadedViewModel> = WeakReference(vm)


    /**
     * Moves the selection, then the view-model data, then the view, so both stores agree before
     * notifyItemMoved; if the view model is gone, only the selection and the view move.
     */
    fun moveItem(from: Int, to: Int) {
        changeSelectedItemsPosition(from, to)
        vm.get()?.changeItemPosition(from, to)
        notifyItemMoved(from, to)
    }

    fun attachTouchHelper(recyclerView: RecyclerView) {
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    fun removeTouchHelper() {
        itemTouchHelper.attachToRecyclerView(null)
    }

    fun startDrag(holder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(holder)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val viewHolder = factory.createViewHolderByType<RecyclerView.ViewHolder>(parent, viewType)
        (viewHolder as? DownloadedEpisodeEditViewHolder)?.let {
            it.dragListener = dragListener
        }
        (viewHolder as? PodcastSelectableViewHolder)?.let {
            it.selectListener = selectListener
        }
        return viewHolder
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Only selectable holders are bound. The model binds only when the item's content is a
        // PodcastEpisodeModel, but the selected state is set either way, defaulting to false for
        // positions not in selectedItems.
        if (holder is PodcastSelectableViewHolder) {
            (vm.get()?.data?.value?.getOrNull(position)?.content as? PodcastEpisodeModel)?.let { model ->
                holder.bind(model, vm.get(), "downloaded")
            }
            holder.toggleSelected(selectedItems.get(position, false))
        }
    }

    /**
     * Counts zero once the view model is collected or holds no data.
     */
    override fun getItemCount(): Int = vm.get()?.data?.value?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        return vm.get()?.data?.value?.get(position)?.layout ?: 0
    }

    override fun onToggleSelectionOn(position: Int, longPress: Boolean) {
        super.onToggleSelectionOn(position, longPress)
        if (longPress) {
            lastSelectionLongPress = true
            PodcastStatUtil.hitPodcastsEpisodeMarkLongPress("downloaded")
        } else {
            PodcastStatUtil.hitPodcastsEpisodeMarkClick("downloaded-adjust")
        }
    }

    override fun onToggleSelectionOff(position: Int, longPress: Boolean) {
        super.onToggleSelectionOff(position, longPress)
        // Only taps are counted. In a session begun by long press the label is downloaded,
        // otherwise downloaded-adjust. Example: long press item 0, tap item 3 on, then tap 0 off
        // and tap 3 off; both report downloaded, and then the flag resets.
        if (!longPress) {
            PodcastStatUtil.hitPodcastsEpisodeUnmarkClick(if (lastSelectionLongPress) { "downloaded" } else "downloaded-adjust")
        }
        if (selectedItems.size() == 0) {
            lastSelectionLongPress = false
        }
    }
}
