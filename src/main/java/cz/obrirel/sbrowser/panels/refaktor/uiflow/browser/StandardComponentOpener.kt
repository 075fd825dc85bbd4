/*
 * Opens browser screens from one FragmentActivity: the panel manager, favorites, read later and
 * the QR reader. It also gives the favorites screen a listener that reads the current panel's
 * state and sends navigation to the panel flow handler. Panel state comes from the
 * PanelStateNotifier of the activity-scoped PanelViewModel. Actions go to the flowHandler of the
 * PanelFragment found by tag. Both are looked up again on every access, so they follow whatever
 * fragment is attached at that moment and can be null.
 */
package cz.obrirel.sbrowser.panels.refaktor.uiflow.browser

import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.extentions.launchWhenStarted
import cz.obrirel.sbrowser.favorites.FavoritesFragment
import cz.obrirel.sbrowser.favorites.FavoritesViewModel
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel
import cz.obrirel.sbrowser.helper.ImageAnalyzer
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.panels.gui.drawer.PanelHostFragment
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.model.PpNavigationSource
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateNotifier
import cz.obrirel.sbrowser.panels.refaktor.stats.BrowserStats
import cz.obrirel.sbrowser.panels.refaktor.stats.BrowserStatsImpl
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.qr.QrActivity

/**
 * Open, with stats defaulting to BrowserStatsImpl, so callers or subclasses can supply their own
 * statistics sink.
 */
