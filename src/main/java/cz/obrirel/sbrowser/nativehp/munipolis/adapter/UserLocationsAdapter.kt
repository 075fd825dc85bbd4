/*
 * Adapter for the user's own locations that adds drag reordering to the base binding. During a
 * drag the touch callback calls onItemMove for each step, which swaps two items in data and
 * animates the change. On release it calls onItemMoveEnd once, which reports the overall start and
 * end to the move listener. Holders receive the drag listener so that a row can start a drag.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import cz.obrirel.sbrowser.databinding.ViewHolderMunipolisUserLocationsBinding
import cz.obrirel.sbrowser.favorites.TouchHelperAdapter
import cz.obrirel.sbrowser.nativehp.munipolis.holder.UserLocationsViewHolder
import cz.obrirel.sbrowser.nativehp.munipolis.response.UserLocationsResponse
import java.util.Collections

class UserLocationsAdapter(
    locationStateListener: BaseBindingAdapter.LocationStateListener?,
    private var dragListener: OnStartDragListener?,
    private var moveListener: OnItemMoveListener?
) : BaseBindingAdapter<UserLocationsResponse.UserLocation, UserLocationsViewHolder>(locationStateListener),
    TouchHelperAdapter {

    interface OnStartDragListener {
        fun onStartDrag(viewHolder: UserLocationsViewHolder)
    }

    interface OnItemMoveListener {
        fun onItemMoved(start: Int, end: Int)
    }

    fun deleteItem(position: Int) {
        // Removes the item only from the list; the caller must notify the adapter of the removal.
        this.data.removeAt(position)
    }

    override fun onItemDismiss(position: Int) {
        // unused here
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        data.also {
            // Swapping at each step keeps data in the displayed order, so dragging from 0 to 2
            // swaps 0 with 1, then 1 with 2.
            Collections.swap(it, fromPosition, toPosition)
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemMoveEnd(fromPosition: Int, toPosition: Int) {
        moveListener?.onItemMoved(fromPosition, toPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserLocationsViewHolder {
        val binding = ViewHolderMunipolisUserLocationsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return UserLocationsViewHolder(
            binding = binding,
            locationStateListener = locationStateListener,
            dragListener = dragListener)
    }
}
