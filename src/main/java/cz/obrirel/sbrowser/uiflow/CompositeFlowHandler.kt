/*
 * Routes requests from the app's modules to open browser panels, previews, the native homepage,
 * email, podcasts, games, favorites, the main menu, login, settings, sharing and dialogs, and
 * registers the resulting fragments with the navigation manager from the NavigationProvider.
 * Existing fragments are looked up by tag in the activity's support FragmentManager and reused
 * where found, and new panel fragments and previews get init(activity, this) so their actions come
 * back to this handler. On tablets, homepage, email and podcast requests are turned into browser
 * panel loads instead of native screens. The only mutable state is the reference to the popup menu
 * currently on screen.
 */
package cz.obrirel.sbrowser.uiflow

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.podcast.view.SPodcastFragment
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.LoginActivity
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.extentions.launchWhenResumed
import cz.obrirel.sbrowser.favorites.FragmentUtils
import cz.obrirel.sbrowser.feedback.review.PreReviewDialog
import cz.obrirel.sbrowser.games.GamesFragment
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.keychain.KeychainFragment
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.nativeemail.EmailClientActivity
import cz.obrirel.sbrowser.nativehp.NativeHpFragment
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.navigation.NavigationActivity
import cz.obrirel.sbrowser.navigation.NavigationProvider
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.app.AppBrowserActionListener
import cz.obrirel.sbrowser.panels.refaktor.app.init
import cz.obrirel.sbrowser.panels.refaktor.dialog.BrowserDialogFacade
import cz.obrirel.sbrowser.panels.refaktor.intent.IBrowserIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.preview.base.IPreviewFragment
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewGoToProperty
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewProperty
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.CompositeComponentOpener
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.popup.MenuPopup
import cz.obrirel.sbrowser.popup.base.BaseMenuPopup
import cz.obrirel.sbrowser.popup.base.BetterPopupWindow
import cz.obrirel.sbrowser.preferences.PreferencesActivity
import cz.obrirel.sbrowser.promo.PromoActivity
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.launch

/**
 * A uniform way for the various modules (not only panels) to open each other
 * while handling the book-keeping needed to stay in sync with the navigation stack.
 *
 * This is based on the [IFlowHandler] and it's children.
 */
