/*
 * Hosts a nested RecyclerView in a homepage row and attaches a grid layout manager plus the
 * adapter carried by a GridRecycler item.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.LayoutHomepageGridRecyclerBinding
import cz.obrirel.podcast.media.controls.MediaControllingAdapter

class HomepageGridRecyclerViewHolder(val binding: LayoutHomepageGridRecyclerBinding) : BaseViewHolder<HomepageGridRecyclerViewHolder.GridRecycler>(binding.root) {
    override fun getLayout(): Int = R.layout.layout_homepage_grid_recycler

    private var item: GridRecycler? = null
    private var gridLayoutManager: GridLayoutManager? = null

    data class GridRecycler(val adapter: MediaControllingAdapter<*>, val spanCount: Int, val gridOrientation: GridOrientation, val overrideStatHitSource: String? = null)
    
    /**
     * Maps the grid direction onto the RecyclerView orientation constants passed to
     * GridLayoutManager.
     */
    enum class GridOrientation(val recyclerViewOrientation: Int) {
        HORIZONTAL(RecyclerView.HORIZONTAL),
        VERTICAL(RecyclerView.VERTICAL)
    }
    
    override fun bind(item: GridRecycler) {
        this.item = item

        binding.gridRecycler.apply {
            // The layout manager is built on this holder's first bind from that item's span count
            // and orientation. Later binds reuse it and only swap the adapter.
            if (gridLayoutManager == null) {
                gridLayoutManager = GridLayoutManager(context, item.spanCount, item.gridOrientation.recyclerViewOrientation, false)
            }
            layoutManager = gridLayoutManager
            adapter = item.adapter
        }
    }

}
