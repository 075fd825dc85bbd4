package cz.obrirel.ads.ui.recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.ads.ui.holder.IBaseAdvertViewHolder

/**
 * Custom [RecyclerView.ViewCacheExtension]
 * class for returning the [View]s of cached [RecyclerView.ViewHolder]s
 * upon recycler's request
 *
 * @property adapter [IAdvertVideoAdapter] to get ViewHolder(s) from
 */
open class AdvertViewCacheExtension(private val adapter: IAdvertVideoAdapter) : RecyclerView.ViewCacheExtension() {

    /**
     * A View can have only one parent, and adding one that still has a parent throws, so the
     * cached itemView is detached before RecyclerView re-adds it.
     */
    private fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Returning null lets RecyclerView fall back to its own recycled pool or create a new holder
     * for this position.
     */
    override fun getViewForPositionAndType(recycler: RecyclerView.Recycler, position: Int, type: Int): View? {
        // Get dataset applied to adapter
        val dataSet = adapter.advertAdapterDataset()
        // Get player layout
        val playerLayouts = adapter.advertVideoAdapterProperties?.playerHolders?.values?.map { (it as? IBaseAdvertViewHolder)?.layout } ?: emptyList()
        // Get viewHolder candidate for given position and viewType
        val viewHolder = if (playerLayouts.contains(type)) {
            // Cached holders are keyed by the dataset item at this position, not by the position
            // itself.
            adapter.advertVideoAdapterProperties?.playerHolders?.get(dataSet[position])
        } else {
            // Reusable holders are only consulted when the type is not a player layout, so player
            // holders take precedence.
            val reusableLayouts = adapter.advertVideoAdapterProperties?.reusableHolders?.values?.map { (it as? IBaseAdvertViewHolder)?.layout } ?: emptyList()
            if (reusableLayouts.contains(type)) {
                adapter.advertVideoAdapterProperties?.reusableHolders?.get(dataSet[position])
            } else {
                null
            }
        }

        // Check if view for the candidate was found
        return if (viewHolder != null) {
            // Call custom callback for the reused viewholder
            adapter.onAdvertNonRecyclableViewReused(viewHolder, position)
            // Remove existing parent if available
            viewHolder.itemView.also { removeFromParent(it) }
        } else {
            null
        }
    }
}
