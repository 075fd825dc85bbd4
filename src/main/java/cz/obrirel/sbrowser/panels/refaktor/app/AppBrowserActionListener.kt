/*
 * Implements PanelActionListener for the app context. Most requests become intents from
 * IBrowserIntentHandler, which are passed to the flow handler's openBrowser. Background adds and
 * closes go to the PanelViewModel obtained for the activity instead. Methods that must return a
 * panel id return -1, except addPanelBackground, which returns the view model's result. Back,
 * forward, reload, stop loading and snackbar calls have empty bodies. The only state is the two
 * constructor fields.
 */
package cz.obrirel.sbrowser.panels.refaktor.app

import android.os.Bundle
import android.os.Message
import cz.obrirel.sbrowser.model.ClosedPanel
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.PanelSource
import cz.obrirel.sbrowser.panels.refaktor.intent.IBrowserIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.uiflow.external.ComponentOpener
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import cz.obrirel.sbrowser.uiflow.IFlowHandler
import kotlinx.coroutines.CoroutineScope
import androidx.appcompat.app.AppCompatActivity as HostActivity

class AppBrowserActionListener(private val activity: HostActivity,
                               private val compositeFlowHandler: IFlowHandler
) : PanelActionListener {

    /**
     * Only the anonymity flag reaches the intent, and panelNumber is not read.
     */
    override fun addEmptyPanel(isAnonymous: Boolean, panelNumber: Int?): Long {
        val intent = IBrowserIntentHandler.createEmptyPanelIntent(
            activity, isAnonymous
        )
        compositeFlowHandler.openBrowser(intent)
        return -1
    }

    override fun addMultiplePanels(
        urls: List<String>,
        isAnonymous: Boolean,
        allBackground: Boolean
    ) {
        // A batch marked all-background goes straight to the view model with true. Any other batch
        // travels as an intent, with allBackground then being false.
        if (allBackground) {
            PanelViewModel.obtain(activity)
                .addMultiplePanels(urls, isAnonymous, true)
        } else {
            compositeFlowHandler.openBrowser(
                IBrowserIntentHandler.createAddMultiplePanelsIntent(activity, urls, isAnonymous, allBackground)
            )
        }
    }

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
        // A null url does nothing and still returns -1. A url equal to the home page url opens the
        // native home page instead of a panel. Any other url, such as a search result link,
        // becomes a load-in-new-panel intent.
        if (url != null) {
            if (url == SeznamSoftware.getHomePageUrl(activity)) {
                compositeFlowHandler.openNativeHp()
            } else {
                // Only the url, anonymity, exit-on-back and typed flags reach the intent; the
                // remaining parameters are not passed on.
                compositeFlowHandler.openBrowser(
                    IBrowserIntentHandler.createLoadUrlInNewPanelIntent(
                        activity, url, isAnonymous, shouldExitWhenPressedBack, isTyped
                    )
                )
            }
        }
        return -1
    }

    override fun addPanelBackground(
        url: String,
        isAnonymous: Boolean,
        isChildPanel: Boolean,
        source: PanelSource?
    ): Long {
        // The result is the view model's return value; isChildPanel and source are not passed on.
        return PanelViewModel.obtain(activity).addPanelBackground(url, isAnonymous)
    }

    override fun addPanelMaybe(url: String, shouldExitWhenPressedBack: Boolean) {
        // Only the url goes into the intent; shouldExitWhenPressedBack is not passed on.
        compositeFlowHandler.openBrowser(
            IBrowserIntentHandler.createLoadUrlInMaybePanelIntent(
                activity, url
            )
        )
    }

    override fun addPopupPanel(
        resultMsg: Message,
        targetUrl: String?,
        parentPanelId: Long?,
        isAnonymous: Boolean?
    ): Long {
        // A popup with a target url opens as an ordinary new panel, and resultMsg is not passed
        // on. A null isAnonymous counts as false, exit-on-back is true and typed is false.
        if (targetUrl != null) {
                compositeFlowHandler.openBrowser(
                    IBrowserIntentHandler.createLoadUrlInNewPanelIntent(
                        activity, targetUrl, isAnonymous == true, true, false
                    )
                )
        }
        return -1
    }

    override fun closePanel(panel: Panel?, isBack: Boolean, canShowPanelManager: Boolean) {
        // Closing is handled entirely by the view model, with the arguments passed through
        // unchanged.
        PanelViewModel.obtain(activity).closePanel(panel, isBack, canShowPanelManager)
    }

    override fun closePanels(save: Boolean, coroutineScope: CoroutineScope?) {
        PanelViewModel.obtain(activity).closePanels(save, coroutineScope)
    }

    override fun goBackOrForward(goBackSteps: Int) {
        //not supported
    }

    override fun goBackward() {
        //not supported
    }

    override fun goForward() {
        //not supported
    }

    override fun loadUrl(url: String, typed: Boolean, additionalHeaders: Map<String, String>) {
        // The typed flag and additional headers are not part of the intent.
        compositeFlowHandler.openBrowser(IBrowserIntentHandler.createLoadUrlIntent(activity, url))
    }

    override fun reload(panel: Panel?) {
        //not supported
    }

    override fun reviveClosedPanel(panel: ClosedPanel, isAnonymous: Boolean) {
        // The closed panel and the anonymity flag both go into the revive intent.
        compositeFlowHandler.openBrowser(
            IBrowserIntentHandler.createReviveClosePanelIntent(
                activity, panel, isAnonymous
            )
        )
    }

    override fun showSnackBar(linkUrl: String?, isAnonymous: Boolean) {
        // not supported
    }

    override fun stopLoading(panel: Panel?) {
        //not supported
    }

    override fun switchPanel(
        panel: Panel,
        scrollToCurrent: Boolean,
        shouldExitWhenPressedBack: Boolean,
        isTyped: Boolean,
        resultMsg: Message?,
        savedState: Bundle?
    ) {
        // Only the panel reaches the switch intent; the scroll, back, typed, message and
        // saved-state arguments are dropped.
        compositeFlowHandler.openBrowser(
            IBrowserIntentHandler.createSwitchIntent(activity, panel)
        )
    }
}
