/*
 * Arranges panels in one left-to-right row. After the base class handles an item change, it passes
 * the change on to the panel recycler.
 */
package cz.obrirel.sbrowser.panels.refaktor.tablet

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.panels.gui.bar.PanelRecyclerView

class PanelBarLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {
    /**
     * Must be attached only to a PanelRecyclerView, because the cast throws for any other
     * RecyclerView.
     */
    override fun onItemsChanged(recyclerView: RecyclerView) {
        super.onItemsChanged(recyclerView)
        (recyclerView as PanelRecyclerView).onItemsChanged()
    }
}
