/*
 * Callback contract for scroll position and delta, top and bottom edge events and scroll-state
 * changes, with the state enum nested inside.
 */
package cz.obrirel.sbrowser.browser

interface OnScrollListener {
    fun onScroll(x: Int, y: Int, dX: Int, dY: Int)
    fun onTopReached()
    fun onBottomReached()
    fun onScrollStateChanged(state: ScrollState?)
    enum class ScrollState {
        IDLE,
        SCROLLING,
        SATTLING,
        DRAGGING
    }
}
