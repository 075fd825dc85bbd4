/*
 * Defers preview setup until the view attaches to a window, then removes itself from the attached
 * view before starting observers and loading the initial URL with the popup setup message.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import android.view.View

class PreviewAttachStateListener(
    private val attachedView: View,
    private val previewView: PreviewView,
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        attachedView.removeOnAttachStateChangeListener(this)
        previewView.initObservers()
        previewView.loadInitUrl(previewView.state.popupResultMessageForSetup)
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
