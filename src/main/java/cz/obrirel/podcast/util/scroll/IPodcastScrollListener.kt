/*
 * A contract for passing on a scroll delta, together with the view that scrolled, to a listener.
 */
package cz.obrirel.podcast.util.scroll

import android.view.View

interface IPodcastScrollListener {
    fun onScroll(sourceScrollableView: View?, dx: Int, dy: Int)
}
