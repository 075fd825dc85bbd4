/*
 * Looks up the views of one trending topic row once, at construction, so binding code can use them
 * as non-null fields. It throws IllegalStateException if the inflated layout lacks any of the five
 * ids.
 */
package cz.obrirel.sbrowser.ab.trendingtopics

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.sbrowser.R

class TrendingTopicsInnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val img: ImageView = itemView.findViewById(R.id.tt_img) ?: throw IllegalStateException()
    val trend: ViewGroup = itemView.findViewById(R.id.tt_trend) ?: throw IllegalStateException()
    val trendImage: ImageView = itemView.findViewById(R.id.tt_trend_img) ?: throw IllegalStateException()
    val title: TextView = itemView.findViewById(R.id.tt_title) ?: throw IllegalStateException()
    val ttRoot: ViewGroup = itemView.findViewById(R.id.tt_root) ?: throw IllegalStateException()
}
