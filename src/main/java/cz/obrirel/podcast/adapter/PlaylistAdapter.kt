/*
 * Shows a playlist from a weakly held PlaylistViewModel and adds selection and drag-to-reorder on
 * top of PodcastSelectionAdapter. Holders come from PlaylistViewHolderFactory: edit holders get a
 * drag listener that starts an ItemTouchHelper drag, and selectable holders get the shared
 * selectListener. Selection toggles send statistics, with a flag recording whether the current
 * selection began with a long press. Drags only start once attachTouchHelper has tied the helper
 * to a RecyclerView, and moveItem keeps selection, view model order and the adapter notice in
 * step.
 */
package cz.obrirel.podcast.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.adapter.viewholders.IDragListener
import cz.obrirel.podcast.adapter.viewholders.playlist.PlaylistEpisodeEditViewHolder
import cz.obrirel.podcast.adapter.viewholders.playlist.PlaylistViewHolderFactory
import cz.obrirel.podcast.media.controls.MediaControllingViewHolder
import cz.obrirel.podcast.media.recycler.PodcastEditTouchHelper
import cz.obrirel.podcast.media.recycler.PodcastSelectionAdapter
import cz.obrirel.podcast.media.recycler.holder.PodcastSelectableViewHolder
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.viewmodel.playlist.PlaylistViewModel

import java.lang.ref.WeakReference

class PlaylistAdapter(vm: PlaylistViewModel) : PodcastSelectionAdapter<PlaylistViewModel>() {

    override val vm: WeakReference<PlaylistViewModel>
    private val factory = PlaylistViewHolderFactory()

    // flag that stores whether last item was selected by keeping pressed
    private var lastSelectionLongPress = false
    /**
     * Lets edit holders start a drag through the adapter without holding the ItemTouchHelper
     * themselves.
     */
    private val dragListener = object: IDragListener {

        override fun onStartDrag(holder: RecyclerView.ViewHolder) {
            this@PlaylistAdapter.startDrag(holder)
        }
    }

    init {
        this.vm = WeakReference(vm)
    }

    override fun getItemCount(): Int {
        return vm.get()?.data?.value?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val item = vm.get()?.data?.value?.get(position)
        return if (item is WrapContent<*>) item.layout else 0
    }


    /**
     * Built with only the UP and DOWN direction flags.
     */
    private val itemTouchHelperCallback =
        PodcastEditTouchHelper(ItemTouchHelper.UP or ItemTouchHelper.DOWN)

    private var itemTouchHelper: ItemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)

    /**
     * Must be called before drags take effect; removeTouchHelper detaches by passing null.
     */
    fun attachTouchHelper(recyclerView: RecyclerView) {
        // edit playlist
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    fun removeTouchHelper() {
        itemTouchHelper.attachToRecyclerView(null)
    }

    fun startDrag(holder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = factory.createViewHolderByType<RecyclerView.ViewHolder>(parent, viewType)
        if (holder is PlaylistEpisodeEditViewHolder) {
            holder.dragListener = dragListener
        }

        if(holder is PodcastSelectableViewHolder) {
            holder.selectListener = selectListener
        }

        return holder
    }

    /**
     * Only selectable holders are bound; any other holder keeps the state it was created with.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = vm.get()?.data?.value?.getOrNull(position)

        if(holder is PodcastSelectableViewHolder) {
            when (val content = item?.content) {
                is PodcastEpisodeModel -> {
                    holder.bind(
                        content,
                        vm.get(),
                        "playlist"
                    )
                }

                is MediaOfflineWrap -> {
                    // An offline wrap is bound through its media, cast to PodcastEpisodeModel.
                    holder.bind(
                        content.media as PodcastEpisodeModel,
                        vm.get(),
                        "playlist"
                    )
                }
            }

            // Applied on every bind, with false when the position is not in selectedItems, so a
            // reused view does not keep another row's selection.
            holder.toggleSelected(selectedItems.get(position, false))
        }
    }

    override fun onToggleSelectionOn(position: Int, longPress: Boolean) {
        super.onToggleSelectionOn(position, longPress)
        if (!longPress) {
            PodcastStatUtil.hitPodcastsEpisodeMarkClick("playlist-adjust")
        } else {
            // Set by any long-press selection and cleared only once nothing is selected.
            lastSelectionLongPress = true
            PodcastStatUtil.hitPodcastsEpisodeMarkLongPress("playlist")
        }
    }

    override fun onToggleSelectionOff(position: Int, longPress: Boolean) {
        super.onToggleSelectionOff(position, longPress)
        if (!longPress) {
            // Example: a long press selects one row, then a click unselects it; the flag is still
            // set, so the label is "playlist" rather than "playlist-adjust".
            PodcastStatUtil.hitPodcastsEpisodeUnmarkClick(if (lastSelectionLongPress) "playlist" else "playlist-adjust")
        }
        if (selectedItems.size() == 0) {
            lastSelectionLongPress = false
        }
    }

    fun moveItem(from: Int, to: Int) {
        // Selection positions are moved first, then the view model order, then the notice, so the
        // selection follows the moved item.
        changeSelectedItemsPosition(from, to)
        vm.get()?.changeItemPosition(from, to)
        notifyItemMoved(from, to)
    }
}
