/*
 * Declares the operations callers use to create, switch, close and revive panels, move through
 * history, load URLs, and stop or reload pages. Overriding functions cannot declare their own
 * default values in Kotlin, so the defaults written here apply to every implementation.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import android.os.Bundle
import android.os.Message
import cz.obrirel.sbrowser.model.ClosedPanel
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.PanelSource
import kotlinx.coroutines.CoroutineScope

interface PanelActionListener {
    fun switchPanel(panel: Panel, scrollToCurrent: Boolean = true, shouldExitWhenPressedBack: Boolean = false, isTyped: Boolean = false, resultMsg: Message? = null, savedState: Bundle? = null)
    /**
     * Returns a Long, and parentPanelId defaults to -1L here but to null in addPopupPanel, so an
     * implementation has to handle both defaults.
     */
    fun addPanel(url: String?,
                 isAnonymous: Boolean = false,
                 isAutoclosable: Boolean = true,
                 shouldExitWhenPressedBack: Boolean = false,
                 isTyped: Boolean = false,
                 parentPanelId: Long = -1L,
                 panelNumber: Int? = null,
                 source: PanelSource? = null,
                 resultMsg: Message? = null,
                 savedState: Bundle? = null): Long
    /**
     * resultMsg is required here, unlike the optional Message in switchPanel and addPanel.
     */
    fun addPopupPanel(resultMsg: Message, targetUrl: String? = null, parentPanelId: Long? = null, isAnonymous: Boolean? = null): Long
    fun addPanelBackground(url: String, isAnonymous: Boolean = false, isChildPanel: Boolean = false, source: PanelSource? = null): Long
    fun addEmptyPanel(isAnonymous: Boolean = false, panelNumber: Int? = null): Long
    /**
     * This and addMultiplePanels return Unit, so callers get no Long back from them.
     */
    fun addPanelMaybe(url: String, shouldExitWhenPressedBack: Boolean = false)
    fun addMultiplePanels(urls: List<String>, isAnonymous: Boolean, allBackground: Boolean = false)

    /**
     * Callers may omit the panel; the null case is left to the implementing class.
     */
    fun closePanel(panel: Panel? = null, isBack: Boolean = false, canShowPanelManager: Boolean = true)
    fun closePanels(save: Boolean = false, coroutineScope: CoroutineScope? = null)
    fun reviveClosedPanel(panel: ClosedPanel, isAnonymous: Boolean)

    fun goForward()
    fun goBackward()
    fun goBackOrForward(goBackSteps: Int)

    /**
     * The default header map is created anew on each call that omits it, so calls never share one
     * instance.
     */
    fun loadUrl(url: String, typed: Boolean = false, additionalHeaders: Map<String, String> = mutableMapOf())
    fun showSnackBar(linkUrl: String?, isAnonymous: Boolean)
    fun stopLoading(panel: Panel? = null)

    fun reload(panel: Panel? = null)
}
