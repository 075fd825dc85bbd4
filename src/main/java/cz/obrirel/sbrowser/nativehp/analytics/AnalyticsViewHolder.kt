/*
 * Exposes what the analytics code needs from a feed view holder: its adapter, feed and article
 * positions, its root view, and its title, link, like and read-later state.
 */
package cz.obrirel.sbrowser.nativehp.analytics

import android.view.View

interface AnalyticsViewHolder {
    fun absolutePosition(): Int
    fun feedPosition(): Int
    fun articlePosition(): Int
    fun rootView(): View?

    val title: String?
    val link: String?
    val isLike: Boolean
    val isReadLater: Boolean
}
