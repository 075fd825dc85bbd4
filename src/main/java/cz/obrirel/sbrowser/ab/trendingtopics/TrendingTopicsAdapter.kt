/*
 * Outer adapter that shows the whole trending topics block as one row or none, handing its content
 * to TrendingTopicsViewHolder.
 */
package cz.obrirel.sbrowser.ab.trendingtopics

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.ab.trendingtopics.TrendingTopics.Variant
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback

class TrendingTopicsAdapter(private val callback: AdapterCallback, private val variant: Variant, private var model: () -> List<ITrendingTopicItem>) :
        RecyclerView.Adapter<TrendingTopicsViewHolder>() {

        override fun getItemCount(): Int {
            // Re-evaluated on every call, so closing the box or disabling the test drops the row
            // once the adapter is asked again.
            return if (TrendingTopics.shouldShowTrendingTopics()) 1 else 0
        }

        override fun getItemViewType(position: Int): Int {
            // The layout id doubles as the view type, which onCreateViewHolder inflates directly.
            return R.layout.view_holder_trending_topics
        }

        override fun onBindViewHolder(holder: TrendingTopicsViewHolder, position: Int) {
            // The list is pulled from the lambda at bind time, so each bind sees the current
            // items.
            holder.bind(model.invoke())
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendingTopicsViewHolder {
            val v = LayoutInflater
                    .from(parent.context)
                    .inflate(viewType, parent, false)

            return TrendingTopicsViewHolder(v, callback, variant)
        }
}
