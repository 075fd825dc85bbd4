/*
 * ItemTouchHelper callback that lets user-location rows be dragged up or down. Long-press drag and
 * swiping are off, so a drag starts only when the helper's startDrag is called. Each intermediate
 * move goes to the adapter, and on release the callback reports one move from where the drag began
 * to where it ended.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.favorites.TouchHelperViewHolder

class UserLocationsAdapterTouchCallback(
    private val adapter: UserLocationsAdapter
) : ItemTouchHelper.Callback() {

    /**
     * inMotion keeps moveFrom at the first position of a drag until clearView resets it.
     */
    private var inMotion: Boolean = false
    private var moveFrom = 0

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemDismiss(viewHolder.bindingAdapterPosition)
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        adapter.onItemMove(
            viewHolder.bindingAdapterPosition,
            target.bindingAdapterPosition
        )
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder is TouchHelperViewHolder) {
                viewHolder.onItemSelected()
                if (!inMotion) {
                    // This is recorded once per drag: for a drag from 1 to 4, moveFrom stays 1
                    // while onMove runs for 2, 3 and 4.
                    moveFrom = viewHolder.layoutPosition
                    inMotion = true
                }
            }
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is TouchHelperViewHolder) {
            viewHolder.onItemClear()
            // layoutPosition here is where the row came to rest, so the listener gets the single
            // pair (1, 4) rather than each step.
            adapter.onItemMoveEnd(
                fromPosition = moveFrom,
                toPosition = viewHolder.layoutPosition
            )
            inMotion = false
        }
    }
}
