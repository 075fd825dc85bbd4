/*
 * Shows a list of trending-topic items in a nested RecyclerView inside a home-page card, choosing
 * a grid layout by variant. Each bind call sets the layout, installs the single inner adapter if
 * needed, submits the list and wires the close and title click handlers. Tapping close opens a
 * confirmation dialog that logs its display and each button to analytics, and only confirming asks
 * the callback to remove the section.
 */
package cz.obrirel.sbrowser.ab.trendingtopics

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback

class TrendingTopicsViewHolder(
    itemView: View,
    val callback: AdapterCallback,
    val variant: TrendingTopics.Variant
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Fails fast with IllegalStateException if the layout lacks the inner recycler; close and
     * title get no such check.
     */
    val recycler: RecyclerView = itemView.findViewById(R.id.tt_recycler) ?: run {
        throw IllegalStateException()
    }

    val close: ImageView = itemView.findViewById(R.id.tt_close)
    val title: TextView = itemView.findViewById(R.id.view_holder_tt_text)

    val adapter = TrendingTopicsInnerAdapter(callback, variant)

    private fun onRemoveClick(view: View) {
        val dialog = AlertDialog.Builder(itemView.context)
            .setMessage(R.string.nhp_trending_topics_remove)
            .setPositiveButton(R.string.remove) { dialog, which ->
                Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_TRENDING_TOPICS_DIALOG_CONFIRM)
                callback.onTrendingTopicsClose()
            }
            .setNegativeButton(R.string.cancel) { dialog, which ->
                Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_TRENDING_TOPICS_DIALOG_CANCEL)
            }
            .create()
        dialog.setOnShowListener({
            Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_TRENDING_TOPICS_DIALOG_SHOW)
        })
        dialog.show()
    }

    private fun onSearchClick(view: View) {
        callback.openNewTab("search.obrirel.cz")
    }

    fun bind(model: List<ITrendingTopicItem>) {
        // WITH_TREND lays items out in 4 rows that scroll horizontally; any other variant uses one
        // vertical column.
        if (variant == TrendingTopics.Variant.WITH_TREND) {
            recycler.layoutManager = GridLayoutManager(itemView.context, 4, RecyclerView.HORIZONTAL, false)
        } else {
            recycler.layoutManager = GridLayoutManager(itemView.context, 1)
        }

        // Stores the list, wrapped in a TrendingTopicBox, on the item view so it can be read back
        // from the view.
        itemView.setTag(R.id.view_holder_item_view_model, TrendingTopicBox(model))
        // Set only when absent so rebinding reuses the same adapter instead of resetting the
        // RecyclerView.
        if (recycler.adapter == null) {
            recycler.adapter = adapter
        }
        adapter.submitList(model)
        close.setOnClickListener { onRemoveClick(it) }
        title.setOnClickListener(this::onSearchClick)
    }
}