class CompositeFlowHandler(
    private val activity: NavigationActivity,
    val navigationProvider: NavigationProvider
) : IFlowHandler {

    /**
     * Used only by showSSTDialog.
     */
    private val browserDialogFacade: BrowserDialogFacade = BrowserDialogFacade(activity)
    private val config: PersistentConfig = PersistentConfig.getInstance(Application.getAppContext())
    /**
     * Popup currently shown, or null; openMenu uses it as a toggle and the popup's dismiss
     * listener resets it to null.
     */
    private var menu: BetterPopupWindow? = null

    /**
     * Also handed to componentOpener, so panel actions triggered from opened components reach this
     * handler.
     */
    val browserActionListener: AppBrowserActionListener = AppBrowserActionListener(activity, this)

    private val componentOpener: CompositeComponentOpener = CompositeComponentOpener(activity, browserActionListener)

    /**
     * A PanelFragment already registered under its tag when this handler is created is wired to
     * this instance, as a newly prepared one is in openBrowser.
     */
    init {
        getPanelFragment()?.let {
            it.init(activity, this)
        }
    }

    /**
     * Each lookup returns null when nothing is registered under the tag or the fragment has
     * another type, because of the safe cast.
     */
    private fun getEmailClientFragment(): EmailClientFragment? {
        return activity.supportFragmentManager
            .findFragmentByTag("EmailClientFragment.TAG") as? EmailClientFragment
    }

    private fun getGamesFragment(): GamesFragment? {
        return activity.supportFragmentManager.findFragmentByTag(GamesFragment.TAG) as? GamesFragment
    }

    private fun getPanelFragment(): PanelFragment? {
        return activity.supportFragmentManager
            .findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG) as? PanelFragment
    }

    private fun getPodcastFragment(): SPodcastFragment? {
        return activity.supportFragmentManager
            .findFragmentByTag("SPodcastFragment") as? SPodcastFragment
    }

    private fun isTablet(): Boolean = ActionBarConfig.isTablet(activity)

    /**
     * Opens URL in a browser panel on tablets.
     * Returns true if web content was opened.
     */
    private fun openNativeModuleAsWebContent(url: String): Boolean {
        // Returning false tells the caller to continue with its native path.
        if (!isTablet()) {
            // Supported only on tablets.
            return false
        }

        // The email URL gets a dedicated email intent; any other URL, such as the podcast or
        // homepage URL, gets a plain load-URL intent.
        if (url == NATIVE_EMAIL_URL) {
            // Email uses a dedicated intent
            openBrowser(IBrowserIntentHandler.createGoToEmailUrlIntent(activity, false, false))
        } else {
            openBrowser(IBrowserIntentHandler.createLoadUrlIntent(activity, url))
        }
        return true
    }

    /**
     * Returns whatever the navigation manager reports for its back step.
     */
    override fun back(): Boolean = navigationProvider.navigationManager.back()

    override fun openAppComponent(appModule: AppModule) {
        when (appModule) {
            AppModule.BROWSER -> openBrowser()
            AppModule.HP -> openNativeHp()
            // Email is opened for the provider's current user.
            AppModule.EMAIL -> UserProvider.getUserProvider(activity).let { openNativeEmail(it.currentUser) }
            AppModule.PODCAST -> openPodcast()
        }
    }

    /**
     * Resolution order: a visible PanelFragment is relaunched with the intent; otherwise the one
     * registered under the panel tag is relaunched; otherwise a new one is prepared and
     * initialized. In every case the result is opened under the panel tag.
     */
    override fun openBrowser(intent: Intent?) {
        val currentFragment = FragmentUtils.getCurrentVisibleFragment(activity.supportFragmentManager)

        val panelFragment = if (currentFragment is PanelFragment) {
            with(PanelFragment) { currentFragment.launchFragment(intent) }
        } else {
            val existingFragment = activity.supportFragmentManager
                .findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG) as? PanelFragment
            if (existingFragment == null) {
                // No browser fragment yet, so a new one is prepared.
                val currentlyInBrowser =
                    navigationProvider.navigationManager.currentAppComponent.value == AppModule.BROWSER
                // Records whether the browser was already the current component; with a null
                // intent the extra is skipped and the fragment is prepared with null.
                intent?.putExtra("is_browser_current_module", currentlyInBrowser)
                PanelFragment.prepareFragment(activity, intent).also {
                    it.init(activity, this)
                }
            } else {
                with(PanelFragment) { existingFragment.launchFragment(intent) }
            }
        }
        navigationProvider.navigationManager.open(PanelFragment.PANEL_FRAGMENT_TAG, panelFragment)
    }

    override fun openBrowserPreview(
        url: String,
        isUrlSafe: Boolean,
        source: String?,
        goTo: PanelPreviewGoToProperty?,
        listener: PanelPreviewProperty?,
        isSecondPreview: Boolean,
        resultMsg: Message?,
        additionalHeaders: HashMap<String, String>
    ): IPreviewFragment {
        // The preview is added through the support FragmentManager, then wired to this handler
        // before being returned.
        val previewFragment = IPreviewFragment.showPreview(
            activity.supportFragmentManager,
            url,
            false,
            isUrlSafe,
            source,
            goTo,
            listener,
            isSecondPreview,
            resultMsg,
            additionalHeaders
        )
        previewFragment.init(activity, this)
        return previewFragment
    }

    /**
     * The opener's fragment is returned with setLifecycleAction applied against the navigation
     * provider and the support FragmentManager.
     */
    override fun openFavorites(favorite: Favorite?, edit: Boolean): Fragment {
        return componentOpener.openFavorites(favorite, edit).setLifecycleAction(
            navigationProvider,
            activity.supportFragmentManager
        )
    }

    override fun openGames(target: String) {
        // The experimental keychain flag takes precedence over everything else and ignores target.
        // Otherwise tablets load target in a new panel, and phones open the games screen.
        if (config.isExperimentalModularKeychainEnabled) {
            KeychainFragment.startKeychainFragment(activity.supportFragmentManager)
        } else if (isTablet()) {
            openBrowser(
                IBrowserIntentHandler.createLoadUrlInNewPanelIntent(
                    activity,
                    target
                )
            )
        } else {
            // If startGamesFragment returns null, both the listener and setLifecycleAction are
            // skipped.
            GamesFragment.startGamesFragment(activity.supportFragmentManager, target)?.apply {
                setGamesListener(GamesListener())
            }?.setLifecycleAction(navigationProvider)
        }
    }

    /**
     * These overrides only defer to the interface's default implementations.
     */
    override fun openHandoff(insideBrowser: Boolean): Fragment? {
        return super.openHandoff(insideBrowser)
    }

    override fun openHistory(insideBrowser: Boolean): Fragment? {
        return super.openHistory(insideBrowser)
    }

    override fun openLogin(
        touchPoint: String,
        service: String?,
        source: String,
        targetUrl: String?,
        analyticsSource: String?
    ) {
        // createLoginExtras takes source before touchPoint, the reverse of this method's parameter
        // order.
        val loginExtras = LoginActivity.createLoginExtras(
            source,
            touchPoint,
            service,
            targetUrl
        )
        SbrowserAccountManager.getManager(activity).login(
            touchPoint,
            activity,
            extras = loginExtras,
            analyticsSource = analyticsSource
        )
    }

    override fun openMenu(anchor: View?): Boolean {
        // A second call while the popup is shown dismisses it and reports false; the dismiss
        // listener then clears the field.
        if (menu != null) {
            menu?.dismiss()
            return false
        }

        // In the email module the email flow's own menu is toggled instead. With no email fragment
        // present, isOpened is false, so toggleMenu(true) is requested.
        if (navigationProvider.navigationManager.currentAppComponent.value == AppModule.EMAIL) {
            val emailVm = getEmailClientFragment()
            val isOpened = emailVm?.isMenuOpened?.value == true
            navigationProvider.emailUiFlowController.toggleMenu(!isOpened)
            return true
        }

        val tabletMenu = isTablet()
        // Without an anchor, the popup is anchored to the root layout.
        val menuAnchor = anchor ?: activity.findViewById(R.id.root_layout)
        val backgroundDimLayout: View = activity.findViewById(R.id.dim_layout)
        val menu = MenuPopup(activity, menuAnchor)
        // The listener is set before show so that every dismissal, whether through openMenu or the
        // popup itself, logs the previous screen, clears the field and hides the dim layer.
        menu.setOnDismissListener {
            AnalyticsUtils.logPreviousScreenView(Application.getAppContext())
            this@CompositeFlowHandler.menu = null
            backgroundDimLayout.visibility = View.GONE
        }
        menu.show(if (tabletMenu) BaseMenuPopup.SHOW_TABLET else BaseMenuPopup.SHOW_PHONE)
        // The dim layer is shown only after the popup is stored, pairing with its removal in the
        // dismiss listener.
        this.menu = menu
        backgroundDimLayout.visibility = View.VISIBLE
        val appComponent = navigationProvider.navigationManager.currentAppComponent.value
        // The source parameter is the current component's analytic source, or null when no
        // component is set.
        val event = AnalyticsEvent.EVENT_MENU_ICON_CLICK.addParam(
            "source",
            appComponent?.analyticSource
        )
        Analytics.logEvent(event)
        return true
    }

    override fun openNativeEmail(user: SznUser?) {
        // Order matters: a signed-out user goes to login (touch point "nativeemail_icon", source
        // "email") before any tablet or native handling.
        if (!UserProvider.getUserProvider(activity).isUser) {
            openLogin("nativeemail_icon", null, "email")
            return
        }

        if (openNativeModuleAsWebContent(NATIVE_EMAIL_URL)) {
            return
        }
        val fragment = FragmentUtils.getCurrentVisibleFragment(activity.supportFragmentManager)

        // If the visible email fragment has child back-stack entries, one entry is popped and
        // nothing else opens.
        if (fragment is EmailClientFragment && fragment.childFragmentManager.backStackEntryCount > 0) {
            fragment.childFragmentManager.popBackStack()
            return
        }

        // An already added email client is left as it is.
        if ((getEmailClientFragment())?.isAdded == true) {
            // Email client fragment is already added.
            return
        }

        // The user argument is used only on the native inbox branch.
        if (!EmailClientActivity.isNativeEmailEnabled(activity)) {
            openBrowser(IBrowserIntentHandler.createGoToEmailUrlIntent(activity))
        } else {
            navigationProvider.emailUiFlowController.openInbox(user)
        }
    }

    /**
     * Returns true on both paths.
     */
    override fun openNativeHp(focusSearch: Boolean): Boolean {
        if (openNativeModuleAsWebContent(NATIVE_HP_URL)) {
            return true
        }
        navigationProvider.nativeHpUiFlowController.open(focusSearch)
        return true
    }

    override fun openPanelManager(tab: Int, insideBrowser: Boolean): Fragment? {
        // setLifecycleAction runs only when the opener returns a fragment; otherwise null is
        // returned.
        return componentOpener.openPanelManager(tab, insideBrowser)?.setLifecycleAction(
            navigationProvider
        )
    }

    override fun openPanels(insideBrowser: Boolean): Fragment? {
        return super.openPanels(insideBrowser)
    }

    override fun openPodcast() {
        if (openNativeModuleAsWebContent(PODCAST_URL)) {
            return
        }

        // The coroutine runs in the activity's lifecycleScope, so it is cancelled if the activity
        // is destroyed first.
        activity.lifecycleScope.launch {
            // Podcasts already open are brought back as they are (a link's show opens in them).
            val fragment = getPodcastFragment() ?: SPodcastFragment()

            navigationProvider.navigationManager.open("SPodcastFragment", fragment)
        }
    }

    override fun openPromo() {
        val promoIntent = Intent(activity, PromoActivity::class.java)
        // The result arrives in the activity under PROMO_REQUEST_CODE; the analytics event carries
        // the configured notification visibility duration.
        activity.startActivityForResult(promoIntent, MainActivity.PROMO_REQUEST_CODE)
        val event = AnalyticsEvent.PROMO_NOTIFICATION_VISIBLE_DURATION.addParam(
            "duration",
            config.promoNotificationVisibleFor
        )
        Analytics.logEvent(event)
    }

    override fun openQrReader(source: String) {
        return componentOpener.openQrReader(source)
    }

    override fun openReadLater(): Fragment {
        return componentOpener.openReadLater().setLifecycleAction(
            navigationProvider,
            activity.supportFragmentManager
        )
    }

    override suspend fun openRelogin(userId: Int) {
        TODO("Not yet implemented")
    }

    override fun openReview(): Boolean {
        // Returns false when the dialog may not be shown.
        if (!PreReviewDialog.canShowReviewDialog(activity)) {
            return false
        }
        // The dialog is shown only once the activity is resumed, yet true is returned immediately,
        // before it appears.
        activity.launchWhenResumed {
            PreReviewDialog.showDialog().show(
                activity.supportFragmentManager,
                PreReviewDialog.TAG
            )
        }
        return true
    }

    override fun openSettings(extra: Bundle?) {
        val preferencesIntent = Intent(activity, PreferencesActivity::class.java)
        // Extras are copied only when given; the result returns under PREF_REQUEST_CODE.
        if (null != extra) {
            preferencesIntent.putExtras(extra)
        }
        activity.startActivityForResult(preferencesIntent, MainActivity.PREF_REQUEST_CODE)
    }

    override fun openShare(url: String?, title: String?) {
        val currentPanel = PanelViewModel.obtain(activity).panelStateNotifier.currentPanel.value
        // Explicit arguments win; otherwise URL and title come from the current panel unless it is
        // null or empty. For example, with a URL given, a null title and no current panel,
        // shareTitle is null and the toast is shown.
        val shareUrl = url ?: if (null == currentPanel || currentPanel.isEmpty) null else currentPanel.url
        val shareTitle =
            title ?: if (null == currentPanel || currentPanel.isEmpty) null else currentPanel.title
        // An empty or null URL, or a null title, shows the nothing-to-share toast instead of
        // sharing.
        if (TextUtils.isEmpty(shareUrl) || null == shareTitle) {
            Toast.makeText(
                activity,
                R.string.web_browser_share_nothing_to_share_msg,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Utils.share(activity, shareTitle, shareUrl)
        }
    }

    override fun showSSTDialog(source: String) {
        // The recognized text is delivered to handleSttResult.
        browserDialogFacade.showSTTDialog(source, ::handleSttResult)
    }

    /**
     * Handles the speech to text result:
     * fills the native HP search input and starts a search from it.
     */
    private fun handleSttResult(context: FragmentActivity, text: String?): Boolean {
        // Without a NativeHpFragment under its tag, nothing is filled or searched, but true is
        // still returned.
        val nativeHpFragment = activity.supportFragmentManager
            .findFragmentByTag(NativeHpFragment.TAG) as? NativeHpFragment
        nativeHpFragment?.searchView?.run {
            // A null result is treated as empty text both for the input and for the search.
            input?.setText(text ?: "")
        }
        nativeHpFragment?.actionListener?.goToSearch(text ?: "")
        return true
    }

    /** The listener for the games UI. */
    inner class GamesListener : GamesFragment.OnGamesListener {
        override fun onGamesExit() {
        }

        override fun onGamesPlay(url: String, screenName: String) {
            getGamesFragment()?.loadUrl(url)
            getGamesFragment()?.screenName = screenName
        }

        override fun onTerminateApp() {
            getGamesFragment()?.onCloseMobile()
        }
    }

    /**
     * NATIVE_HP_URL is read from the application context when the companion object is first
     * initialized. It is compared with the email URL in openNativeModuleAsWebContent and so takes
     * the plain load-URL path.
     */
    companion object {
        private const val NATIVE_EMAIL_URL = "https://email.obrirel.cz/"
        private const val PODCAST_URL = "https://podcasty.obrirel.cz/"
        private val NATIVE_HP_URL = SeznamSoftware.getHomePageUrl(Application.getAppContext())
    }
}
