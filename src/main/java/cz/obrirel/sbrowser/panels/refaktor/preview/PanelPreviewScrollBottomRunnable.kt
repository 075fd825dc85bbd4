/*
 * Shows the navigation bar again if it is hidden and scrolling is idle when this runnable runs.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import android.view.View

import cz.obrirel.sbrowser.browser.OnScrollListener

class PanelPreviewScrollBottomRunnable(
    private val view: View,
    private val listener: PanelPreviewFragment.PanelPreviewScrollListener,
    private val fragment: PanelPreviewFragment) : Runnable {

    override fun run() {
        // Both conditions are read at run time, so if scrolling resumed after the runnable was
        // posted, the bar stays hidden.
        if (listener.scrollState == OnScrollListener.ScrollState.IDLE && !fragment.isNavigationBarVisible) {
            fragment.showNavigationBar(true)
        }
    }
}
