/*
 * Stores a vote for a link, then refreshes that row and reattaches the swipe touch helper.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import androidx.recyclerview.widget.RecyclerView
import unnamed.MutableRef
import unnamed.RecyclerItemTouchHelper

private fun AdapterManagerImpl.updateLikeState(
    link: String,
    vote: MutableRef<Boolean>,
    layoutPosition: Int,
    isLike: Boolean,
    recyclerItemTouchHelper: RecyclerItemTouchHelper,
    contentRecyclerView: RecyclerView
) {
    // A later vote for the same link overwrites the earlier one.
    likeVotes[link] = vote.value
    // The payload lets a payload-aware bind update only this row; the pair holds 1 and the negated
    // isLike.
    adapter.notifyItemChanged(layoutPosition, Pair(1, !isLike))
    // detach and reattach the touch helper to the recycler view
    recyclerItemTouchHelper.attachToRecyclerView(null)
    recyclerItemTouchHelper.attachToRecyclerView(contentRecyclerView)
}
