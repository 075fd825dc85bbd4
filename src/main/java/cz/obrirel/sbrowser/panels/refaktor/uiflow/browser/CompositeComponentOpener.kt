/*
 * Decides where panel actions go and opens the login, read-later, favorites and panel-manager
 * screens on top of StandardComponentOpener. Each panel action is resolved on demand, either to
 * the panel fragment's flow handler or to the external listener passed in. Whether that result is
 * external then drives each later branch: how the panel manager opens, whether favorites report an
 * empty panel, and whether the panel host fragment removes itself after an action. The inner
 * listeners are attached to the fragments this class starts, so that actions raised there come
 * back through the resolved panelAction.
 */
package cz.obrirel.sbrowser.panels.refaktor.uiflow.browser

import android.os.Bundle
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cz.obrirel.sbrowser.LoginActivity
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.extentions.launchWhenStarted
import cz.obrirel.sbrowser.favorites.FavoritesFragment
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.ClosedPanel
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.nativeemail.EmailUiFlowController
import cz.obrirel.sbrowser.navigation.NavigationActivity
import cz.obrirel.sbrowser.panels.PanelSource
import cz.obrirel.sbrowser.panels.gui.drawer.PanelHostFragment
import cz.obrirel.sbrowser.panels.refaktor.intent.IBrowserIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.model.PpNavigationSource
import cz.obrirel.sbrowser.panels.refaktor.uiflow.IPanelFlowHandler
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import kotlinx.coroutines.CoroutineScope

