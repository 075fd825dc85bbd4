package cz.obrirel.podcast.adapter.viewholders

import androidx.recyclerview.widget.RecyclerView

/**
 * Gets the request to start a drag that rearranges list items.
 */
interface IDragListener {

    /**
     * Called when drag to rearrange the items in list should be started
     *
     * @param holder The holder of the view to drag
     */
    fun onStartDrag(holder: RecyclerView.ViewHolder)

}
