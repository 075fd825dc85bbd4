/*
 * Gives every OnScrollListener callback an empty body, so subclasses override only the events they
 * need.
 */
package cz.obrirel.sbrowser.browser

open class OnScrollAdapter : OnScrollListener {

    override fun onScroll(x: Int, y: Int, dX: Int, dY: Int) {
    }

    override fun onTopReached() {
    }

    override fun onBottomReached() {
    }

    override fun onScrollStateChanged(state: OnScrollListener.ScrollState?) {
    }
}
