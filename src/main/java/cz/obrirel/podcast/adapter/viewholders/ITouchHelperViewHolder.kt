package cz.obrirel.podcast.adapter.viewholders

/**
 * Implemented by holders that react when a drag moving them ends.
 */
interface ITouchHelperViewHolder {

    /**
     * Called when dragging an item from [originalIndex] to [newIndex] has finished.
     */
    fun onDragFinished(originalIndex: Int, newIndex: Int)

}
