/*
 * Routes browser UI requests (opening, closing and switching panels, navigation, search, opening
 * other components and showing popups) to objects it looks up from the activity on each access,
 * mostly the panel action object returned by obtainPanelViewModel. Opening components follows one
 * pattern: the panel fragment's browserComponentOpener is tried first, and defaultComponentOpener
 * is used when that yields null. Search text flows from the short goToSearch, which trims it and
 * picks an about page, a direct URL load or a search, into the full goToSearch, which builds a
 * SeznamSearchInfo from address bar state and loads the search URL as typed. The SSL info and word
 * translation popups are anchored to views of the current panel view, and their callbacks are
 * passed back to that panel view. Only config and the constructor arguments are held; everything
 * else is fetched again on each use.
 */
package cz.obrirel.sbrowser.panels.refaktor.uiflow

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.favorites.FavoritesViewModel
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterProvider
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.ClosedPanel
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.PanelSource
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.panels.refaktor.dialog.BrowserDialogFacade
import cz.obrirel.sbrowser.panels.refaktor.manager.HandoffViewModel
import cz.obrirel.sbrowser.panels.refaktor.model.PpNavigationSource
import cz.obrirel.sbrowser.panels.refaktor.preview.base.IPreviewFragment
import cz.obrirel.sbrowser.panels.refaktor.translator.WordTranslationState
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserActionListener
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserComponentOpener
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.observeOnce
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.persistance.SearchChangeUtils
import cz.obrirel.sbrowser.persistance.SearchChangeUtils.SeznamSearchInfo
import cz.obrirel.sbrowser.popup.ArrowPopup
import cz.obrirel.sbrowser.popup.SslErrorPopup
import cz.obrirel.sbrowser.popup.TranslatorWordPopup
import cz.obrirel.sbrowser.popup.base.BetterPopupWindow
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import cz.obrirel.sbrowser.ssl.SslErrorActionListener
import cz.obrirel.sbrowser.translator.TranslatorHandler
import cz.obrirel.sbrowser.translator.api.TranslatorWord

import kotlinx.coroutines.CoroutineScope

