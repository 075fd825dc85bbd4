/*
 * A delayed task that reveals the preview's navigation bar once scrolling has settled; it does
 * nothing while the listener reports a non-idle scroll state or the bar already shows.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import android.view.View
import cz.obrirel.sbrowser.browser.OnScrollListener

class PreviewBottomNavigationBarRunnable(
    private val view: View,
    private val listener: PreviewView.PanelPreviewScrollListener,
    private val previewView: PreviewView,
) : Runnable {

    override fun run() {
        if (listener.scrollState === OnScrollListener.ScrollState.IDLE
            && !previewView.isNavigationBarVisible()
        ) {
            previewView.showNavigationBar(true)
        }
    }
}
