@file:JvmName("UpdateScreenViewKt")

package cz.obrirel.sbrowser.updatescreen

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Reads the internal RecyclerView of the pager through reflection.
 */
internal fun ViewPager2.getRecyclerView(): RecyclerView {
    // Depends on ViewPager2 declaring a field named "mRecyclerView" (R8 renamed it "H0"); otherwise getDeclaredField throws
    // NoSuchFieldException.
    val field = ViewPager2::class.java.getDeclaredField("mRecyclerView").apply {
        isAccessible = true
    }
    return field.get(this) as RecyclerView
}
