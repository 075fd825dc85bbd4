/*
 * When the anchor leaves the window, the listener unregisters itself, hides the panel manager and
 * logs the close for analytics.
 */
package cz.obrirel.sbrowser.panels.refaktor

import android.view.View

internal class PanelDetachListener(private val anchor: View, private val fragment: PanelFragment) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // nothing
    }

    override fun onViewDetachedFromWindow(v: View) {
        anchor.removeOnAttachStateChangeListener(this)
        fragment.panelViewModel.hidePanelManager()
        fragment.panelManagerView.logCloseAnalytics()
    }

}
