/*
 * Grid layout manager that recomputes its column count from the current width on each layout pass
 * and reports every applied count to an optional listener. The computed count is kept in a field
 * that overrides any value passed to setSpanCount, so resetSpanCount simply reapplies it and
 * triggers the listener again.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.R
import kotlin.math.roundToInt

/**
 * Dynamically determines number of columns in the grid.
 *
 */
class DynamicGridLayoutManager(private val context: Context) : GridLayoutManager(context, 1) {
    private var spanCount = 1


    private var listener: SpanChangedListener? = null

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // One column needs the item width plus the minimum gap. Example: 1000 px over 240 px gives
        // about 4.17 before rounding.
        val itemWidth = context.resources.getDimension(R.dimen.speednav_item_width) + context.resources.getDimension(R.dimen.speednav_item_min_offset)

        val width = width
        // Width is zero before measurement, and this guard keeps the previous count until then.
        // Example: 100 px over 240 px rounds 0.42 to 0, which is raised to 1.
        if (itemWidth > 0 && width > 0) {
            spanCount = Math.max((width / itemWidth).roundToInt(), 1)
            setSpanCount(spanCount)
        }
        super.onLayoutChildren(recycler, state)
    }

    //vynuti spocitani spanCount
    fun resetSpanCount() {
        setSpanCount(spanCount)
    }

    fun setListener(listener: SpanChangedListener?) {
        this.listener = listener
    }

    override fun setSpanCount(spanCount: Int) {
        var spanCount = spanCount
        if (this.spanCount != 0) {
            spanCount = this.spanCount
        }
        super.setSpanCount(spanCount)
        if (listener != null && listener != null) {
            listener?.onSpanChanged(spanCount)
        }
    }

    interface SpanChangedListener {
        fun onSpanChanged(spanCount: Int)
    }
}
