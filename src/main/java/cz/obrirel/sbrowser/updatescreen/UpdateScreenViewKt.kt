@file:JvmName("UpdateScreenViewKt")

package cz.obrirel.sbrowser.updatescreen

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Returns the internal RecyclerView of the pager, which ViewPager2 attaches as its first child.
 */
internal fun ViewPager2.getRecyclerView(): RecyclerView {
    // Read as a child, not through the private field, whose name code shrinking may change.
    return getChildAt(0) as RecyclerView
}
