/*
 * PreviewView is a FrameLayout that shows a web page in a preview. It has a compact address bar,
 * translator controls and a bottom navigation bar; the navigation bar is added to the surrounding
 * CoordinatorLayout rather than to this view. The constructor inflates the layout and builds the
 * navigation bar. It then wires every BrowserView handler in initPanel, and only once the view is
 * attached does it start the observers and load the first URL, because both need the view-tree
 * lifecycle owner. User actions leave through PreviewCallback as PreviewAction values. Panel-level
 * requests go through PreviewPanelActionListener, which either acts on the embedded BrowserView or
 * forwards to externalActionListener or PanelViewModel. Keyboard, scroll and behavior-offset
 * callbacks move the navigation bar and change the container's bottom padding, and
 * isNavigationBarVisible reads that padding back.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.ActivityResultCaller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.doOnAttach
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.google.android.material.snackbar.Snackbar

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.browser.BrowserSettings
import cz.obrirel.sbrowser.browser.OnScrollListener
import cz.obrirel.sbrowser.browser.WebViewLongClickHandler
import cz.obrirel.sbrowser.extentions.launchWhenResumed
import cz.obrirel.sbrowser.extentions.launchWhenStarted
import cz.obrirel.sbrowser.extentions.setSecuredContent
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel
import cz.obrirel.sbrowser.helper.KeyboardDetector
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.ClosedPanel
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.panels.PanelSource
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.TranslatorSnackBar
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchView
import cz.obrirel.sbrowser.panels.refaktor.dialog.BrowserDialogFacade
import cz.obrirel.sbrowser.panels.refaktor.dialog.LightDialogFacade
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserCookieHelper
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserWebAuthHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.ErrorHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.WindowOpener
import cz.obrirel.sbrowser.panels.refaktor.handlers.base.BaseHistoryUpdater
import cz.obrirel.sbrowser.panels.refaktor.handlers.base.BaseLongClickResultHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.base.BaseProgressHandler
import cz.obrirel.sbrowser.panels.refaktor.intent.IBrowserIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.model.PanelNavigationState
import cz.obrirel.sbrowser.panels.refaktor.model.PanelPreference
import cz.obrirel.sbrowser.panels.refaktor.preview.bahevior.BottomNavigationBaseBehavior
import cz.obrirel.sbrowser.panels.refaktor.preview.bahevior.BottomNavigationOffsetListener
import cz.obrirel.sbrowser.panels.refaktor.preview.bottombar.PanelPreviewBottomBar
import cz.obrirel.sbrowser.panels.refaktor.translator.PageTranslationState
import cz.obrirel.sbrowser.panels.refaktor.translator.TranslatorListener
import cz.obrirel.sbrowser.panels.refaktor.translator.TranslatorManager
import cz.obrirel.sbrowser.panels.refaktor.translator.WordTranslationState
import cz.obrirel.sbrowser.panels.refaktor.uiflow.web.CompositeUrlHandler
import cz.obrirel.sbrowser.panels.refaktor.uiflow.web.IUrlHandler
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserListener
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.BrowserViewModel
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.phishing.PhishingHelper
import cz.obrirel.sbrowser.popup.SslErrorPopup
import cz.obrirel.sbrowser.popup.TranslatorWordPopup
import cz.obrirel.sbrowser.popup.base.BetterPopupWindow
import cz.obrirel.sbrowser.ssl.SslErrorActionListener
import cz.obrirel.sbrowser.ssl.SslStateListener
import cz.obrirel.sbrowser.synchro.autofill.AutofillApiImpl
import cz.obrirel.sbrowser.translator.TranslatorButton
import cz.obrirel.sbrowser.uiflow.CompositeFlowHandler
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.BrowserSnackbar

import kotlinx.coroutines.CoroutineScope

import kotlin.math.max

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources

/**
 * The lint check is suppressed because this view is built only in code through this constructor
 * and lacks the standard View constructors used for XML inflation.
 */
