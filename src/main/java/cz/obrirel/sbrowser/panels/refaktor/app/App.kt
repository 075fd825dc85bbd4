/*
 * Wires a PanelFragment and an IPreviewFragment to app-level collaborators. Each init passes a
 * block to launchWhenResumed or launchWhenStarted, and that block assigns handlers built from the
 * host activity and the CompositeFlowHandler. The flow handler itself is set as both the
 * browser-component opener and the component opener.
 */
package cz.obrirel.sbrowser.panels.refaktor.app

import cz.obrirel.sbrowser.extentions.launchWhenResumed
import cz.obrirel.sbrowser.extentions.launchWhenStarted
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.preview.base.IPreviewFragment
import cz.obrirel.sbrowser.uiflow.CompositeFlowHandler
import androidx.appcompat.app.AppCompatActivity as HostActivity

/**
 * Initialize PanelFragment for Application context
 */
fun PanelFragment.init(activity: HostActivity, flowHandler: CompositeFlowHandler) {
    launchWhenResumed {
        // The bottom bar is turned off, and scroll events go to the navigation provider's hiding
        // handler.
        useDefaultBottomBar = false
        panelScrollListener = AppPanelScrollListener(flowHandler.navigationProvider.hidingHandler)
        externalUrlHandler = AppUrlHandler(activity, flowHandler)
        browserComponentOpener = flowHandler
        componentOpener = flowHandler
    }
}

/**
 * Initialize Preview Fragment for Application context
 */
fun IPreviewFragment.init(activity: HostActivity, flowHandler: CompositeFlowHandler) {
    fragment.launchWhenStarted {
        externalUrlHandler = AppUrlHandler(activity, flowHandler)
        externalActionListener = flowHandler.browserActionListener
    }
}
