package cz.obrirel.sbrowser.nativehp.recycler2

import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsViewHolder

object ItemTouchHelperUtils {
    /**
     * Constants for user swipe direction detection
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(LTR, RTL)
    annotation class DirectionType

    /**
     * UNKNOWN is not part of DirectionType. strDirectionType maps it, like any other unmatched
     * value, to "UNKNOWN".
     */
    const val UNKNOWN = -1
    const val RTL = 1
    const val LTR = 2

    @JvmStatic
    fun strDirectionType(@DirectionType direction: Int): String = when (direction) {
        RTL -> "RTL"
        LTR -> "LTR"
        else -> "UNKNOWN"
    }

    /**
     * The onSwiped overloads are picked at compile time from the argument's declared type.
     */
    interface Listener {
        fun onSelected(holder: RecyclerView.ViewHolder)

        /**
         * User swiped view holder at all items on [direction] vector.
         */
        fun onSwiped(holder: RecyclerView.ViewHolder, @DirectionType direction: Int)

        /**
         * User swiped item view directly on [direction] vector.
         */
        fun onSwiped(holder: AnalyticsViewHolder, @DirectionType direction: Int)
    }
}