class PanelFlowHandler(
        private val activity: FragmentActivity,
        private val readLaterProvider: ReadLaterProvider,
        private val browserDialogFacade: BrowserDialogFacade,
        private val defaultComponentOpener: BrowserComponentOpener,
) : IPanelFlowHandler, BrowserComponent {

    /**
     * Read once at construction from the application context, and written only by onSaveReadLater.
     */
    private val config = PersistentConfig.getInstance(Application.getAppContext())

    /**
     * These inline getters resolve again on every access, so each use gets whatever the activity
     * provides at that moment rather than a cached reference.
     */
    private inline val addressBarViewModel get() = obtainAddressBarViewModel(activity)

    /**
     * ViewModelProvider scoped to the activity creates the FavoritesViewModel through Factory on
     * the first request and returns that same instance on later requests.
     */
    private inline val favoriteViewModel
        get() = ViewModelProvider(activity, FavoritesViewModel.Factory())[FavoritesViewModel::class.java]

    private inline val notifier get() = obtainNotifier(activity)

    internal val panelAction get() = obtainPanelViewModel(activity)

    private inline val panelFragment get() = obtainFragment(activity)

    internal val stats get() = obtainFragment(activity).stats

    /**
     * Falls back to an empty string when there is no current panel or it has no title, so save
     * actions may pass empty strings.
     */
    private inline val title get() = notifier.currentPanel.value?.title.orEmpty()

    /**
     * Also empty when the notifier's url has no value yet.
     */
    private inline val url get() = notifier.url.value.orEmpty()

    override fun addEmptyPanel(isAnonymous: Boolean, panelNumber: Int?) = panelAction.addEmptyPanel(isAnonymous, panelNumber)

    override fun addMultiplePanels(urls: List<String>, isAnonymous: Boolean, allBackground: Boolean) {
        panelAction.addMultiplePanels(urls, isAnonymous, allBackground)

        // The panel manager opens on tab 1 only when some panel opens in the foreground, more than
        // one URL was given and the device is not a tablet. For example, three URLs with
        // allBackground false on a phone open it, but a single URL does not.
        if (!allBackground && urls.size > 1 && !ActionBarConfig.isTablet(activity)) {
            obtainPanelViewModel(activity).showPanelManager(1, PpNavigationSource.BROWSER)
        }
    }

    override fun addPanel(url: String?, isAnonymous: Boolean, isAutoclosable: Boolean, shouldExitWhenPressedBack: Boolean, isTyped: Boolean, parentPanelId: Long, panelNumber: Int?, source: PanelSource?, resultMsg: Message?, savedState: Bundle?) =
            panelAction.addPanel(url, isAnonymous, isAutoclosable, shouldExitWhenPressedBack, isTyped, parentPanelId, panelNumber, source, resultMsg, savedState)

    override fun addPanelBackground(url: String, isAnonymous: Boolean, isChildPanel: Boolean, source: PanelSource?) = panelAction.addPanelBackground(url, isAnonymous, isChildPanel, source)

    override fun addPanelMaybe(url: String, shouldExitWhenPressedBack: Boolean) = panelAction.addPanelMaybe(url, shouldExitWhenPressedBack)

    override fun addPopupPanel(resultMsg: Message, targetUrl: String?, parentPanelId: Long?, isAnonymous: Boolean?) = panelAction.addPopupPanel(resultMsg, targetUrl, parentPanelId, isAnonymous)

    override fun clearFocus(clearOnlyCursor: Boolean) = panelFragment.addressBar.clearInputFocus(clearOnlyCursor)

    override fun closePanel(panel: Panel?, isBack: Boolean, canShowPanelManager: Boolean) = panelAction.closePanel(panel, isBack, canShowPanelManager)

    override fun closePanels(save: Boolean, coroutineScope: CoroutineScope?) = panelAction.closePanels(save, coroutineScope)

    override fun goBackOrForward(goBackSteps: Int) = panelAction.goBackOrForward(goBackSteps)

    override fun goBackward() = panelAction.goBackward()

    override fun goForward() = panelAction.goForward()

    override fun goToHomepage(context: Context) {
        // The context parameter is not used here. A null home page URL fails the non-null
        // assertion and throws before anything loads.
        val url = SeznamSoftware.getHomePageUrl(Application.getAppContext())!!

        goToUrl(url, isTyped = false)
    }

    override fun goToSearch(query: String, id: String?, thru: SeznamSearchInfo.Thru?, oq: String, aq: Int, su: SeznamSearchInfo.Su?, sourceId: String?) {

        // When oq is empty, the current address bar query is used, or an empty string when that
        // has no value.
        val queryString = if (oq.isNullOrEmpty()) {
            addressBarViewModel.query.value.orEmpty()
        } else oq

        // These address bar values are read at call time and go into the search info.
        val interactionTime = addressBarViewModel.interactionTime
        val keystrokeCount = addressBarViewModel.keystrokeCount

        // An absent current panel counts as not anonymous.
        val isAnonymous = notifier.currentPanel.value?.isAnonymous ?: false
        val queryInfo = SeznamSearchInfo(sourceId, id, thru, queryString, aq, su, interactionTime, keystrokeCount, isAnonymous)
        // A null search URL fails the assertion and throws. Otherwise the URL is loaded as typed.
        val url = SearchChangeUtils.getSearchUrl(activity, query, queryInfo)!!
        loadUrl(url, true)
    }

    override fun goToUrl(url: String, isTyped: Boolean) = loadUrl(url, isTyped)

    /**
     * Reports false when the focus state has no value yet.
     */
    override fun hasFocus() = addressBarViewModel.focus.value?.hasFocus ?: false

    override fun loadUrl(url: String, typed: Boolean, additionalHeaders: Map<String, String>) = panelAction.loadUrl(url, typed, additionalHeaders)

    override fun onTranslatorButtonClick() {
        panelFragment.currentPanelView?.translatorManager?.translate()
    }

    override fun onTranslatorButtonHidden() {
        val popup = browserDialogFacade.activePopup.value
        // Only a translator popup is dismissed here. Any other active popup stays open.
        if (popup != null && popup.isPopupType(ArrowPopup.PopupType.TRANSLATOR)) {
            browserDialogFacade.activePopup.value?.dismiss()
        }
    }

    override fun onTranslatorButtonShown(button: View) {
    }

    override fun openBrowser(intent: Intent?) {
        // Nothing happens when there is no intent or it carries no "url" string extra.
        val url = intent?.getStringExtra("url")

        if (url != null) {
            IPreviewFragment.showPreview(activity.supportFragmentManager, url, false)
        }
    }

    /**
     * The right side of the elvis runs whenever the left side is null, which includes a null
     * browserComponentOpener on the fragment.
     */
    override fun openFavorites(favorite: Favorite?, edit: Boolean) = panelFragment.browserComponentOpener?.openFavorites(favorite, edit)
            ?: defaultComponentOpener.openFavorites(favorite, edit)

    /**
     * The observer is registered once, tied to the panel fragment's lifecycle, and logs device and
     * tab counts when handoff data arrives. The panel manager opens on tab 0 right away, without
     * waiting for that data.
     */
    override fun openHandoff(insideBrowser: Boolean) = HandoffViewModel.obtain(activity).handoff.observeOnce(panelFragment) { data ->
        Analytics.logEvent(AnalyticsEvent.HANDOFF_BUTTON_CLICK.addParam("devicesCount", data.groupList.size).addParam("tabsCount", data.tabCount))
    }.run {
        openPanelManager(0, insideBrowser)
    }

    override fun openLogin(touchPoint: String, service: String?, source: String, targetUrl: String?, analyticsSource: String?) {
        panelFragment.browserComponentOpener?.openLogin(touchPoint, service, source, targetUrl)
                ?: defaultComponentOpener.openLogin(touchPoint, service, source, targetUrl)
    }

    /**
     * In-page search is hidden before the menu opens. The result is false when componentOpener is
     * null or its call gives null.
     */
    override fun openMenu(anchor: View?) = panelFragment.apply {
        pageSearchView.hide()
    }.componentOpener?.openMenu(anchor) ?: false

    override fun openNativeEmail(user: SznUser?) {
        panelFragment.componentOpener?.openNativeEmail(user)
    }

    override fun openNativeHp(focusSearch: Boolean) = panelFragment.componentOpener?.openNativeHp(focusSearch) ?: false

    /**
     * The second argument comes from the device type: true on phones and false on tablets.
     */
    override fun openPanelManager(tab: Int, insideBrowser: Boolean) = panelFragment.browserComponentOpener?.openPanelManager(tab, !ActionBarConfig.isTablet(activity))
            ?: defaultComponentOpener.openPanelManager(tab, !ActionBarConfig.isTablet(activity))

    override fun openPodcast() {
        panelFragment.componentOpener?.openPodcast()
    }

    override fun openQrReader(source: String) {
        panelFragment.browserComponentOpener?.openQrReader(source)
                ?: defaultComponentOpener.openQrReader(source)
    }

    /**
     * The open event is logged before the read-later screen is opened.
     */
    override fun openReadLater() = Analytics.logEvent(AnalyticsEvent.RL_ADD_ADDRESS_BAR.addParam("type", "open").addParam("source", "menu")).run {
        panelFragment.browserComponentOpener?.openReadLater()
                ?: defaultComponentOpener.openReadLater()
    }

    override fun reload(panel: Panel?) = panelAction.reload(panel)

    override fun requestFocus(trigger: Int, sourceId: String?) = panelFragment.run {
        addressBar.requestInputFocus(trigger, sourceId)
    }

    override fun reviveClosedPanel(panel: ClosedPanel, isAnonymous: Boolean) = panelAction.reviveClosedPanel(panel, isAnonymous)

    override fun saveToFavorites() {
        favoriteViewModel.onSave(activity, url, title)
    }

    /**
     * Order of steps: store the item, mark read-later as resolved and show the notification, log
     * the add event, then log the item count once the read-later list emits. The host is null for
     * a URL without an authority, such as an empty url.
     */
    override fun saveToReadLater() {
        readLaterProvider.insert(title, url)
        onSaveReadLater()

        Analytics.logEvent(AnalyticsEvent.RL_ADD_ADDRESS_BAR.addParam("type", "add").addParam("source", "menu"))

        readLaterProvider.getReadLaterLiveData().observeOnce { items ->
            Analytics.logEvent(AnalyticsEvent.READLATER_ITEM_ADD.addParam("source", "menu").addParam("domain", Uri.parse(url).host).addParam("count", items.size))
        }
    }

    override fun showBrowserHistory(anchor: View, goBack: Boolean) {
        panelFragment.currentPanelView?.showBrowserHistory(anchor, goBack)
    }

    override fun showPageSearch() {
        panelFragment.pageSearchView.show()
    }

    override fun showSTTDialog(source: String) {
        panelFragment.flowHandler.showSttDialog(source)
    }

    override fun showSnackBar(linkUrl: String?, isAnonymous: Boolean) = panelAction.showSnackBar(linkUrl, isAnonymous)

    /**
     * The popup is shown before the certificate click is logged.
     */
    override fun showSslInfo(listener: SslErrorActionListener?) {
        showSslInfoPopup(listener)

        Analytics.logEvent(AnalyticsEvent.EVENT_SSL_CERTIFICATE_CLICK)
    }

    override fun showSttDialog(source: String) {
        browserDialogFacade.showSTTDialog(source)
    }

    override fun showWordTranslation(state: WordTranslationState) {
        // The popup appears only when a translation result exists, and showWordTranslationPopup
        // relies on that non-null result.
        state.result?.run { showWordTranslationPopup(state) }
    }

    override fun stopLoading(panel: Panel?) = panelAction.stopLoading(panel)

    override fun switchPanel(panel: Panel, scrollToCurrent: Boolean, shouldExitWhenPressedBack: Boolean, isTyped: Boolean, resultMsg: Message?, savedState: Bundle?) = panelAction.switchPanel(panel, scrollToCurrent, shouldExitWhenPressedBack, isTyped, resultMsg, savedState)

    override fun goToSearch(query: String?, su: SeznamSearchInfo.Su?, sourceId: String?) {
        // A null query is ignored.
        query ?: return

        // Trimming removes spaces and control characters, everything at or below ' ', from both
        // ends. For example, "  example.cz\n" becomes "example.cz".
        val url = query.trim { it <= ' ' }

        // An about page is started here, and the URI-or-search branch below is skipped for it.
        if (BrowserActionListener.isAboutPage(url)) {
            BrowserActionListener.startAboutPage(url, activity)
            return
        }
        // Text that Utils.isUri accepts is loaded directly as typed. Other text goes to the full
        // search, with the remaining parameters taking their declared defaults.
        if (Utils.isUri(url)) {
            loadUrl(url, true)
        } else {
            goToSearch(url, su = su, sourceId = sourceId)
        }
    }

    /**
     * Marks read-later as resolved in persistent config, then shows the read-later notification on
     * the fragment.
     */
    private fun onSaveReadLater() {
        config.setReadLaterResolved(true)

        panelFragment.run {
            favoriteNotificationView.showAsReadLater()
        }
    }

    private fun showSslInfoPopup(listener: SslErrorActionListener?) {
        // Without a current panel view, no popup is shown. The dim layout may be null when the
        // fragment's view is not available.
        val panelView = panelFragment.currentPanelView ?: return
        val dimLayout = panelFragment.view?.findViewById<FrameLayout>(R.id.panel_fragment_dim_layout)
        // Each outcome goes first to the caller's listener, if there is one, and then to the panel
        // view's own sslErrorListener, so both react to cancel or proceed.
        val sslErrorActionListener = object : SslErrorActionListener {
            override fun onCancel() {
                listener?.onCancel()
                panelView.sslErrorListener.onCancel()
            }

            override fun onProceed() {
                listener?.onProceed()
                panelView.sslErrorListener.onProceed()
            }
        }
        // The popup is anchored to the address bar and shows the current url.
        SslErrorPopup.show(panelFragment.addressBar, url, sslErrorActionListener, dimLayout)
    }

    private fun showWordTranslationPopup(wordTranslation: WordTranslationState) {
        val isTablet = ActionBarConfig.isTablet(activity)
        // Nothing is shown when there is no current panel view. The word must be non-null, or the
        // assertion throws.
        panelFragment.currentPanelView?.run {
            // Holding the returned window in a variable lets the click callback dismiss it. The
            // dismiss callback clears this reference and removes the word selection in the page.
            var popUp: BetterPopupWindow? = null

            popUp = TranslatorWordPopup.show(webView, wordTranslation.result, wordTranslation.word!!, isTablet, webView, object : TranslatorWordPopup.TranslatorWordPopupListener {
                override fun onTranslatorWordPopupClicked(translation: TranslatorWord.WordResult) {
                    popUp?.dismiss()

                    // A click opens the translator web page for the chosen word in a new
                    // non-anonymous panel and logs the source language with that URL in stats.
                    val url = TranslatorHandler.getTranslatorWebUrl(translation)

                    panelAction.addPanel(url, false, true)

                    stats.logTranslatorWordPopupClicked(wordTranslation.result!!.fromLanguage, url!!)
                }

                override fun onTranslatorWordPopupDismissed() {
                    popUp = null
                    translatorManager?.removeWordSelection()
                }
            })
        }
    }

}
