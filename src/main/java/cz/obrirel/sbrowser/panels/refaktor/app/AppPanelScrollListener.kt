/*
 * Forwards a panel's WebView scroll callbacks to the hiding handler's processor.
 * onScrollStateChanged stores the new state, calling onScrollEnd on a change to IDLE and
 * onScrollStart on a change to DRAGGING. onScroll then passes each delta on only while the stored
 * state is not IDLE. Reaching the bottom of the page shows the bars.
 */
package cz.obrirel.sbrowser.panels.refaktor.app

import android.webkit.WebView
import cz.obrirel.sbrowser.actionbar.hiding.HidingHandler
import cz.obrirel.sbrowser.browser.OnScrollListener
import cz.obrirel.sbrowser.panels.refaktor.PanelScrollListener
import kotlin.math.sign

/**
 * Listener for an input event from WebView.
 */
class AppPanelScrollListener(private val hidingHandler: HidingHandler?) : PanelScrollListener {

    var scrollState: OnScrollListener.ScrollState? = OnScrollListener.ScrollState.IDLE

    var lastDy: Int = 0


    override fun onScroll(panelId: Long, dY: Int) {
        val scrollState = scrollState
        // While SATTLING, a delta whose sign differs from lastDy is dropped and lastDy is kept;
        // after lastDy 12, a dY of -3 is ignored.
        if (scrollState != OnScrollListener.ScrollState.SATTLING || (dY.sign) == (lastDy.sign)) {
            lastDy = dY
            // Forward the scroll only while the scroll state is not idle.
            if (scrollState != OnScrollListener.ScrollState.IDLE) {
                hidingHandler?.hidingProcessor?.onScroll(dY.toFloat())
            }
        }
    }

    override fun onScrollStateChanged(panelId: Long, scrollState: OnScrollListener.ScrollState?) {
        if (scrollState != this.scrollState) {
            this.scrollState = scrollState
            if (scrollState == OnScrollListener.ScrollState.IDLE) {
                hidingHandler?.hidingProcessor?.onScrollEnd()
            } else if (scrollState == OnScrollListener.ScrollState.DRAGGING) {
                hidingHandler?.hidingProcessor?.onScrollStart()
            }
        }
    }

    override fun onBottomReached(view: WebView) {
        hidingHandler?.showBars()
    }
}
