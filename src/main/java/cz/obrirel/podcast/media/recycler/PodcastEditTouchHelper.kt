package cz.obrirel.podcast.media.recycler

import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.podcast.adapter.PlaylistAdapter

/**
 * The drag-only callback of [DownloadedEditTouchHelper] for the playlist: a move reorders the
 * rows of the [PlaylistAdapter] it is attached through.
 */
class PodcastEditTouchHelper(dragDirs: Int) : DownloadedEditTouchHelper(dragDirs) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val adapter = recyclerView.adapter as? PlaylistAdapter ?: return false
        val fromPos = viewHolder.absoluteAdapterPosition
        if (originalPosition == -1) originalPosition = fromPos
        adapter.moveItem(fromPos, target.absoluteAdapterPosition)
        return true
    }
}