open class StandardComponentOpener(
    private val activity: FragmentActivity,
    val stats: BrowserStats = BrowserStatsImpl()
) : BrowserComponentOpener {

    /**
     * Builds a provider on each read, but ViewModelProvider returns the same instance scoped to
     * the activity each time.
     */
    private val favoriteViewModel: FavoritesViewModel
        get() = ViewModelProvider(activity, FavoritesViewModel.Factory()).get(FavoritesViewModel::class.java)

    override fun openLogin(
        touchPoint: String,
        service: String?,
        source: String,
        targetUrl: String?,
        analyticsSource: String?
    ) {
    }

    override fun openQrReader(source: String) {
        // The result is delivered to the activity's onActivityResult with request code 2000, so
        // that handler must match this code.
        activity.startActivityForResult(Intent(activity, QrActivity::class.java), 2000)
        Analytics.logEvent(AnalyticsEvent.QR_ICON_CLICK.addParam("source", source))
    }

    val notifier: PanelStateNotifier
        get() = PanelViewModel.obtain(activity).panelStateNotifier

    override fun openPanels(insideBrowser: Boolean): Fragment? {
        return super.openPanels(insideBrowser)
    }

    override fun openHistory(insideBrowser: Boolean): Fragment? {
        return super.openHistory(insideBrowser)
    }

    override fun openHandoff(insideBrowser: Boolean): Fragment? {
        return super.openHandoff(insideBrowser)
    }

    /**
     * Returns false when there is no current panel, or when the only panel is empty and not
     * anonymous. For example, one empty anonymous panel gives true, and two panels give true. A
     * null panel list also gives true.
     */
    private fun canClosePanels(): Boolean {
        val currentPanel = notifier.currentPanel.value ?: return false
        val panels = notifier.panels.value
        return if (panels != null && panels.size == 1 && currentPanel.isEmpty && !currentPanel.isAnonymous) {
            // Don't close the panel when is the only one with default content
            false
        } else {
            true
        }
    }

    /**
     * Inside the browser this only asks the view model to show the manager and returns null;
     * otherwise it returns the started host fragment.
     */
    override fun openPanelManager(tab: Int, insideBrowser: Boolean): Fragment? {
        stats.logOpenPanelManager(tab)
        if (insideBrowser) {
            PanelViewModel.obtain(activity).showPanelManager(tab, PpNavigationSource.BROWSER)
        } else {
            val panelHost = PanelHostFragment.newInstance(tab).apply {
                launchWhenStarted {
                    // panelAction is read once the host has started, so it stays null if no
                    // PanelFragment is attached at that point.
                    panelActionListener = panelAction
                }
            }
            return PanelHostFragment.startPanelFragment(activity.supportFragmentManager, panelHost)
        }
        return null
    }

    override fun openFavorites(favorite: Favorite?, edit: Boolean): Fragment {
        // When the current type is READ_LATER, favorite and edit are ignored.
        return if (favoriteViewModel.getCurrentType() == FavoritesFragment.Type.READ_LATER) {
            openReadLater()
        } else {
            // The double bang throws if startFavoriteFragment returns null.
            FavoritesFragment.startFavoriteFragment(activity.supportFragmentManager, FavoritesFragment.Type.FAVORITES)!!
                .apply {
                    launchWhenStarted {
                        favoritesListener = FavoriteListenerImpl(this@StandardComponentOpener.activity)
                        // In edit mode the favorite goes to edited and forceGoBack is true;
                        // otherwise it is assigned to folder.
                        forceGoBack = edit
                        if (!edit) {
                            folder = favorite
                        } else {
                            edited = favorite
                        }
                    }
                }
        }
    }

    override fun openReadLater(): Fragment {
        return FavoritesFragment.startFavoriteFragment(activity.supportFragmentManager, FavoritesFragment.Type.READ_LATER)
            .apply {
                // Unlike openFavorites, the listener and forceGoBack are set right away, and only
                // the search waits until the fragment starts.
                favoritesListener = FavoriteListenerImpl(this@StandardComponentOpener.activity)
                forceGoBack = false
                launchWhenStarted {
                    val vm = ReadLaterViewModel.obtain(this@StandardComponentOpener.activity)
                    vm.search("")
                }
            }
    }

    /**
     * Inner class, so it reads the outer opener's notifier and panelAction.
     */
    open inner class FavoriteListenerImpl(
        private val context: FragmentActivity
    ) : FavoritesFragment.FavoritesListener {
        /**
         * The title and URL fall back to an empty string when no current panel exists.
         */
        override val currentTitleForFavorites: String
            get() = notifier.currentPanel.value?.title ?: ""
        override val currentUrlForFavorites: String
            get() = notifier.currentPanel.value?.url ?: ""
        /**
         * Uses the dominant color of the panel icon, with white as the fallback inside the
         * analyzer and when there is no panel or icon.
         */
        override fun getCurrentColorForFavorites(): Int =
            notifier.currentPanel.value?.icon?.let {
                    ImageAnalyzer.getDominantColor(
                        it,
                        Color.WHITE
                    )
                } ?: Color.WHITE

        /**
         * Counts a missing current panel as empty.
         */
        override fun isEmptyPanelForFavorites(): Boolean =
            notifier.currentPanel.value?.isEmpty ?: true

        /**
         * Open so subclasses can return false, which changes onFavoritesNavigate below.
         */
        open val handleCloseSelf: Boolean
            get() = true

        override fun onFavoritesNavigate(
            url: String?,
            inNewPanel: Boolean,
            isAnonymous: Boolean
        ): Boolean {
            // With a new panel requested, it adds one and returns handleCloseSelf. Without one and
            // with handleCloseSelf true, it loads the URL in place and returns true. Otherwise it
            // still adds a new panel and returns false. The return value does not depend on
            // whether panelAction is null.
            if (inNewPanel) {
                panelAction?.addPanel(url, isAnonymous)
                return handleCloseSelf
            } else {
                if (handleCloseSelf) {
                    // A null URL is passed on as an empty string.
                    panelAction?.loadUrl(url.orEmpty(), true)
                    return true
                } else {
                    panelAction?.addPanel(url, isAnonymous)
                    return false
                }
            }
        }

        override fun openSelected(urls: List<String>, isAnonymous: Boolean) {
            panelAction?.addMultiplePanels(urls, isAnonymous)
        }
    }

    fun getPanelFragment(): PanelFragment? {
        // Null when no fragment has that tag or when it is not a PanelFragment.
        return activity.supportFragmentManager.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG) as? PanelFragment
    }

    open val panelAction: PanelActionListener?
        get() = getPanelFragment()?.flowHandler
}
