/*
 * Binds a homepage row that holds a nested RecyclerView of ranked items, laid out in a grid with
 * snap-to-item scrolling. Each bind installs the row's adapter, reuses the holder's layout manager
 * and attaches a new snap helper.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.LayoutHomepageRecyclerRanksBinding
import cz.obrirel.podcast.media.controls.MediaControllingAdapter
import androidx.recyclerview.widget.LinearSnapHelper

class HomepageRecyclerRanksViewHolder(itemView: View) :
    BaseViewHolder<HomepageRecyclerRanksViewHolder.RecyclerRanks>(itemView) {

    val binding = LayoutHomepageRecyclerRanksBinding.bind(itemView)
    private var ranksLayoutManager: LinearLayoutManager? = null

    override fun getLayout(): Int = R.layout.layout_homepage_recycler_ranks

    override fun bind(item: RecyclerRanks) {
        binding.recyclerRanks.apply {
            // The layout manager is made only on the first bind, so the first bound item sets the
            // span count and later items' spanCount is not applied.
            if (ranksLayoutManager == null) {
                ranksLayoutManager = GridLayoutManager(context, item.spanCount)
            }

            layoutManager = ranksLayoutManager
            adapter = item.adapter

            // Attaching a snap helper throws when the view already has a fling listener, and the
            // previous bind's helper set one.
            onFlingListener = null // Needed for LinearSnapHelper
            LinearSnapHelper().attachToRecyclerView(this)
        }
    }

    data class RecyclerRanks(
        val adapter: MediaControllingAdapter<*>,
        val spanCount: Int,
        val overrideStatHitSource: String? = null,
    )
}
