/*
 * Tracks one drag at a time through two fields. onSelectedChanged records the start position, each
 * onMove forwards one step and advances the end position, and clearView reports the whole move
 * once and then resets.
 */
package cz.obrirel.sbrowser.favorites

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-only touch callback of the favourites list: drags start from the item's handle (through
 * [FavoritesAdapter.OnStartDragListener]), moves go to [TouchHelperAdapter.onItemMove], and the
 * end of a gesture to [TouchHelperAdapter.onItemMoveEnd] with the start and end positions.
 */
class FavoriteTouchHelperCallback(private val adapter: TouchHelperAdapter) : ItemTouchHelper.Callback() {

    /**
     * NO_POSITION means no drag is being tracked, so clearView sends no end report.
     */
    private var moveFrom = RecyclerView.NO_POSITION
    private var moveTo = RecyclerView.NO_POSITION

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Rows of different view types never swap places.
        if (source.itemViewType != target.itemViewType) return false
        // Positions accumulate across steps: a drag from 2 through 3 to 4 calls onItemMove twice,
        // and ends with moveFrom 2 and moveTo 4.
        moveTo = target.bindingAdapterPosition
        adapter.onItemMove(source.bindingAdapterPosition, moveTo)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemDismiss(viewHolder.bindingAdapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Only a non-idle state with a holder starts tracking; the idle callback at the end of a
        // drag changes nothing here.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            moveFrom = viewHolder.bindingAdapterPosition
            moveTo = moveFrom
            (viewHolder as? TouchHelperViewHolder)?.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? TouchHelperViewHolder)?.onItemClear()
        // The end report goes out even when the end position equals the start.
        if (moveFrom != RecyclerView.NO_POSITION) {
            adapter.onItemMoveEnd(moveFrom, moveTo)
        }
        // moveTo keeps its old value, but the next selection overwrites it before it is used.
        moveFrom = RecyclerView.NO_POSITION
    }
}
