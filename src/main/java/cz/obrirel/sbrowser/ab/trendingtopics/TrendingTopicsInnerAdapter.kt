/*
 * Binds each trending topic to a row: its title, its image with a placeholder fallback, and a
 * layout that depends on the variant. A click opens the topic's URL in a new tab through the
 * callback and logs a click event. Rows are compared by the ItemCallbackEquals passed to the base
 * list adapter.
 */
package cz.obrirel.sbrowser.ab.trendingtopics

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.updateLayoutParams

import com.bumptech.glide.Glide

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.ab.trendingtopics.TrendingTopics.Variant
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import cz.obrirel.sbrowser.nativehp.recycler2.ItemCallbackEquals

import java.sql.Timestamp

import unnamed.DiffListAdapter

class TrendingTopicsInnerAdapter(
    private val callback: AdapterCallback,
    private val variant: Variant,
) :
    DiffListAdapter<ITrendingTopicItem, TrendingTopicsInnerViewHolder>(
        ItemCallbackEquals<ITrendingTopicItem>()) {

    /**
     * Every row uses the same layout, whose id onCreateViewHolder inflates as the view type.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.view_holder_trending_topic
    }

    override fun onBindViewHolder(holder: TrendingTopicsInnerViewHolder, position: Int) {

        val topic = getItem(position)

        holder.title.text = topic.title

        val imageUrl = topic.imageUrl
        // Null and empty URLs both fall back to the placeholder drawable without starting a load.
        if (imageUrl.isNullOrEmpty()) {
            holder.img.setImageResource(R.drawable.ic_tt_placeholder)
        } else {
            Glide.with(holder.itemView.context)
                    .load(topic.imageUrl)
                    .b()
                    .f(R.drawable.ic_tt_placeholder)
                    .into(holder.img)
        }

        // All three properties are set on every bind in both branches, so a recycled holder never
        // keeps another variant's state. WITH_TREND gives one title line, a visible trend view and
        // a wrap-content root; the other variants give two lines, no trend view and a full-width
        // root.
        holder.title.maxLines = if(variant == Variant.WITH_TREND) 1 else 2
        holder.trend.visibility = if(variant == Variant.WITH_TREND) View.VISIBLE else View.GONE
        holder.ttRoot.updateLayoutParams {
            width = if(variant == Variant.WITH_TREND) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        // The holder's adapter position is read at click time and logged as "index". The tab opens
        // before the event is logged.
        holder.itemView.setOnClickListener {
            callback.openNewTab(topic.clickUrl)
            // Timestamp(...).time returns the same epoch milliseconds that were passed in.
            val event = AnalyticsEvent.EVENT_TRENDING_TOPICS_CLICK
                .addParam("index", holder.adapterPosition)
                .addParam("q", topic.title)
                .addParam("source", "nativeHP")
                .addParam("time", Timestamp(System.currentTimeMillis()).time)
            Analytics.logEvent(event)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendingTopicsInnerViewHolder {
        val v = LayoutInflater
                .from(parent.context)
                .inflate(viewType, parent, false)

        return TrendingTopicsInnerViewHolder(v)
    }
}
