/*
 * Reports per-panel scroll deltas and scroll-state changes, and when a web view reaches its
 * bottom.
 */
package cz.obrirel.sbrowser.panels.refaktor

import android.webkit.WebView

import cz.obrirel.sbrowser.browser.OnScrollListener

interface PanelScrollListener {
    fun onScroll(panelId: Long, dY: Int)
    fun onScrollStateChanged(panelId: Long, scrollState: OnScrollListener.ScrollState?)
    fun onBottomReached(view: WebView)
}
