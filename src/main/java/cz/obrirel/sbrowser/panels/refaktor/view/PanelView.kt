/*
 * Represents one browser panel: a BrowserView bound to a panel id that builds its handlers from
 * the panel view model's repositories and mirrors WebView state (URL, title, icon, navigation,
 * find results, crashes) into them through LiveData observers. The constructor runs init(), which
 * hooks into the fragment's lifecycle and hidden state and defers observers until attach. Handlers
 * are created only after init(panel, ...) or initPopUp sets the id, because each handler receives
 * panelId by value. The WebView is paused and resumed on visibility, fragment hidden state and
 * lifecycle changes. close() can save state and destroys the WebView, while softClose() only
 * detaches handlers and listeners.
 */
package cz.obrirel.sbrowser.panels.refaktor.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.doOnAttach
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.map
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.browser.OnScrollListener
import cz.obrirel.sbrowser.browser.WebViewLongClickHandler
import cz.obrirel.sbrowser.extentions.launchWhenCreated
import cz.obrirel.sbrowser.extentions.launchWhenResumed
import cz.obrirel.sbrowser.games.GamesFragment
import cz.obrirel.sbrowser.games.GamesInterface
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.DefaultBrowserBottomSheet
import cz.obrirel.sbrowser.panels.fragment.ExternalLinkChecker
import cz.obrirel.sbrowser.panels.fragment.PanelDownloadListener
import cz.obrirel.sbrowser.panels.refaktor.IPanelContainer
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.BrowserWebHistoryItem
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserCookieHelper
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserErrorHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserExternalLinkHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserHistoryUpdater
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserJsDialogHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserLongClickResultHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserPageLoadingHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserProgressHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserSslStateHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserWebAuthHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserWindowOpener
import cz.obrirel.sbrowser.panels.refaktor.model.PanelPreference
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateRepository
import cz.obrirel.sbrowser.panels.refaktor.translator.BrowserTranslatorManager
import cz.obrirel.sbrowser.panels.refaktor.uiflow.IPanelFlowHandler
import cz.obrirel.sbrowser.panels.refaktor.uiflow.web.CompositeUrlHandler
import cz.obrirel.sbrowser.panels.refaktor.uiflow.web.IUrlHandler
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.phishing.PhishingHelper
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import cz.obrirel.sbrowser.synchro.autofill.AutofillApiImpl
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.ViewUtils

/**
 * This is the same key that init(panel, ...) writes into the saved state and initPanel reads back
 * as a literal.
 */
const val BUNDLE_URL = "PanelURL"

class PanelView(context: Context) : BrowserView(context), IPanelContainer, BrowserComponent {

    /**
     * When set and the WebView has no history to go back to, goBackward closes the panel and
     * reports the back press as consumed.
     */
    private var isAutoclosable = false
    /**
     * Set only when the panel is filled from a window-open message; the download callback uses it
     * to detect an empty pop-up.
     */
    private var isPopUp = false
    override var shouldExitWhenPressedBack: Boolean = false
    /**
     * -1 means no panel is bound yet; initHandlers is skipped while it holds this value.
     */
    private var _panelId = -1L
    private val lifecycleObserver = PanelLifecycleObserver()
    /**
     * Added to the WebView in initHandlers and set to null in softClose.
     */
    private var scrollListener: BrowserScrollListener? = BrowserScrollListener(obtainFragment(context))
    private var gamesListener: GamesFragment.OnGamesListener? = BaseGameListener()

    /**
     * The initializers above run first, so _panelId is still -1 here and init() does not create
     * handlers; the games interface becomes visible to page JavaScript as "sbrowser_games".
     */
    init {
        init()
        initCustomJsInterface()
    }

    /**
     * The cast throws if the context does not lead to an AppCompatActivity.
     */
    private val activity: AppCompatActivity
        get() = getContext().getActivity() as AppCompatActivity

