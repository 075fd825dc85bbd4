/*
 * Gives a do-nothing implementation of PanelActionListener: each method here has an empty body,
 * and each add method that returns a panel id returns -1L. A subclass overrides only the callbacks
 * it needs and inherits the rest as no-ops, so an action it does not override is silently ignored.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import android.os.Bundle
import android.os.Message
import cz.obrirel.sbrowser.model.ClosedPanel
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.PanelSource
import kotlinx.coroutines.CoroutineScope

open class PanelActionAdapter : PanelActionListener {



    /**
     * Ignores all arguments, including resultMsg and savedState, and returns -1L in place of a new
     * panel's id, like the other add methods here.
     */
    override fun addPanel(
        url: String?,
        isAnonymous: Boolean,
        isAutoclosable: Boolean,
        shouldExitWhenPressedBack: Boolean,
        isTyped: Boolean,
        parentPanelId: Long,
        panelNumber: Int?,
        source: PanelSource?,
        resultMsg: Message?,
        savedState: Bundle?
    ): Long {
        return -1L
    }

    /**
     * Has no return value, so unlike the other add methods it reports nothing to the caller.
     */
    override fun addPanelMaybe(url: String, shouldExitWhenPressedBack: Boolean) {

    }

    override fun addPanelBackground(url: String, isAnonymous: Boolean, isChildPanel: Boolean, source: PanelSource?): Long {
        return -1L
    }
    override fun addEmptyPanel(isAnonymous: Boolean, panelNumber: Int?): Long {
        return -1L
    }
    override fun addPopupPanel(resultMsg: Message, targetUrl: String?, parentPanelId: Long?, isAnonymous: Boolean?): Long {
        return -1L
    }
    override fun addMultiplePanels(urls: List<String>, isAnonymous: Boolean, allBackground: Boolean) {}
    override fun loadUrl(url: String, typed: Boolean, additionalHeaders: Map<String, String>) {}
    override fun closePanel(panel: Panel?, isBack: Boolean, canShowPanelManager: Boolean) {}
    /**
     * Neither the save flag nor the scope is used; nothing is saved or launched.
     */
    override fun closePanels(save: Boolean, coroutineScope: CoroutineScope?) {}
    override fun reviveClosedPanel(panel: ClosedPanel, isAnonymous: Boolean) {}
    override fun switchPanel(
        panel: Panel,
        scrollToCurrent: Boolean,
        shouldExitWhenPressedBack: Boolean,
        isTyped: Boolean,
        resultMsg: Message?,
        savedState: Bundle?
    ) {}
    /**
     * The back, forward and step navigation methods all do nothing, so goBackOrForward ignores any
     * step count.
     */
    override fun goBackward() {}
    override fun goForward() {}
    override fun goBackOrForward(goBackSteps: Int) {}
    override fun reload(panel: Panel?) {}
    override fun stopLoading(panel: Panel?) {}
    override fun showSnackBar(linkUrl: String?, isAnonymous: Boolean) {}
}