@SuppressLint("ViewConstructor")
open class PreviewView(
    private val context: Context,
    val caller: ActivityResultCaller,
    val actionListener: PreviewCallback,
    val state: PreviewState,
    val viewModel: BrowserViewModel,
    val readLaterViewModel: ReadLaterViewModel,
    val coordinatedLayout: CoordinatorLayout,
    val bottomBarBehavior: BottomNavigationBaseBehavior<FrameLayout>,
    val flowHandler: CompositeFlowHandler?
) : FrameLayout(context), KeyboardDetector.KeyboardListener {

    /**
     * When set, getPanelAction sends addPanel, addPanelBackground and addPopupPanel to this
     * listener instead of the activity's PanelViewModel.
     */
    var externalActionListener: PanelActionListener? = null
    /**
     * Asked first by the wrapper handler that initPanel installs; if it overrides a URL, the
     * preview usually auto-dismisses.
     */
    var externalUrlHandler: IUrlHandler? = null

    val panelView: BrowserView
    private val translateIcon: TranslatorButton
    private val urlView: TextView
    private val sslIcon: ImageView
    private val view: View
    val addressBar: View
    val panelViewContainer: FrameLayout
    private val translateSnack: TranslatorSnackBar

    /**
     * Assigned once in initNavigationBar during init; the bar is a child of coordinatedLayout, not
     * of this view.
     */
    lateinit var navigationBar: PanelPreviewBottomBar
        private set
    /**
     * Installed as bottomBarBehavior's listener in createNavigationBar so that the container
     * padding follows the bar's offset.
     */
    private val offsetListener = InsetOffsetCompensator()
    val panelActionListener = PreviewPanelActionListener()
    /**
     * showNavigationBar treats a null detector the same as a visible keyboard and hides the bar.
     */
    private var keyboardDetector: KeyboardDetector? = null
    /**
     * Non-null while a menu popup is open; this blocks a second popup until the dismiss listener
     * clears it.
     */
    private var menu: PreviewMenuPopup? = null
    /**
     * Property initializers run top to bottom, so this can take panelActionListener only because
     * that field is declared above it.
     */
    val panelTranslatorListener = PreviewTranslatorListener(panelActionListener)

    /**
     * Lazy, so it is first created when initPanel passes it to the CompositeUrlHandler.
     */
    val externalLinkHandler by lazy { PreviewExternalLinkHandler(context, panelActionListener) }
    /**
     * Null when the hosting activity is not a FragmentActivity; in that case the porn-mode popup
     * in PreviewHistoryUpdater is simply skipped.
     */
    private val previewDialogFacade by lazy { (context.getActivity() as? FragmentActivity)?.let { PreviewDialogFacade(it) } }

    /**
     * Starts at -1, meaning no count is known yet. The collector in initObservers forces the
     * address bar visible when the value is 1 in a primary preview.
     */
    internal val _pageScreenCount = MutableLiveData(-1)
    val pageScreenCount: LiveData<Int>
        get() = _pageScreenCount

    /**
     * Read from resources on each access; it is both the navigation bar height and the padding
     * that isNavigationBarVisible compares against.
     */
    val bottomBarHeight: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.panel_preview_bottom_bar_height)

    /**
     * The order matters: views must be found before initPanel uses them, and initNavigationBar
     * must assign navigationBar before any handler can touch it.
     */
    init {
        view = inflate(context, R.layout.preview_view, this)
        addressBar = view.findViewById<View>(R.id.preview_ab).apply {
            setOnClickListener(::onAddressBarClicked)
        }
        sslIcon = addressBar.findViewById(R.id.preview_ssl_icon)
        translateIcon = addressBar.findViewById<TranslatorButton>(R.id.preview_translate_icon).apply {
            setOnClickListener(::onTranslateClicked)
        }
        urlView = addressBar.findViewById(R.id.preview_url)

        panelViewContainer = view.findViewById(R.id.preview_container)
        panelView = view.findViewById(R.id.preview_webview)
        translateSnack = view.findViewById<TranslatorSnackBar>(R.id.preview_translate_snack).apply {
            canShow = true
        }

        keyboardDetector = KeyboardDetector(view).apply {
            setKeyboardListener(this@PreviewView)
        }

        initNavigationBar()
        initPanel()

        // findViewTreeLifecycleOwner returns null before attachment, and both calls return early
        // without an owner, so they are deferred until doOnAttach.
        if (isAttachedToWindow) {
            initObservers()
            loadInitUrl(state.popupResultMessageForSetup)
        } else {
            doOnAttach {
                initObservers()
                loadInitUrl(state.popupResultMessageForSetup)
            }
        }
    }

    /**
     * The SSL icon is visible only in the SSL-error state set by the listener in initPanel, so
     * clicks elsewhere on the bar do nothing.
     */
    private fun onAddressBarClicked(view: View) {
        if (sslIcon.isVisible) {
            panelView.showSllInfo()
        }
    }

    private fun onTranslateClicked(view: View) {
        panelView.translatorManager?.translate()
    }

    /**
     * Resets the activity's status bar color before dismissing. The analytics event is sent only
     * when the preview sits over the native homepage.
     */
    private fun onHomeIconClicked(homeIcon: ImageButton, view: View) {
        homeIcon.context?.getActivity()?.window?.statusBarColor = homeIcon.context.getColor(R.color.base_1)
        if (state.overNativeHp) {
            Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_BB_CLICK.addParam("source", "preview"))
        }
        actionListener.onAction(PreviewAction.Dismiss(false, "click"))
    }

    private fun onBackClicked(view: View) {
        actionListener.onAction(PreviewAction.GoBack())
        Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_PREVIEW_BACK_CLICK)
    }

    /**
     * Returning true consumes the long press, so no click follows it; the history list opens in
     * the back direction.
     */
    private fun onBackLongClicked(view: View): Boolean {
        showBrowserHistory(view, true)
        return true
    }

    private fun onForwardClicked(view: View) {
        panelActionListener.goForward()
        Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_PREVIEW_FORWARD_CLICK)
    }

    private fun onForwardLongClicked(view: View): Boolean {
        showBrowserHistory(view, false)
        return true
    }

    /**
     * The current URL's read-later entry is looked up so that the popup knows whether the page is
     * already saved.
     */
    private fun onMenuClicked(bottomBar: PanelPreviewBottomBar, view: View) {
        if (menu != null) return

        val readLaterItem = readLaterViewModel.find(panelView.getActualUrl().value)
        val popup = PreviewMenuPopup(panelActionListener, panelView, flowHandler, readLaterItem != null, bottomBar.menuIcon)
        popup.setOnDismissListener { onMenuDismissed() }
        popup.show(0, ::onMenuAction)
        Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_PREVIEW_MENU_CLICK)

        menu = popup
    }

    private fun onMenuDismissed() {
        menu = null
    }

    /**
     * Keys come from the popup and mix a drawable id with a menu item id; any other key is
     * ignored.
     */
    private fun onMenuAction(actionKey: Int) {
        when (actionKey) {
            R.drawable.ic_3_person -> actionListener.onAction(PreviewAction.Dismiss(false, "newTab"))
            // Toggles read-later: an existing entry is deleted, otherwise a new one is inserted.
            // The "set" analytics parameter is true only when an entry was added.
            R.id.several_panels_menu_read_it_later -> {
                // Without a URL nothing is toggled and no event is logged.
                val url = panelView.webView.url ?: return
                val remove = readLaterViewModel.find(url)?.also {
                    readLaterViewModel.delete(it, false)
                } != null
                if (!remove) {
                    readLaterViewModel.insert(panelView.webView.title, url)
                }
                val event = AnalyticsEvent.EVENT_NATIVE_HP_READ_LATER
                    .addParam("method", "preview")
                    .addParam("url", url)
                    .addParam("title", panelView.webView.title)
                    .addParam("host", Utils.urlToDomain(url, false))
                    .addParam("set", !remove)
                Analytics.logEvent(event)
            }
        }
    }

    /**
     * Both observers are bound to the view's lifecycle owner and are skipped entirely if none is
     * found.
     */
    fun initObservers() {
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: return
        lifecycleOwner.launchWhenStarted {
            _pageScreenCount.asFlow().collect {
                // When second previews are disabled, screen-count changes never touch the address
                // bar.
                if (!state.canShowSecondPreview) return@collect
                // Example: a count of 1 in a primary preview gives forceShow true, so the bar
                // appears even on the original domain.
                updateAddressBar(panelView.getActualUrl().value, !state.isSecondPanelPreview && it == 1)
            }
        }

        viewModel.urlToLoad.observe(lifecycleOwner) { loadUrl ->
            val url = loadUrl.loadUrl ?: state.url
            // This sentinel string triggers a reload of the current page instead of a navigation.
            if ("app:reload_hp_if_on_top" == url) {
                panelActionListener.reload()
            } else {
                // The load waits until the owner is resumed, so a request received in the
                // background runs later.
                lifecycleOwner.launchWhenResumed {
                    panelActionListener.loadUrl(url)
                }
            }
        }
    }

    /**
     * The padding equals the bar height only after showNavigationBar(true) with the keyboard
     * hidden. InsetOffsetCompensator can set intermediate values, and for those this returns
     * false.
     */
    fun isNavigationBarVisible(): Boolean = panelViewContainer.paddingBottom == bottomBarHeight

    /**
     * The home icon shows the homepage selector only over the native homepage in a primary
     * preview, otherwise a close icon. Back and forward start disabled and invisible until
     * updateNavigationIcons runs.
     */
    private fun initNavigationBar() {
        navigationBar = createNavigationBar().also(coordinatedLayout::addView)
        navigationBar.apply {
            homeIcon.setImageDrawable(
                AppCompatResources.getDrawable(
                    homeIcon.context,
                    if (state.overNativeHp && !state.isSecondPanelPreview) R.drawable.selector_bottom_bar_item_homepage
                    else R.drawable.ic_3_bottom_bar_panel_close
                )
            )
            homeIcon.setOnClickListener { onHomeIconClicked(homeIcon, it) }
            backView?.apply {
                isEnabled = false
                visibility = INVISIBLE
                setOnClickListener(::onBackClicked)
                setOnLongClickListener(::onBackLongClicked)
            }
            forwardView?.apply {
                isEnabled = false
                visibility = INVISIBLE
                setOnClickListener(::onForwardClicked)
                setOnLongClickListener(::onForwardLongClicked)
            }
            menuIcon?.setOnClickListener { onMenuClicked(this, it) }
        }
    }

    /**
     * Open so that subclasses can change the wiring. The order matters: the URL handler is set
     * before the window opener reads urlHandler, and the error handler exists before the progress
     * handler reads errorHandler.
     */
    open fun initPanel() {
        panelView.apply {
            setHistoryUpdater(PreviewHistoryUpdater(this))
            setBrowserListener(PreviewListener())
            setCookieAnalyzer(BrowserCookieHelper(UserProvider.getUserProvider(context), PersistentConfig.getInstance(context)))
            setUrlHandler(
                CompositeUrlHandler(PhishingHelper.getInstance(), externalLinkHandler, state.isUrlSafe).apply {
                    this.externalUrlHandler = (object : IUrlHandler {
                        override fun shouldOverrideUrlLoading(view: WebView, urlOrig: String?, isTyped: Boolean, isPopUp: Boolean): Boolean {
                            val override = this@PreviewView.externalUrlHandler?.shouldOverrideUrlLoading(view, urlOrig, isTyped, isPopUp) ?: false
                            if (override) {
                                // The preview stays open only when second previews are disabled
                                // and the hook reports a login page. Example: canShowSecondPreview
                                // false and checkLoginPage true means no AutoDismiss.
                                if (state.canShowSecondPreview || this@PreviewView.externalUrlHandler?.checkLoginPage(urlOrig) != true) {
                                    actionListener.onAction(PreviewAction.AutoDismiss())
                                }
                            }
                            return override
                        }
                    })
                }
            )
            // The opener gets the composite handler just installed, so new-window URLs pass the
            // same phishing and external-link checks.
            val opener = PreviewWindowOpener(
                context.getActivity() as FragmentActivity, actionListener, panelActionListener, urlHandler, flowHandler, state.isSecondPanelPreview
            ).apply {
                setWindowOpener(this)
                setWebAuthHandler(BrowserWebAuthHandler(panelView, object : SslErrorPopup.SslErrorPopupPresenter {
                    override fun showSslInfo(listener: SslErrorActionListener?) {
                        panelView.showSllInfo(listener)
                    }
                }))
            }

            setAutofillApi(AutofillApiImpl(webView))

            setTranslatorManager(PreviewTranslatorManager(context, webView, panelTranslatorListener))

            val longClickHandler = PreviewLongClickHandler(context.getActivity()!!, webView, panelActionListener)
            setWebViewLongClickHandler(WebViewLongClickHandler(longClickHandler))

            // The error handler receives the window opener and this view, so error handling can
            // open windows and reach the preview.
            setErrorHandler(PreviewErrorHandler(panelView, this@PreviewView, opener))
            setProgressHandler(PreviewProgressHandler(view.findViewById(R.id.preview_progress), errorHandler))

            // The icon shows only for SearchView.SSL_ERROR, but the given resource is set as its
            // image in every case.
            setSslStateListener(object : SslStateListener {
                override fun onSslStateChanged(sslIcon: Int) {
                    if (sslIcon == SearchView.SSL_ERROR) {
                        this@PreviewView.sslIcon.visibility = View.VISIBLE
                    } else {
                        this@PreviewView.sslIcon.visibility = View.GONE
                    }
                    this@PreviewView.sslIcon.setImageResource(sslIcon)
                }
            })

            // ActivityResult launchers must be registered before the caller reaches STARTED;
            // because this runs from the constructor, the preview must be built early enough.
            registerResultCaller(caller)
            // Activity results launched for downloads are handed back to the BrowserView's
            // download callback.
            registerResultLauncher(caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                panelView.callDownloadResultCallback(result)
            })
            updatePreference(PanelPreference.get(PersistentConfig.getInstance(context)))
            webView.apply {
                // Multiple-window support makes new-window requests reach the window opener
                // instead of loading in place.
                settings.setSupportMultipleWindows(true)
                shouldSearchForSwipeToRefresh = state.hasSwipeToRefresh
                viewSizeScrollRangeOffset = 0
                addOnScrollListener(PanelPreviewScrollListener())
                // The base color stays until loading reaches 100, when PreviewProgressHandler
                // switches the background to white.
                setBackgroundColor(context.getColor(R.color.base_1))
            }
        }
    }

    /**
     * With a goToProperty, a generated URL is requested through the view model (the email service
     * first switches to an email user agent); otherwise the load waits until the owner is resumed.
     */
    open fun loadInitUrl(popupMessage: Message? = null) {
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: return
        if (state.goToProperty != null) {
            if (state.goToProperty.goToService == "email") {
                BrowserSettings.setUserAgent(panelView.webView, BrowserSettings.createEmailUserAgent(context, false))
            }
            viewModel.goToGeneratedUrl(state.goToProperty.goToUser, state.goToProperty.goToService, state.url, false, false)
        } else {
            lifecycleOwner.launchWhenResumed {
                // A popup message gets this preview's web view through its transport; otherwise the
                // URL loads with the headers the preview was opened with.
                (popupMessage?.obj as? WebView.WebViewTransport)?.let {
                    it.webView = panelView.webView
                    popupMessage.sendToTarget()
                } ?: panelActionListener.loadUrl(state.url, additionalHeaders = state.initAdditionalHeaders)
            }
        }
    }

    /**
     * Only the second preview, or a preview with no second preview visible, reacts, so one preview
     * handles each keyboard change. Hiding the keyboard also clears web view focus.
     */
    override fun onKeyboardShown(isShown: Boolean) {
        if (state.isSecondPanelPreview ||
            !IPreviewFragment.isSecondPreviewVisible((context.getActivity() as? FragmentActivity)?.supportFragmentManager!!)
        ) {
            actionListener.onAction(PreviewAction.OnKeyboardShown(isShown))
            showNavigationBar(!isShown)
            if(!isShown) {
                panelView.webView.clearFocus()
            }
        }
    }

    /**
     * The pair is the bar's translationY and the container's bottom padding. Example with a 56 px
     * bar: show with the keyboard hidden gives (0, 56); any other case gives (56, 0), pushing the
     * bar below the edge and letting the content fill the space.
     */
    fun showNavigationBar(show: Boolean) {
        val (bottomNavigationY, panePaddingBottom) =
            if (show && keyboardDetector != null && !keyboardDetector!!.isKeyboardShown) {
                0f to (bottomBarHeight * 1f)
            } else {
                (bottomBarHeight * 1f) to 0f
            }
        navigationBar.translationY = bottomNavigationY
        panelViewContainer.setPadding(
            panelViewContainer.paddingLeft, panelViewContainer.paddingTop,
            panelViewContainer.paddingRight, panePaddingBottom.toInt()
        )
    }

    /**
     * Open. A null URL is ignored unless forced, and a forced null URL falls back to state.url.
     */
    open fun updateAddressBar(url: String?, forceShow: Boolean = false) {
        if (url == null && !forceShow) return

        val urlString = Utils.getDomainFromUrl(url ?: state.url)
        // The bar stays hidden while the page's domain string from Utils.getDomainFromUrl equals
        // the initial URL's domain string, unless it is forced.
        val show = forceShow || (urlString != Utils.getDomainFromUrl(state.url))
        addressBar.visibility = if (show) {
            urlView.text = urlString
            VISIBLE
        } else {
            GONE
        }
    }

    /**
     * The parameter shadows the view's state property. Back follows canGoBack for both enabled and
     * clickable, and forward is only enabled or disabled.
     */
    fun updateNavigationIcons(state: PanelNavigationState) {
        if (state.canGoBack) {
            navigationBar.backView.isEnabled = true
        } else {
            navigationBar.backView.isEnabled = false
        }
        if (state.canGoBack) {
            navigationBar.backView.isClickable = true
        } else {
            navigationBar.backView.isClickable = false
        }
        if (state.canGoForward) {
            navigationBar.forwardView.isEnabled = true
        } else {
            navigationBar.forwardView.isEnabled = false
        }
        // Both arrows are shown or hidden together, so one can stay visible but disabled beside an
        // enabled one.
        val visibility = if (state.canGoBack || state.canGoForward)
            View.VISIBLE else View.INVISIBLE

        navigationBar.apply {
            forwardView.visibility = visibility
            backView.visibility = visibility
        }
    }

    /**
     * Used by the translator listener: the address bar is forced when translation is enabled, in a
     * second preview, or in the email module.
     */
    fun forceShowAddressBar(translatorState: PageTranslationState?): Boolean {
        val enabled = translatorState?.translatorEnabled ?: false
        return enabled || state.isSecondPanelPreview || state.module == AppModule.EMAIL
    }

    /**
     * Only swipes are forwarded; input focus and touch-down events are ignored.
     */
    inner class PreviewListener : BrowserListener {
        override fun onSwipeDetected(isScrollablePage: Boolean) {
            actionListener.onAction(PreviewAction.SwipeDetected(isScrollablePage))
        }

        override fun onInputFocused(type: String) {
        }

        override fun onTouchDown(horizontal: Boolean, vertical: Boolean) {
        }
    }


    /**
     * Padding equals the hidden part of the bar. Example: maxOffset 56 and currentOffset 20 give a
     * bottom padding of 36.
     */
    inner class InsetOffsetCompensator : BottomNavigationOffsetListener {
        override fun onOffsetChanged(maxOffset: Int, currentOffset: Int) {
            panelViewContainer.apply {
                val compensated = maxOffset - currentOffset
                setPadding(paddingLeft, paddingTop, paddingRight, compensated)
            }
        }
    }

    /**
     * Heights are read when the dialog asks for them, so they reflect the bars' current layout.
     */
    inner class PreviewDialogFacade(activity: FragmentActivity) : LightDialogFacade(activity) {
        override val addressBarHeight: Int
            get() = addressBar.height

        override val bottomBarHeight: Int
            get() = navigationBar.height
    }

    /**
     * Navigation calls act directly on the embedded BrowserView, panel creation is forwarded, and
     * several members are no-ops. Each returned -1 is a fixed value, not a real panel id.
     */
    inner class PreviewPanelActionListener : PanelActionListener {
        private fun getPanelAction(): PanelActionListener =
            externalActionListener ?: PanelViewModel.obtain(context.getActivity()!!)

        override fun loadUrl(url: String, typed: Boolean, additionalHeaders: Map<String, String>) {
            panelView.apply {
                // Headers are copied into a mutable map because the BrowserView's loadUrl takes
                // one; the third argument is always false here.
                loadUrl(url, typed, false, additionalHeaders.toMutableMap())
            }
        }

        /**
         * Closing the panel from inside the preview auto-dismisses the preview instead.
         */
        override fun closePanel(panel: Panel?, isBack: Boolean, canShowPanelManager: Boolean) {
            actionListener.onAction(PreviewAction.AutoDismiss())
        }

        override fun goBackOrForward(goBackSteps: Int) {
            panelView.goBackOrForward(goBackSteps)
        }

        fun canGoBack(): Boolean {
            return panelView.webView.canGoBack()
        }

        override fun stopLoading(panel: Panel?) {
            panelView.stopLoading()
        }

        override fun reload(panel: Panel?) {
            panelView.reload()
        }

        override fun showSnackBar(linkUrl: String?, isAnonymous: Boolean) {
            // The snackbar is anchored to the navigation bar so that it appears above it.
            BrowserSnackbar.make(this@PreviewView, R.string.toast_new_panel, Snackbar.LENGTH_LONG)
                .setAnchorView(navigationBar)
                .setAction(R.string.toast_view) {
                    onSnackBarAction(this@PreviewView, linkUrl, it)
                }.show()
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
            // The caller is told before the panel is added. The forwarded call always passes
            // isAutoclosable false and shouldExitWhenPressedBack true and drops the other
            // arguments.
            actionListener.onAction(PreviewAction.BeforeNavigate)
            getPanelAction().addPanel(url, isAnonymous, false, true, isTyped, source = source)
            return -1
        }

        override fun addPanelMaybe(url: String, shouldExitWhenPressedBack: Boolean) {
        }

        override fun addEmptyPanel(isAnonymous: Boolean, panelNumber: Int?): Long {
            return -1
        }

        override fun addPanelBackground(url: String, isAnonymous: Boolean, isChildPanel: Boolean, source: PanelSource?): Long {
            getPanelAction().addPanelBackground(url, isAnonymous, isChildPanel, source)
            return -1
        }

        override fun addMultiplePanels(urls: List<String>, isAnonymous: Boolean, isBackground: Boolean) {
        }

        override fun addPopupPanel(resultMsg: Message, targetUrl: String?, parentPanelId: Long?, isAnonymous: Boolean?): Long {
            // Only the message and the target URL are forwarded; parentPanelId and isAnonymous are
            // ignored.
            getPanelAction().addPopupPanel(resultMsg, targetUrl)
            return -1
        }

        override fun switchPanel(
            panel: Panel,
            scrollToCurrent: Boolean,
            shouldExitWhenPressedBack: Boolean,
            isTyped: Boolean,
            resultMsg: Message?,
            savedState: Bundle?
        ) {
        }

        override fun closePanels(save: Boolean, coroutineScope: CoroutineScope?) {
        }

        override fun reviveClosedPanel(panel: ClosedPanel, isAnonymous: Boolean) {
        }

        override fun goForward() {
            panelView.goForward()
        }

        override fun goBackward() {
            panelView.goBackward()
        }

        /**
         * Picks the last panel whose URL matches, or else the panel at index panelNumber + 1 of
         * the current panel (0 if none). Example: current number 2 and a null URL give index 3. If
         * nothing is found, nothing opens.
         */
        private fun onSnackBarAction(view: PreviewView, url: String?, v: View) {
            val panel = PanelViewModel.obtain(view.context).let { panelViewModel ->
                val currentIndex = panelViewModel.panelStateNotifier.currentPanel.value?.panelNumber ?: 0
                (if (url != null) {
                    panelViewModel.panelStateNotifier.panels.value?.lastOrNull { panel ->
                        panel.url == url
                    }
                } else null)
                    ?: panelViewModel.panelStateNotifier.panels.value?.getOrNull(currentIndex + 1)
            }
            if (panel != null) {
                view.flowHandler?.openBrowser(
                    IBrowserIntentHandler.createSwitchIntent(
                        view.context,
                        panel
                    )
                )
            }
        }
    }

    /**
     * Long clicks in the preview always count as non-anonymous and come from the native homepage
     * source; the current URL is read from the BrowserView.
     */
    inner class PreviewLongClickHandler(
        activity: Activity, webview: WebView, panelActionListener: PreviewPanelActionListener,
    ) : BaseLongClickResultHandler(
        activity,
        webview,
        panelActionListener,
        readLaterViewModel,
        BrowserDialogFacade(activity as FragmentActivity)
    ) {

        override val currentUrl: String?
            get() = panelView.getActualUrl().value

        override val isAnonymousOrTempAnonymous: Boolean
            get() = false

        override val source: PanelSource
            get() = PanelSource.NATIVE_HP
    }

    inner class PreviewProgressHandler(private val progressView: ProgressBar, errorHandler: ErrorHandler) : BaseProgressHandler(errorHandler) {
        override fun handleLoadingProgress(url: String, currentProgress: Int) {
            super.handleLoadingProgress(url, currentProgress)
            // Clamped so the bar is visible from the start. Example: progress 0 shows as 5; at 100
            // or more the bar hides and the page background turns white.
            val progress = max(5, currentProgress)
            val visibility = if (progress >= 100) {
                panelView.webView.setBackgroundColor(Color.WHITE)
                View.GONE
            } else {
                View.VISIBLE
            }
            progressView.apply {
                setProgress(progress)
                this.visibility = visibility
            }
            // Every progress update is also reported to the callback as an event, including the
            // final one.
            actionListener.onEvent(PreviewEvent.OnLoadProgress(progress))
        }
    }

    /**
     * Uses panel id -1 and a fixed 2500 ms delay for the base updater. The temporary anonymous
     * flag follows porn mode, which also shows a popup and marks the window content as secured.
     */
    inner class PreviewHistoryUpdater(panelView: BrowserView) : BaseHistoryUpdater(-1L, panelView) {
        private var tempAnonymousStatus: Boolean = false

        override fun getDelay(): Long {
            return 2_500L
        }

        override fun isTempAnonymous(): Boolean {
            return tempAnonymousStatus
        }

        override fun isAnonymous(): Boolean {
            return state.isAnonymous
        }

        override fun onPornStatusChanged(isPornMode: Boolean) {
            super.onPornStatusChanged(isPornMode)
            tempAnonymousStatus = isPornMode
            if (isPornMode) {
                previewDialogFacade?.showPornModePopup(addressBar)
            }
            this@PreviewView.context.setSecuredContent(isPornMode)
        }
    }

    /**
     * state keeps the last page translation state and popUp the last word popup. The
     * actionListener parameter shadows the outer view's callback inside this class.
     */
    inner class PreviewTranslatorListener(val actionListener: PanelActionListener) : TranslatorListener {
        var state: PageTranslationState? = null
            private set
        var popUp: BetterPopupWindow? = null

        private fun showWordTranslationPopup(state: WordTranslationState) {
            popUp = TranslatorWordPopup.show(
                panelView.webView,
                state.result,
                state.word!!,
                ActionBarConfig.isTablet(this@PreviewView.context),
                this@PreviewView.panelView.webView,
                WordTranslationPopupListener(this, state, this@PreviewView)
            )
        }

        /**
         * When translation is enabled, the language icon is shown and the snackbar follows
         * showSnackBar; otherwise both are hidden. The address bar is then re-evaluated with the
         * translator forcing rule.
         */
        private fun showPageTranslation(translatorState: PageTranslationState) {
            state = translatorState
            if (translatorState.translatorEnabled) {
                translateIcon.visibility = View.VISIBLE
                translateIcon.setLanguage(translatorState.languageForIcon)
                if (translatorState.showSnackBar) {
                    translateSnack.apply {
                        visibility = View.VISIBLE
                        show()
                    }
                } else {
                    translateSnack.visibility = View.GONE
                    translateSnack.hide()
                }
            } else {
                translateIcon.visibility = View.GONE
                translateSnack.visibility = View.GONE
                translateSnack.hide()
            }
            updateAddressBar(panelView.getActualUrl().value, forceShowAddressBar(translatorState))
        }

        override fun onPageTranslationStateChanged(state: PageTranslationState) {
            Timber.d("PanelPreviewFragment, ${state.state} ${state.language}")
            showPageTranslation(state)
        }

        /**
         * A word popup opens only once a translation result exists.
         */
        override fun onWorldTranslationStateChanged(state: WordTranslationState) {
            Timber.d("PanelPreviewFragment, ${state.word} ${state.result}")
            if (state.result != null) {
                showWordTranslationPopup(state)
            }
        }
    }

    /**
     * Nested scrolling is turned off on reaching the bottom and turned back on before the next
     * draw only if scrolling is idle; any later scroll turns it on again.
     */
    inner class PanelPreviewScrollListener : OnScrollListener {
        /**
         * Starts IDLE, so a bottom reached before any scroll-state change re-enables nested
         * scrolling on the next pre-draw.
         */
        var scrollState: OnScrollListener.ScrollState? = OnScrollListener.ScrollState.IDLE

        override fun onScroll(x: Int, y: Int, dX: Int, dY: Int) {
            if (!panelView.webView.isNestedScrollingEnabled) {
                panelView.webView.isNestedScrollingEnabled = true
            }
        }

        override fun onBottomReached() {
            panelView.webView.isNestedScrollingEnabled = false
            doOnPreDraw {
                if (scrollState == OnScrollListener.ScrollState.IDLE) {
                    panelView.webView.isNestedScrollingEnabled = true
                }
            }
        }

        override fun onTopReached() {
            actionListener.onAction(PreviewAction.OnTopReached())
        }

        override fun onScrollStateChanged(newState: OnScrollListener.ScrollState?) {
            scrollState = newState
        }
    }

    /**
     * A nested class that does not use the outer view; everything it uses comes through its
     * constructor.
     */
    class PreviewWindowOpener(
        private val activity: FragmentActivity,
        private val actionListener: PreviewCallback,
        private val panelActionListener: PanelActionListener,
        private val urlHandler: IUrlHandler,
        private val flowHandler: CompositeFlowHandler?,
        private val isSecondPreviewPanel: Boolean
    ) : WindowOpener {

        override fun closeWindow() {
            panelActionListener.closePanel()
        }

        /**
         * For empty URLs or image hit types (a null type counts as 0), the real URL is found by
         * loading into a temporary WebView first. openWindow always returns true, so the request
         * is always treated as handled.
         */
        override fun openWindow(newTabWebView: WebView, targetUrl: String?, targetType: Int?, resultMsg: Message): Boolean {
            if (targetUrl.isNullOrEmpty() ||
                (targetType ?: 0) in intArrayOf(WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
            ) {
                loadTargetUrl(resultMsg) { targetUrl ->
                    targetUrl?.let { handleTargetUrl(newTabWebView, it, null) }
                }
            } else {
                handleTargetUrl(newTabWebView, targetUrl, resultMsg)
            }
            return true
        }

        /**
         * The URL is opened as a new window only if the URL handler does not override it; it is
         * checked as a popup load that was not typed.
         */
        private fun handleTargetUrl(newTabWebView: WebView, targetUrl: String, resultMsg: Message?) {
            if (!urlHandler.shouldOverrideUrlLoading(newTabWebView, targetUrl, false, true)) {
                onTargetBlankClicked(targetUrl, resultMsg)
            }
        }

        /**
         * The temporary WebView goes into the message's transport, and sendToTarget makes the new
         * window load into it so that TargetUrlWebViewClient can report the URL.
         */
        private fun loadTargetUrl(resultMsg: Message, onTargetUrl: (String?) -> Unit) {
            val newTabWebView = WebView(activity).apply {
                BrowserSettings.init(this)
                webViewClient = TargetUrlWebViewClient(onTargetUrl, this)
                (resultMsg.obj as WebView.WebViewTransport).webView = this
            }
            resultMsg.sendToTarget()
        }

        /**
         * A second preview dismisses itself and adds a regular or popup panel, depending on
         * whether a message exists. A primary preview opens another preview through the flow
         * handler. It returns false only for a null URL.
         */
        fun onTargetBlankClicked(targetUrl: String?, resultMsg: Message? = null): Boolean {
            if (targetUrl == null) return false

            if (isSecondPreviewPanel) {
                actionListener.onAction(PreviewAction.Dismiss())
                if (resultMsg == null) {
                    panelActionListener.addPanel(targetUrl, false)
                } else {
                    panelActionListener.addPopupPanel(resultMsg, targetUrl)
                }
            } else {
                flowHandler?.openBrowserPreview(targetUrl, true, null, null, null, true, resultMsg)
            }
            return true
        }
    }

    /**
     * Open. The bar is attached to the coordinator with the shared behavior, full width, bottom
     * gravity, the bottom bar height and elevation 100, and offsetListener receives its offset
     * changes.
     */
    open fun createNavigationBar(): PanelPreviewBottomBar {
        return PanelPreviewBottomBar(context).apply {
            bottomBarBehavior.listener = offsetListener
            layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight).apply {
                setBehavior(bottomBarBehavior)
                gravity = Gravity.BOTTOM
            }.also { elevation = 100f }
        }
    }

    /**
     * Choosing a history entry moves by that entry's back/forward step count.
     */
    private fun showBrowserHistory(anchor: View, goBack: Boolean) {
        panelView.showBrowserHistory(
            anchor,
            goBack,
            { item -> panelActionListener.goBackOrForward(item.backForwardStep) },
        )
    }
}