    /**
     * Looked up by tag on every access; it is null while no PanelFragment is registered.
     */
    private val fragment: PanelFragment?
        get() = activity.supportFragmentManager.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG) as? PanelFragment

    /**
     * Throws when the fragment is absent, so every path that uses the flow handler needs the
     * fragment to exist.
     */
    private val panelFlowHandler: IPanelFlowHandler
        get() = fragment!!.flowHandler

    override val panelId: Long
        get() = _panelId

    val panelViewModel: PanelViewModel
        get() = obtainPanelViewModel(getContext())

    /**
     * Falls back to opaque grey when no icon state has been published yet.
     */
    override val color: Int
        get() = getCurrentIcon().value?.color ?: 0xffaaaaaa.toInt()

    private fun initCustomJsInterface() {
        val jsInterface = GamesInterface(getContext(), gamesListener)
        webView.addJavascriptInterface(jsInterface, "sbrowser_games")
    }

    /**
     * Construction order matters: historyUpdater must exist before the link handler and
     * pageLoadingHandler that take it, and urlHandler before windowOpener.
     */
    private fun initHandlers() {
        errorHandler = object : BrowserErrorHandler(this) {
            // A custom-URL click that asks for a new panel opens it as a child of this panel;
            // otherwise the default handling runs here.
            override fun onCustomUrlClick(url: String, newPanel: Boolean) {
                if (newPanel) {
                    this@PanelView.panelFlowHandler.addPanel(
                        url,
                        parentPanelId = this@PanelView.panelId
                    )
                } else {
                    super.onCustomUrlClick(url, false)
                }
            }

            override fun onBackToSafetyClicked() {
                // Prefers the fragment's navigation manager and falls back to WebView history when
                // that chain yields null, for example when there is no fragment.
                this@PanelView.fragment?.getNavigationManager()?.back() ?: this@PanelView.goBackward()
            }
        }

        progressHandler = BrowserProgressHandler(
            panelId,
            this,
            panelViewModel.panelRepository,
            panelViewModel.panelViewStateRepository,
            panelViewModel.liveScreenRepository
        )

        translatorManager = BrowserTranslatorManager(
            getContext(),
            panelId,
            webView,
            panelViewModel.panelViewStateRepository,
            fragment?.stats
        )

        cookieAnalyzer = BrowserCookieHelper(
            UserProvider.getUserProvider(getContext()),
            PersistentConfig.getInstance(getContext())
        )

        historyUpdater = BrowserHistoryUpdater(
            panelId,
            this,
            panelViewModel.panelRepository,
            panelViewModel.panelViewStateRepository
        )

        // A local copy, so the same instance goes to both the external link handler and the page
        // loading handler.
        val historyUpdater = this.historyUpdater

        urlHandler = CompositeUrlHandler(
            PhishingHelper.getInstance(),
            BrowserExternalLinkHandler(
                this,
                ExternalLinkChecker(getContext()),
                historyUpdater,
                panelViewModel
            )
        ).apply {
            // External URLs are delegated to the fragment's handler; see BrowserUrlHandler.
            externalUrlHandler = BrowserUrlHandler(obtainFragment(getContext()))
        }

        webAuthHandler = BrowserWebAuthHandler(
            this,
            panelFlowHandler
        )

        autofillApi = AutofillApiImpl(webView)

        pageLoadingHandler = BrowserPageLoadingHandler(
            panelId,
            this,
            panelViewModel.panelRepository,
            historyUpdater!!
        )

        windowOpener = BrowserWindowOpener(
            panelId,
            panelFlowHandler,
            urlHandler
        )

        sslStateListener = BrowserSslStateHandler(
            panelId,
            panelViewModel.panelViewStateRepository
        )

        panelDownLoadCallback = object : PanelDownloadListener.PanelDownloadCallback {

            override fun getActivity(): Activity = this@PanelView.activity

            // An empty pop-up is a pop-up panel whose current URL is an empty string; a null URL
            // does not count.
            override fun isEmptyPopupPanel(): Boolean =
                this@PanelView.isPopUp && getActualUrl().value?.isEmpty() == true

            override fun closeCurrentPanel() {
                this@PanelView.panelFlowHandler.closePanel()
            }
        }

        // Adds the listener only while it is non-null.
        scrollListener?.let(webView::addOnScrollListener)

        setWebViewLongClickHandler(WebViewLongClickHandler(
            BrowserLongClickResultHandler(
                activity,
                webView,
                panelId,
                panelViewModel.panelRepository,
                panelViewModel,
                fragment!!.readLaterRepository,
                fragment!!.browserDialogFacade
            )
        ))

        // JavaScript dialogs are routed through the panel view model's state notifier and
        // show-panel manager for this panel id.
        chromeClient.jsDialogHandler =
            BrowserJsDialogHandler(
                panelId,
                panelViewModel.panelStateNotifier,
                panelViewModel.showPanelManager
            )
    }

    /**
     * Returns silently without a lifecycle owner, which is why init() calls it only after the view
     * is attached.
     */
    fun initObservers() {
        val lifecycleOwner: LifecycleOwner = findViewTreeLifecycleOwner() ?: return

        // The view model streams are shared across panels, so every request carries a panel id and
        // requests for other panels are ignored; the triple is (panelId, url, typed).
        panelViewModel.loadUrl.observe(lifecycleOwner) { request ->
            if (panelId != request.first) {
                return@observe
            }
            loadUrl(request.second, request.third)
        }

        // The pair is (reload flag, panelId): true reloads, false stops loading.
        panelViewModel.reloadOrStop.observe(lifecycleOwner) { request ->
            if (panelId != request.second) {
                return@observe
            }
            if (request.first) {
                reload()
            } else {
                stopLoading()
            }
        }

        panelViewModel.configuration.observe(lifecycleOwner) { configuration ->
            onConfigurationChanged(configuration!!)
        }

        // Publishes each URL change as (panelId, (url, original URL or "")).
        getActualUrl().map { url -> Pair(panelId, Pair(url, getOriginalUrl() ?: "")) }.observe(
            lifecycleOwner,
            panelViewModel.panelRepository.url
        )

        getActualTitle().map { title -> Pair(panelId, title) }.observe(
            lifecycleOwner,
            panelViewModel.panelRepository.title
        )

        getCurrentIcon().map { iconState -> Pair(panelId, iconState.icon) }.observe(
            lifecycleOwner,
            panelViewModel.panelRepository.icon
        )

        getNavigationState().observe(lifecycleOwner) { state ->
            panelViewModel.panelViewStateRepository.onNavigationStateChanged(panelId, state!!)
        }

        chromeClient.sstRequest.observe(lifecycleOwner) {
            panelViewModel.panelViewStateRepository.showSstRequest(panelId)
        }

        chromeClient.isFullscreenPlayback.observe(lifecycleOwner) { isFullscreen ->
            panelViewModel.panelViewStateRepository.isFullScreenVideo(panelId, isFullscreen!!)
        }

        // Find results are tagged with this panel's id before they reach the shared repository.
        getFindResult().map { result -> Pair(panelId, result) }.observe(lifecycleOwner) { result ->
            panelViewModel.panelViewStateRepository.onFindResultReceived(result!!)
        }

        // first: report the crash, second: close the panel
        getWebviewCrash().observe(lifecycleOwner) { crash ->
            if (crash.first) {
                // The two flags are independent, so one crash can be reported, close the panel, or
                // both.
                panelViewModel.panelViewStateRepository.onWebviewCrash(crash)
            }
            if (crash.second) {
                panelViewModel.closePanel(null)
            }
        }
    }

    /**
     * Before the panel is hidden, a live-screen snapshot is taken while the WebView is still
     * running; the translator and error handler are then reset.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility != View.VISIBLE) {
            updateLiveScreen()
            pauseWebViewInternal()
            translatorManager?.translatorReset(true)
            errorHandler.cancel()
        } else {
            // Becoming visible resumes the WebView only if this panel is the active, non-hidden
            // one.
            resumeWebViewInternal()
            errorHandler.reloadWhenRestored()
        }
    }

    /**
     * Restores from saved state if possible; otherwise loads the given URL, adopts a pop-up window
     * message, or publishes an empty URL.
     */
    fun initPanel(url: String?, isTyped: Boolean, savedInstanceState: Bundle?, resultMsg: Message?, shouldLoadUrlAfterRestore: Boolean) {
        var wasRestored = false
        this.typed = isTyped

        if (savedInstanceState != null) {
            // restoreState returns null when restoring fails, in which case the fresh-load branch
            // below runs.
            if (webView.restoreState(savedInstanceState) != null) {
                wasRestored = true
                val url = savedInstanceState.getString("PanelURL", "")
                // Reloads the saved URL only when it is non-empty and differs from the restored
                // page.
                if (url.length > 0 && url != webView.url) {
                    loadUrl(url)
                }
            }
            // The bundle is cleared so the same saved state is not applied again.
            savedInstanceState.clear()
            // A restored home page is loaded fresh from the current home page URL.
            if (Utils.isHomepage(webView.url)) {
                webView.loadUrl(SeznamSoftware.getHomePageUrl(getContext()))
            }
        }

        if (!wasRestored) {
            if (!TextUtils.isEmpty(url)) {
                loadUrl(url!!, isTyped)
            } else if (resultMsg != null) {
                // Pop-up window requested by another page
                (resultMsg.obj as WebView.WebViewTransport).webView = webView
                resultMsg.sendToTarget()
                isPopUp = true
            } else {
                val pair = Pair("", "")
                // Publishes an empty URL so the repository records a blank panel.
                panelViewModel.panelRepository.url.onChanged(Pair(panelId, pair))
            }
        } else {
            if (shouldLoadUrlAfterRestore) {
                // Throws if url is null while reloading after restore is requested.
                loadUrl(url!!, isTyped)
            }
            // Posted, so the URL is published after the current message, once the restore has been
            // processed.
            post {
                if (!TextUtils.isEmpty(url)) {
                    panelViewModel.panelRepository.url.onChanged(Pair(panelId, Pair(url!!, "")))
                }
            }
        }
        Timber.d("PanelCachingRepository, initPanel, wasRestored $wasRestored $savedInstanceState")
    }

    /**
     * Binds the id before creating handlers; geolocation stays off for anonymous panels.
     */
    fun initPopUp(panel: Panel, resultMsg: Message?) {
        _panelId = panel.id
        webView.settings.setGeolocationEnabled(!panel.isAnonymous)
        initHandlers()
        initPanel(panel.url, false, null, resultMsg, panel.shouldLoadUrlAfterRestore)
    }

    private fun pauseWebViewInternal() {
        webView.onPause()
    }

    // Resumes only the currently shown panel and only while the panel is not hidden
    private fun resumeWebViewInternal() {
        // With no fragment or current panel the active id is 0, so any panel with another id stays
        // paused.
        val activePanelId = fragment?.currentPanelView?.panelId ?: 0L
        if (panelId == activePanelId) {
            // A null hidden state counts as not hidden.
            if (fragment?.isPanelHidden()?.value != true) {
                webView.onResume()
            }
        }
    }

    fun showDefaultBrowserPromo(newPanelId: Long) {
        val persistentConfig = PersistentConfig.getInstance(getContext())
        // Runs at most once: for example, panel id 9 does nothing and keeps the flag, while id 10
        // acts and clears it.
        if (persistentConfig.isFirstRunForDefaultBrowserDialog && 10L <= newPanelId) {
            // A tablet where another browser is the default shows the bottom sheet now; every
            // other case only flags the promo to be shown later.
            if (ActionBarConfig.isTablet(getContext()) && !Utils.isOurAppDefault(getContext())) {
                val dialog = DefaultBrowserBottomSheet()
                getContext().getActivity()?.supportFragmentManager?.let {
                    dialog.show(it, "DefaultBrowserBottomSheet")
                }
            } else {
                persistentConfig.setShowDefaultBrowserPromo(true)
            }
            persistentConfig.setFirstRunForDefaultBrowserDialog(false)
        }
    }

    private fun updateLiveScreen() {
        // No snapshot is saved on 10-inch tablets.
        if (ViewUtils.isDeviceTablet10(getContext())) {
            return
        }
        val liveScreenRepo = panelViewModel.liveScreenRepository
        liveScreenRepo.saveLiveScreen(safeUrl, panelId, webView, errorHandler.isErrorShown.value?.first)
    }

    fun bind(shouldExitWhenPressedBack: Boolean, isAutoclosable: Boolean) {
        this.shouldExitWhenPressedBack = shouldExitWhenPressedBack
        this.isAutoclosable = isAutoclosable
    }

    /**
     * State is saved only when a type is given; lifecycle destruction passes null because onPause
     * has already saved LIFECYCLE state.
     */
    fun close(type: PanelStateRepository.Type? = null) {
        type?.let {
            panelViewModel.panelStateRepository.saveState(panelId, saveState(), type)
        }
        destroyWebView()
        softClose()
    }

    /**
     * Leaves the WebView alive and detaches handlers, listeners, the result launcher and the
     * lifecycle observer.
     */
    fun softClose() {
        destroyHandlers()
        scrollListener = null
        gamesListener = null
        chromeClient.activityResultLauncher = null
        fragment?.let {
            lifecycleObserver.unregisterLifecycle(it.lifecycle)
        }
    }

    fun updateNavigationState() {
        webViewClient.updateNavigationState(webView)
    }

    /**
     * WebView history comes first. shouldExitWhenPressedBack is checked before isAutoclosable, so
     * when both are set the panel closes and false is returned.
     */
    override fun goBackward(): Boolean {
        val goedBack = super.goBackward()
        if (goedBack) {
            return goedBack
        }

        if (shouldExitWhenPressedBack) {
            val panel = panelViewModel.panelRepository.findPanelById(panelId)
            panelFlowHandler.closePanel(panel, true, false)
            return false
        }

        if (isAutoclosable) {
            val panel = panelViewModel.panelRepository.findPanelById(panelId)
            panelFlowHandler.closePanel(panel, true)
            return true
        }

        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * When porn detection is turned off for a temporarily anonymous panel, its porn flag is
     * cleared and geolocation is enabled again.
     */
    override fun updatePreference(preference: PanelPreference) {
        super.updatePreference(preference)
        val panel = panelViewModel.panelRepository.findPanelById(panelId)

        if (panel != null && !preference.pornDetectionEnabled && panel.isTempAnonymous) {
            panelViewModel.panelRepository.isPorn.onChanged(Pair(panelId, false))
            webView.settings.setGeolocationEnabled(true)
        }
    }

    /**
     * The passed callbacks are ignored; item clicks and actions are routed through the panel flow
     * handler.
     */
    override fun showBrowserHistory(
        anchor: View,
        goBack: Boolean,
        onItemClicked: (BrowserWebHistoryItem) -> Unit,
        onActionClicked: ((Int) -> Unit)?
    ) {
        super.showBrowserHistory(
            anchor, goBack,
            { item -> panelFlowHandler.goBackOrForward(item.backForwardStep) },
            { action: Int ->
                if (action == R.string.panels_empty_panel) {
                    panelFlowHandler.addEmptyPanel()
                } else {
                    stopLoading()
                    panelFlowHandler.closePanel(null, goBack, !shouldExitWhenPressedBack)
                    // Going back on a panel that exits on back also closes the main navigation.
                    if (goBack && shouldExitWhenPressedBack) {
                        (activity as? MainActivity)?.navigationManager?.close(null)
                    }
                }
            }
        )
    }

    /**
     * Called from the constructor. It follows the fragment's hidden state, registers the
     * fragment's result launcher once the fragment is created, and observes the fragment's
     * lifecycle.
     */
    fun init() {
        fragment?.let { panelFragment ->
            panelFragment.isPanelHidden().observe(panelFragment.viewLifecycleOwner) { hidden ->
                if (hidden) {
                    pauseWebViewInternal()
                } else {
                    resumeWebViewInternal()
                }
            }

            panelFragment.launchWhenCreated {
                panelFragment.activityResultLauncher?.let { registerResultLauncher(it) }
            }

            lifecycleObserver.registerLifecycle(panelFragment.lifecycle)
        }

        // Observers need the view-tree lifecycle owner, which exists only after the view is
        // attached.
        doOnAttach {
            initObservers()
        }

        if (panelId != -1L) {
            initHandlers()
        }
    }

    /**
     * The id is set before initHandlers, since the handlers capture it. Loading waits for attach
     * and the resumed state, and the panel URL is written into the saved state so initPanel can
     * compare it with the restored page.
     */
    fun init(panel: Panel, isTyped: Boolean, savedState: Bundle?) {
        _panelId = panel.id
        webView.settings.setGeolocationEnabled(!panel.isAnonymous)
        fragment?.config?.setUserAgent(webView.settings.userAgentString)
        initHandlers()
        doOnAttach {
            findViewTreeLifecycleOwner()?.launchWhenResumed {
                savedState?.putString("PanelURL", panel.url)
                initPanel(panel.url, isTyped, savedState, null, panel.shouldLoadUrlAfterRestore)
            }
            // The promo check runs on attach without waiting for the resumed state.
            showDefaultBrowserPromo(panel.id)
        }
    }

    /**
     * Every callback acts only on tablets; isTablet is read once, when the listener is created.
     */
    inner class BaseGameListener : GamesFragment.OnGamesListener {

        val isTablet: Boolean = ActionBarConfig.isTablet(getContext())

        override fun onTerminateApp() {
            if (!isTablet) return
            // Closing is posted to the WebView's message queue instead of running inline.
            webView.post { panelFlowHandler.closePanel() }
        }

        override fun onGamesExit() {
            if (!isTablet) return
            webView.post { panelFlowHandler.closePanel() }
        }

        override fun onGamesPlay(url: String, screenName: String) {
            if (!isTablet) return
            loadUrl(url)
        }
    }

    /**
     * Adds this panel's id to scroll events before forwarding them to the fragment's listener;
     * reaching the top is ignored.
     */
    inner class BrowserScrollListener(private val panelFragment: PanelFragment) : OnScrollListener {

        override fun onScroll(scrollX: Int, scrollY: Int, deltaX: Int, deltaY: Int) {
            panelFragment.panelScrollListener?.onScroll(panelId, deltaY)
        }

        override fun onScrollStateChanged(state: OnScrollListener.ScrollState?) {
            panelFragment.panelScrollListener?.onScrollStateChanged(panelId, state)
        }

        override fun onBottomReached() {
            panelFragment.panelScrollListener?.onBottomReached(webView)
        }

        override fun onTopReached() {}
    }

    inner class BrowserUrlHandler(private val panelFragment: PanelFragment) : IUrlHandler {

        override fun shouldOverrideUrlLoading(view: WebView, urlOrig: String?, isTyped: Boolean, isPopUp: Boolean): Boolean {
            // With no fragment handler this returns false, so the WebView loads the URL itself.
            return panelFragment.externalUrlHandler?.shouldOverrideUrlLoading(view, urlOrig, isTyped, isPopUp) ?: false
        }
    }

    /**
     * Pauses and saves the panel when the fragment pauses, resumes it afterwards, and closes the
     * panel on destroy.
     */
    inner class PanelLifecycleObserver : DefaultLifecycleObserver {

        /**
         * Resume runs only after a pause has been seen, so the first onResume does not resume the
         * WebView.
         */
        private var isPaused = false

        override fun onResume(owner: LifecycleOwner) {
            // During fullscreen playback the WebView is not resumed here; preferences are reloaded
            // on every resume.
            if (isPaused && !isFullscreenPlayback()) {
                resumeWebViewInternal()
            }
            updatePreference(PanelPreference.get(PersistentConfig.getInstance(getContext())))
            isPaused = false
        }

        override fun onPause(owner: LifecycleOwner) {
            pauseWebViewInternal()
            if (isFullscreenPlayback()) {
                // Fullscreen video is exited before the state is saved.
                chromeClient.onHideCustomView()
            }
            panelViewModel.panelStateRepository.saveState(
                panelId,
                saveState(),
                PanelStateRepository.Type.LIFECYCLE
            )
            isPaused = true
        }

        override fun onDestroy(owner: LifecycleOwner) {
            close(null)
        }

        fun registerLifecycle(lifecycle: Lifecycle) {
            lifecycle.addObserver(this)
        }

        fun unregisterLifecycle(lifecycle: Lifecycle) {
            lifecycle.removeObserver(this)
        }
    }
}