class CompositeComponentOpener(
    private val activity: FragmentActivity,
    private val externalActionListener: PanelActionListener? = null
) : StandardComponentOpener(activity) {

    /**
     * Reads panelAction afresh on each call, so it can throw just as that getter can; it is true
     * whenever the external listener was picked.
     */
    private val isExternalAction: Boolean
        get() = panelAction !is IPanelFlowHandler

    // The external listener is used while the panel fragment is missing or not attached.
    override val panelAction: PanelActionListener
        get() {
            // Resolved on every access rather than cached, so the choice follows the fragment
            // being added or removed.
            val panelFragment = getPanelFragment()
            return when {
                // With no external listener, a fragment that is not added still supplies its
                // flowHandler, and with neither a fragment nor a listener the elvis below throws
                // IllegalStateException.
                externalActionListener != null && (panelFragment == null || !panelFragment.isAdded) ->
                    externalActionListener
                panelFragment != null -> panelFragment.flowHandler
                else -> null
            } ?: throw IllegalStateException()
        }

    override fun openLogin(
        touchPoint: String,
        service: String?,
        source: String,
        targetUrl: String?,
        analyticsSource: String?
    ) {
        // Casts the held activity to AppCompatActivity, so this throws ClassCastException for any
        // other FragmentActivity; only source and targetUrl reach the login extras.
        SbrowserAccountManager.getManager(activity).login(
            touchPoint, activity as AppCompatActivity,
            extras = LoginActivity.createLoginExtras(source, targetUrl = targetUrl)
        )
    }

    override fun openReadLater(): Fragment {
        val activity = activity
        val readLaterFragment =
            FavoritesFragment.startFavoriteFragment(
                activity.supportFragmentManager,
                FavoritesFragment.Type.READ_LATER
            )!!
        // The listener, back behaviour and search are applied through launchWhenStarted rather
        // than straight after the fragment is created.
        readLaterFragment.launchWhenStarted {
            readLaterFragment.favoritesListener = CompositeFavoriteListener(activity)
            readLaterFragment.forceGoBack = false
            ReadLaterViewModel.obtain(activity).search("")
        }
        return readLaterFragment
    }

    override fun openFavorites(favorite: Favorite?, edit: Boolean): Fragment {
        val activity: FragmentActivity = activity
        val favoritesFragment =
            FavoritesFragment.startFavoriteFragment(
                activity.supportFragmentManager,
                FavoritesFragment.Type.FAVORITES,
                if (edit) FavoritesFragment.Mode.EDIT else FavoritesFragment.Mode.NORMAL
            )!!
        favoritesFragment.launchWhenStarted {
            favoritesFragment.favoritesListener = CompositeFavoriteListener(activity)
            favoritesFragment.forceGoBack = edit
            // In normal mode the given favorite is the folder to show; in edit mode it is the item
            // being edited, and forceGoBack is true.
            if (!edit) {
                favoritesFragment.folder = favorite
            } else {
                favoritesFragment.edited = favorite
            }
        }
        return favoritesFragment
    }

    override fun openPanelManager(tab: Int, insideBrowser: Boolean): Fragment? {
        stats.logOpenPanelManager(tab)
        // There are three routes. Inside the browser with an external action, a panel-manager
        // intent goes to the NavigationActivity flow handler, and nothing happens if the activity
        // is of another type. Inside the browser otherwise, the PanelViewModel shows it. Outside
        // the browser, a new host fragment is started.
        if (insideBrowser && isExternalAction) {
            (activity as? NavigationActivity)?.flowHandler
                ?.openBrowser(
                    IBrowserIntentHandler.createOpenPanelManager(activity)
                )
            return null
        } else if (insideBrowser) {
            PanelViewModel.obtain(activity).showPanelManager(tab, PpNavigationSource.BROWSER)
            return null
        }
        val panelFragment = PanelHostFragment.newInstance(tab)
        panelFragment.launchWhenStarted {
            // Actions raised in the host fragment then go through panelAction and can pop the host
            // afterwards.
            panelFragment.panelActionListener = CompositePanelActionListener()
        }
        return PanelHostFragment.startPanelFragment(activity.supportFragmentManager, panelFragment)
    }

    /**
     * Makes the inherited favorite listener close itself only when actions go to the panel
     * fragment's flow handler.
     */
    inner class CompositeFavoriteListener(context: FragmentActivity) :
        StandardComponentOpener.FavoriteListenerImpl(context) {
        override val handleCloseSelf: Boolean
            get() = !isExternalAction

        /**
         * External actions always count as an empty panel; otherwise the current panel decides,
         * and a missing current panel also counts as empty.
         */
        override fun isEmptyPanelForFavorites() =
            if (!handleCloseSelf) true else notifier.currentPanel.value?.isEmpty ?: true
    }

    /**
     * Forwards actions to the resolved panelAction and drops extra arguments such as panelNumber,
     * source and savedState; after actions that show a panel in front, it pops the host fragment.
     */
    inner class CompositePanelActionListener : PanelActionListener {

        private val handleCloseSelf: Boolean
            get() = !isExternalAction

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
            // Homepage URLs go only to the external listener, and the call returns -1 when there
            // is none; the host stays on the stack in this case.
            if (Utils.isHomepage(url)) {
                return externalActionListener?.addPanel(url, isAnonymous) ?: -1
            }
            val panel = panelAction.addPanel(url, isAnonymous)
            closeSelfIfNecessary()
            return panel
        }

        override fun addEmptyPanel(isAnonymous: Boolean, panelNumber: Int?): Long {
            val emptyPanel = panelAction.addEmptyPanel(isAnonymous)
            closeSelfIfNecessary()
            return emptyPanel
        }

        /**
         * Popup panels are not opened here; the result is always -1.
         */
        override fun addPopupPanel(
            resultMsg: Message,
            targetUrl: String?,
            parentPanelId: Long?,
            isAnonymous: Boolean?
        ) = -1L

        override fun addMultiplePanels(
            urls: List<String>,
            isAnonymous: Boolean,
            allBackground: Boolean
        ) {
            panelAction.addMultiplePanels(urls, isAnonymous, allBackground)
            // A batch opened entirely in the background leaves the panel host on screen.
            if (!allBackground) closeSelfIfNecessary()
        }

        override fun addPanelBackground(
            url: String,
            isAnonymous: Boolean,
            isChildPanel: Boolean,
            source: PanelSource?
        ): Long {
            // Opening in the background never closes the host.
            return panelAction.addPanelBackground(url, isAnonymous)
        }

        override fun showSnackBar(linkUrl: String?, isAnonymous: Boolean) {
            panelAction.showSnackBar(linkUrl, isAnonymous)
        }

        override fun closePanels(save: Boolean, coroutineScope: CoroutineScope?) {
            panelAction.closePanels(true, coroutineScope)
        }

        override fun closePanel(panel: Panel?, isBack: Boolean, canShowPanelManager: Boolean) {
            panelAction.closePanel(panel, isBack, canShowPanelManager)
        }

        override fun switchPanel(
            panel: Panel,
            scrollToCurrent: Boolean,
            shouldExitWhenPressedBack: Boolean,
            isTyped: Boolean,
            resultMsg: Message?,
            savedState: Bundle?
        ) {
            panelAction.switchPanel(panel)
            closeSelfIfNecessary()
        }

        override fun addPanelMaybe(url: String, shouldExitWhenPressedBack: Boolean) {}

        override fun reviveClosedPanel(panel: ClosedPanel, isAnonymous: Boolean) {
            panelAction.reviveClosedPanel(panel, isAnonymous)
            closeSelfIfNecessary()
        }

        /**
         * History navigation, reload and stop are no-ops in this listener.
         */
        override fun goBackOrForward(goBackSteps: Int) {}

        override fun goBackward() {}

        override fun goForward() {}

        override fun reload(panel: Panel?) {}

        override fun loadUrl(url: String, typed: Boolean, additionalHeaders: Map<String, String>) {
            // With an external action the URL opens as a new non-anonymous panel; handleCloseSelf
            // is then false, so addPanel does not pop the host either.
            if (isExternalAction) {
                addPanel(url, false, isTyped = typed)
            } else {
                panelAction.loadUrl(url, typed)
                closeSelfIfNecessary()
            }
        }

        override fun stopLoading(panel: Panel?) {}

        private fun closeSelfIfNecessary() {
            // Pops the top PanelHostFragment entry from the activity's back stack, and only does
            // so when actions go to the panel fragment's flow handler.
            if (handleCloseSelf) {
                EmailUiFlowController.popCurrentFragmentFromStack(
                    activity.supportFragmentManager,
                    PanelHostFragment.TAG
                )
            }
        }
    }
}
