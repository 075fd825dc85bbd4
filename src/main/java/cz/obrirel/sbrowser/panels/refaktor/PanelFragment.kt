/*
 * Hosts the browser panel screen. It inflates the address bar, swipeable page content, page
 * search, panel manager and bottom bar, then keeps them in sync with the panel view model and the
 * activity-scoped BrowserViewModel through observers tied to the view lifecycle. Back presses, the
 * search key, typed text, URL requests and activity results are passed to the flow handler, the
 * special panel manager or the current PanelView. Setup runs in a fixed order: onCreate registers
 * the result launcher and view models, onCreateView binds the views, and onViewCreated builds the
 * special panel manager and installs the observers before the pending intent is handled on resume.
 * The intentAlreadyHandled and isBack flags are shared with the companion launch helpers, so each
 * launch processes its intent once.
 */
package cz.obrirel.sbrowser.panels.refaktor

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.view.doOnDetach
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.browser.OnScrollListener
import cz.obrirel.sbrowser.extentions.setSecuredContent
import cz.obrirel.sbrowser.extentions.launchWhenResumed
import cz.obrirel.sbrowser.extentions.launchWhenStarted
import cz.obrirel.sbrowser.favorites.FavoritesViewModel
import cz.obrirel.sbrowser.favorites.FragmentUtils
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel
import cz.obrirel.sbrowser.helper.Extensions
import cz.obrirel.sbrowser.helper.UrlUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.nativeemail.EmailClientActivity
import cz.obrirel.sbrowser.nativeemail.EmailUnreadCountProvider
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.navigation.INavigationFragment
import cz.obrirel.sbrowser.navigation.INavigationManager
import cz.obrirel.sbrowser.navigation.NavigationActivity
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager
import cz.obrirel.sbrowser.panels.PanelSwipeToRefresh
import cz.obrirel.sbrowser.panels.gui.drawer.PanelHostView
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.AddressBar
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.TranslatorSnackBar
import cz.obrirel.sbrowser.panels.refaktor.actionbars.bottombar.BrowserBottomBar
import cz.obrirel.sbrowser.panels.refaktor.dialog.BrowserDialogFacade
import cz.obrirel.sbrowser.panels.refaktor.intent.BrowserIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.intent.IBrowserIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.model.PpNavigationSource
import cz.obrirel.sbrowser.panels.refaktor.pagesearch.PageSearchView
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelViewStateRepository
import cz.obrirel.sbrowser.panels.refaktor.special.SpecialPanelManager
import cz.obrirel.sbrowser.panels.refaktor.special.SpecialViewContainer
import cz.obrirel.sbrowser.panels.refaktor.special.suggestion.viewmodel.SuggestionViewModel
import cz.obrirel.sbrowser.panels.refaktor.tablet.PanelBar
import cz.obrirel.sbrowser.panels.refaktor.uiflow.IPanelFlowHandler
import cz.obrirel.sbrowser.panels.refaktor.uiflow.PanelFlowHandler
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserComponentOpener
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.StandardComponentOpener
import cz.obrirel.sbrowser.panels.refaktor.uiflow.external.ComponentOpener
import cz.obrirel.sbrowser.panels.refaktor.uiflow.web.IUrlHandler
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.distinctUntilChanged
import cz.obrirel.sbrowser.panels.refaktor.view.PanelView
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.AutocompleteKMMViewModel
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.BrowserViewModel
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.BrowserSnackbar
import cz.obrirel.sbrowser.view.TouchInterceptorLayout
import cz.obrirel.sbrowser.view.ViewUtils
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PanelFragment : BasePanelFragment(), INavigationFragment, TextWatcher {

    private lateinit var panelContent: FrameLayout
    private lateinit var swipeRefreshLayout: PanelSwipeToRefresh
    private lateinit var specialContainer: SpecialViewContainer
    internal lateinit var panelManagerView: PanelHostView
    internal lateinit var pageSearchView: PageSearchView
    private lateinit var progress: ProgressBar
    private lateinit var webSnack: TranslatorSnackBar
    internal lateinit var addressBar: AddressBar
    private lateinit var specialPanelManager: SpecialPanelManager
    internal lateinit var favoriteNotificationView: FavoriteNotificationView
    private lateinit var bottomBar: BrowserBottomBar
    private lateinit var suggestionViewModel: SuggestionViewModel
    /**
     * Stays null when onCreate finds no application on the activity, so every autocomplete call
     * goes through a safe call.
     */
    private var autocompleteVM: AutocompleteKMMViewModel? = null
    /**
     * Each of these lazy values calls requireActivity or requireContext on first use, so none may
     * be read before the fragment is attached. intentHandler needs flowHandler, which in turn
     * needs readLaterRepository and browserDialogFacade.
     */
    val readLaterRepository by lazy {
        ReadLaterViewModel.obtain(requireContext())
    }
    internal val browserDialogFacade by lazy {
        BrowserDialogFacade(requireActivity())
    }
    internal val flowHandler: IPanelFlowHandler by lazy {
        PanelFlowHandler(requireActivity(), readLaterRepository, browserDialogFacade, StandardComponentOpener(requireActivity()))
    }
    val intentHandler: IBrowserIntentHandler by lazy {
        BrowserIntentHandler(requireActivity(), panelViewModel, flowHandler, browserDialogFacade)
    }
    /**
     * Set to true by handleIntent and reset to false by onViewCreated and launchFragment. It makes
     * sure an intent is handled only once per launch, and onResume reads it to tell whether
     * startup has finished.
     */
    internal var intentAlreadyHandled: Boolean = false
    private val notificationPreferenceManager by lazy {
        NotificationPreferenceManager(requireContext())
    }

    /**
     * Passed to panelViewModel.init when there is no intent, then cleared by handleIntent so it
     * applies to one launch only.
     */
    private var isBack: Boolean = false
    fun setBack(back: Boolean) {
        isBack = back
    }

    internal var externalUrlHandler: IUrlHandler? = null
    internal var browserComponentOpener: BrowserComponentOpener? = null
    internal var componentOpener: ComponentOpener? = null
    internal var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    internal var panelScrollListener: PanelScrollListener? = null
    internal var useDefaultBottomBar = false
    /**
     * The local bottom bar is shown only when the value is true and useDefaultBottomBar is set.
     * Any other combination hides it with GONE, whatever the requested value.
     */
    private var showBottomBar = true
        set(value) {
            if (value && useDefaultBottomBar) {
                bottomBar.visibility = View.VISIBLE
            } else {
                bottomBar.visibility = View.GONE
            }
            field = value
        }

    private val _isPanelHidden = MutableLiveData<Boolean>()


    /**
     * Scoped to the activity, so urlToLoad and flowUserIccEvent are shared with other components
     * of the same activity.
     */
    private val browserViewModel: BrowserViewModel by activityViewModels {
        ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
    }

    /**
     * Shows the panel-count warning only when three things hold: the view model reports too many
     * panels, the panel URL is not a valid e-mail address, and the warning has not been shown
     * before. A null panel gives an empty URL, and a missing panel list is counted as 0.
     */
    private fun checkPanelCountLimit(panel: Panel? = null) {
        val url = panel?.urlOrNull.orEmpty()
        if (panelViewModel.isOverflowPanelCount()
            && !UrlUtils.isEmailValid(url)
            && !config.isPanelCountWarningShown()) {
            val panelsCount = panelViewModel.panelStateNotifier.panels.value?.size ?: 0
            browserDialogFacade.showPanelCountWarningDialog(panelsCount)
        }
    }

    /**
     * Passes page-search input to the current PanelView. Each call does nothing while no panel
     * view is current.
     */
    inner class PageSearchListener : PageSearchView.PageSearchViewListener {
        override fun onQueryChanged(query: String) {
            currentPanelView?.find(query)
        }

        override fun onPrev() {
            currentPanelView?.findPrevious()
        }

        override fun onNext() {
            currentPanelView?.findNext()
        }

        override fun onDismiss() {
        }
    }

    /**
     * Only urlToLoad is removed by hand here; the other observers end with the view lifecycle
     * owner.
     */
    private fun clearObservers() {
        browserViewModel.urlToLoad.removeObservers(viewLifecycleOwner)
    }

    /**
     * Reads shouldNavigateBack from the navigation source in the panel-manager pair, and treats a
     * missing value or source as false.
     */
    private fun getShouldNavigateBack() : Boolean {
        return panelViewModel.showPanelManager.value?.second?.shouldNavigateBack ?: false
    }

    /**
     * With no intent the view model is initialised from isBack; otherwise the intent handler
     * decides what to open. Either way the flag is set, isBack is cleared and the panel limit is
     * checked, so a repeated call does nothing until intentAlreadyHandled is reset.
     */
    internal fun handleIntent(intent: Intent?) {
        if(intentAlreadyHandled) return
        if (intent == null) {
            panelViewModel.init(isBack)
        }
        else {
            intentHandler.handleIntent(intent)
        }
        intentAlreadyHandled = true
        isBack = false
        checkPanelCountLimit()
    }

    private fun initObservers() {
        viewLifecycleOwner.apply {
            panelViewModel.panelStateNotifier.wordTranslationState.observe(this) {
                flowHandler.showWordTranslation(it)
            }
            // The refresh spinner is stopped only when the reported progress goes above 100.
            panelViewModel.panelStateNotifier.progress.observe(this) {
                if(it > 100f) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
            panelViewModel.panelStateNotifier.findResult.observe(this) {
                pageSearchView.setResults(it.first, it.second, it.third)
            }
            // The pair's second value is a Bundle. Its optional "linkUrl" decides which panel the
            // snackbar's View action switches to.
            panelViewModel.isSnackBarShowing.observe(this) { pair ->
                val linkUrl = pair.second.getString("linkUrl", null)
                BrowserSnackbar.make(swipeRefreshLayout, R.string.toast_new_panel, Snackbar.LENGTH_LONG).apply {
                    setAction(R.string.toast_view) {
                        val panelNumber = panelViewModel.panelStateNotifier.currentPanel.value?.panelNumber ?: 0
                        // Prefer the newest panel with the link's url, otherwise the one after the current panel
                        val panel = linkUrl?.let { url ->
                            panelViewModel.panelStateNotifier.panels.value?.lastOrNull { it?.url == url }
                        } ?: panelViewModel.panelStateNotifier.panels.value?.get(panelNumber + 1)
                        panel?.let { flowHandler.switchPanel(it) }
                    }
                    show()
                }
            }
            // The first value of the pair is treated as anonymous and the second as temporary
            // anonymous. Either one turns on secured content, but only while the panel manager is
            // hidden, because showPanelManager sets that flag itself when the manager closes.
            panelViewModel.panelStateNotifier.isAnonymous.observe(this) {
                if (!config.wasPornModePopupResolved() && it.second && !isPanelManagerVisible()) {
                    browserDialogFacade.showPornModePopup(addressBar)
                }
                if (!isPanelManagerVisible()) {
                    context?.setSecuredContent(it.first || it.second)
                }
            }
            // The popup is shown only when the user chose a temporary anonymous panel and the
            // popup has not yet been resolved; programmatic selections are ignored.
            panelViewModel.selectPanelEvent.observe(this) { action ->
                if (action.panel.isTempAnonymous && action.userAction && !config.wasPornModePopupResolved()) {
                    browserDialogFacade.showPornModePopup(addressBar)
                }
            }
            // Every URL change brings the address bar and bottom bar back, unless the panel
            // manager covers the screen, and closes any open page search.
            panelViewModel.panelStateNotifier.url.observe(this) {
                if(!isPanelManagerVisible()) {
                    addressBar.showBar()
                    showBottomBarInternal(true)
                }
                pageSearchView.hide()
            }
            // When the title changes, the current panel's domain is lowercased and compared with a
            // fixed list of domains. A sync is requested only if the hosting activity is an
            // EmailClientActivity.
            panelViewModel.panelStateNotifier.title.distinctUntilChanged().observe(this) {
                panelViewModel.panelStateNotifier.currentPanel.value?.url?.let { url ->
                    Utils.urlToDomain(url, false)?.lowercase(Locale.US)?.let { domain ->
                        if (listOf("mailbox.example", "beta.mailbox.example", "mobile.mailbox.example")
                            .contains(domain)) {
                                (activity as? EmailClientActivity)?.requestCompleteSync()
                            }
                    }
                }
            }
            // When the network comes back, the page is reloaded only if its error handler is
            // showing a connectivity error, so working pages are not reloaded.
            panelViewModel.isNetworkAvailable().observe(this) {
                if (it) {
                    currentPanelView?.let { currentPanel ->
                        val cve = currentPanel.getErrorHandler()
                        if (cve != null && cve.isConnectivityErrorShown()) {
                            currentPanelView?.reload()
                        }
                    }
                }
            }
            panelViewModel.addPanelEvent.observe(this) {
                checkPanelCountLimit(it.panel)
            }
            panelViewModel.panelStateNotifier.isFullScreenVideo.observe(this) { isFullScreenVideo ->
                switchToFullScreenVideo(isFullScreenVideo)
            }
            panelViewModel.showPanelManager.observe(this) {
                showPanelManager(it)
            }

            browserViewModel.apply {
                // A null loadUrl is ignored. The value "app:reload_hp_if_on_top" is a command
                // rather than an address, and every other URL opens either in a new panel or in
                // the current one, as openInNewPanel says.
                urlToLoad.observe(viewLifecycleOwner) { urlWithParams ->

                    val url = urlWithParams.loadUrl ?: return@observe
                    if ("app:reload_hp_if_on_top" == url) {
                        reloadHpIfOnTop()
                        return@observe
                    }

                    if (urlWithParams.openInNewPanel) {
                        flowHandler.addPanel(
                            url,
                            false,
                            shouldExitWhenPressedBack = urlWithParams.shouldExitWhenPressedBack
                            )
                    } else {
                        flowHandler.loadUrl(url, false)
                    }
                }
            }
            // Uses the activity-scoped FavoritesViewModel, so save events raised elsewhere in the
            // activity show the favorite notification here.
            ViewModelProvider(
                requireActivity(),
                FavoritesViewModel.Factory(),
            )[FavoritesViewModel::class.java].apply {
                observeSaveEvent().observe(viewLifecycleOwner) {
                    favoriteNotificationView.showAsFavorite(it)
                }

            }

            panelViewModel.panelStateNotifier.apply {
                // A crash reported while the panel is in the foreground hides the address bar,
                // turns off pull-to-refresh and marks the current panel as crashed. The
                // currentPanel observer below reads that mark again whenever panels change.
                webviewCrash.observe(viewLifecycleOwner) { (isCrashed, isBackground) ->
                    if (isCrashed && !isBackground) {
                        addressBar.visibility = View.GONE
                        swipeRefreshLayout.isEnabled = false
                        currentPanel.value?.crash = true
                    }
                }
                // Restores the address bar and refresh gesture for any panel that is not marked as
                // crashed, including a null panel.
                currentPanel.observe(viewLifecycleOwner) { panel ->
                    if (panel != null && panel.crash) {
                        addressBar.visibility = View.GONE
                        swipeRefreshLayout.isEnabled = false
                    } else {
                        addressBar.visibility = View.VISIBLE
                        swipeRefreshLayout.isEnabled = true
                    }
                }
                // Reacts only when the id of the current panel changes
                currentPanel.distinctUntilChanged({ before, after -> before?.id != after?.id })
                    .observe(viewLifecycleOwner) { _ ->
                        if (specialPanelManager.isSuggestionVisible()) specialPanelManager.hideSuggestion()
                    }
            }
        }

        // The unread count is observed only after the fragment is started. The badge logic lives
        // in updateEmailBadge.
        launchWhenStarted {
            EmailUnreadCountProvider.totalUnreadCountLiveData(lifecycleScope)
                .observe(viewLifecycleOwner) { unread ->
                    updateEmailBadge(unread)
                }
        }
        // Every user event from the browser view model reloads the current panel, for as long as
        // the view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            browserViewModel.flowUserIccEvent.collect {
                currentPanelView?.reload()
            }
        }
    }

    /**
     * With useDefaultBottomBar set, the fragment's own bar is toggled through the showBottomBar
     * setter. Otherwise the request goes to the activity's navigation manager, and nothing happens
     * if the activity is not a BrowserActivity.
     */
    private fun showBottomBarInternal(show: Boolean) {
        if (useDefaultBottomBar) {
            showBottomBar = show
            return
        }
        getNavigationManager()?.showBottomBar(show)
    }

    /**
     * The first value is the tab to select, and -1 means hide the manager. Opening it hides the
     * loading snackbar and takes focus from the web view. Closing it sets secured content again
     * from the current panel's anonymous flags. In both cases the address bar is shown and the
     * bottom bar follows the opposite of the manager's visibility.
     */
    private fun showPanelManager(it: Pair<Int, PpNavigationSource?>) {
        val showPanelManager = it.first != -1
        if (showPanelManager) {
            addressBar.loadingSnackBar?.hideNow()
            currentPanelView?.webView?.clearFocus()
            panelManagerView.show()
            panelManagerView.selectTab(it.first)
        } else {
            panelManagerView.hide()
            val currPanel = panelViewModel.panelStateNotifier.currentPanel.value
            val paramIsAnonymous = currPanel?.isAnonymous == true || currPanel?.isTempAnonymous == true
            context?.setSecuredContent(paramIsAnonymous)
        }
        addressBar.showBar()
        showBottomBarInternal(!showPanelManager)
    }

    /**
     * Entering full-screen video hides both bars. Leaving it shows the address bar and shows the
     * bottom bar only if the panel manager is not open.
     */
    private fun switchToFullScreenVideo(isFullScreenVideo: Boolean) {
        if (isFullScreenVideo) {
            addressBar.hide()
            showBottomBarInternal(false)
            panelContent.setPadding(panelContent.paddingLeft, panelContent.paddingTop, panelContent.paddingRight, 0)
        } else {
            addressBar.show()
            showBottomBarInternal(!isPanelManagerVisible())
            panelContent.setPadding(panelContent.paddingLeft, panelContent.paddingTop, panelContent.paddingRight, 0)
        }
    }

    /**
     * Aktualizuje badge s neprectenymi e-maily v adressbar.
     */
    private fun updateEmailBadge(unReadCount: Int) {
        // The badge shows the count only for a signed-in user with a positive count and the email
        // badge turned on; otherwise it is reset to 0.
        val userProvider = UserProvider.getUserProvider(this)
        if ((userProvider.isUser) && (unReadCount > 0) && (notificationPreferenceManager.notificationState.emailBadge)) {
            addressBar.mailCount = unReadCount
        } else {
            addressBar.mailCount = 0
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    fun getActivityResultLauncher(): ActivityResultLauncher<Intent>? {
        return activityResultLauncher
    }

    fun getBrowserComponentOpener(): BrowserComponentOpener? {
        return browserComponentOpener
    }

    /**
     * The app bottom bar may appear only while neither the panel manager nor the suggestion view
     * is shown.
     */
    override fun getCanShowAppBottomBar(): Boolean =
        (!isPanelManagerVisible() && !specialPanelManager.isSuggestionVisible())

    fun getComponentOpener(): ComponentOpener? {
        return componentOpener
    }

    fun getExternalUrlHandler(): IUrlHandler? {
        return externalUrlHandler
    }

    /**
     * Returns null when the hosting activity is not a BrowserActivity, so callers must handle that
     * case.
     */
    fun getNavigationManager(): INavigationManager? {
        return (activity as? BrowserActivity)?.navigationManager
    }

    fun getPanelScrollListener(): PanelScrollListener? {
        return panelScrollListener
    }

    fun getUseDefaultBottomBar(): Boolean {
        return useDefaultBottomBar
    }

    /**
     * Back steps are tried in priority order, and the first one that acts consumes the press:
     * special panels, then page search, then leaving full-screen video, then the panel's own
     * history. It returns false only when the current view is null or cannot go back.
     */
    override fun goBackward(currentView: PanelView?): Boolean {
        if (specialPanelManager.goBack()) {
            return true
        }
        if (pageSearchView.isVisible()) {
            pageSearchView.hide()
            return true
        }
        // Full-screen video is left by writing false to the repository for this panel. The
        // isFullScreenVideo observer then restores the bars.
        if (currentView != null && panelViewModel.panelStateNotifier.isFullScreenVideo.value == true) {
            (panelViewModel.panelViewStateRepository as PanelViewStateRepository).isFullScreenVideo(currentView.panelId, false)
            return true
        }
        return currentView?.goBackward() ?: false
    }

    fun isBack(): Boolean {
        return isBack
    }

    fun isPanelHidden(): LiveData<Boolean> {
        return _isPanelHidden
    }

    /**
     * The manager counts as visible only when the first value of the pair is 0, 1 or 2. For
     * example, -1 or a null value gives false.
     */
    fun isPanelManagerVisible(): Boolean =
        listOf(0, 1, 2).contains(
            panelViewModel.showPanelManager.value?.first
        )

    /**
     * While the manager is visible, the press is normally consumed. If the manager view does not
     * handle it itself and the navigation source asks to navigate back, hiding is postponed until
     * the fragment view detaches, and the press is passed on. Any press that is not consumed also
     * stops the current page load.
     */
    override fun onBackPressed(): Boolean {
        var consume = false
        if (isPanelManagerVisible()) {
            consume = true
            if (!panelManagerView.onBackPressed()) {
                if (!getShouldNavigateBack()) {
                    panelViewModel.hidePanelManager()
                }
                else {
                    this.view?.doOnDetach {
                        panelViewModel.hidePanelManager()
                        panelManagerView.logCloseAnalytics()
                    }
                    consume = false
                }
            }
        }
        else {
            consume = goBackward(currentPanelView)
        }
        if (!consume) {
            currentPanelView?.stopLoading()
        }
        return consume
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        browserDialogFacade.onConfigurationChanged()
    }

    /**
     * registerForActivityResult is called here, during creation, because the Activity Result API
     * needs registration before the fragment is started. Results go to the current panel's
     * download callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityResultLauncher =
            registerForActivityResult(
                StartActivityForResult()
            ) { activityResult ->
                currentPanelView?.callDownloadResultCallback(activityResult)
            }

        suggestionViewModel = ViewModelProvider(this)[SuggestionViewModel::class.java]

        activity?.application?.let {
            autocompleteVM = AutocompleteKMMViewModel.obtain(viewModelStore, it)
        }
    }

    /**
     * Only binds views and links the refresh layout to the address bar. Listeners and observers
     * are added later in onViewCreated, once the views exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.panel_fragment_new, container, false).apply {
            panelContent = findViewById(R.id.panel_fragment_view_content)
            panelContainer = findViewById(R.id.panel_fragment_view_container)
            swipeRefreshLayout = findViewById(R.id.panel_fragment_swipe_to_refresh)
            specialContainer = findViewById(R.id.special_content_container)
            addressBar = findViewById(R.id.panel_address_bar)
            swipeRefreshLayout.withAddressBar(addressBar)
            panelManagerView = findViewById(R.id.panel_manager_view)
            pageSearchView = findViewById(R.id.panel_fragment_page_search_view)
            progress = findViewById(R.id.panel_progress)
            webSnack = findViewById(R.id.web_snack_bar)
            favoriteNotificationView = findViewById(R.id.panel_fragment_favorite_notification_view)
            bottomBar = findViewById(R.id.panel_fragment_bottom_bar)
        }

    /**
     * Hides a visible panel manager and turns off secured content, so the flag does not outlive
     * this view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (isPanelManagerVisible()) {
            panelManagerView.hide()
        }
        context?.setSecuredContent(false)
        clearObservers()
    }

    /**
     * Only the search key is handled, and it moves focus to the flow handler's input. Every other
     * key returns false so the caller can process it.
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_SEARCH -> {
                flowHandler.requestFocus()
                return true
            }
        }
        return false
    }

    /**
     * Pairs with the registration in onResume, so the same offset listener is never registered
     * twice.
     */
    override fun onPause() {
        super.onPause()
        addressBar.removeOnOffsetChangedListener(offsetListener)
    }

    override fun onResume() {
        super.onResume()

        // Exactly one screen view is logged for whatever is on screen. Suggestion or speed dial
        // count only while the panel manager is hidden, plain browser means neither is shown, and
        // a visible manager logs its own screen name.
        if (specialPanelManager.isSuggestionVisible() && !isPanelManagerVisible()) {
            AnalyticsUtils.logScreenView(requireContext(), "search", "browser")
        }

        if (specialPanelManager.isSpeedNavigationVisible() &&!isPanelManagerVisible()) {
            AnalyticsUtils.logScreenView(requireContext(), "speeddial", "browser")
        }

        if (!specialPanelManager.isSuggestionVisible() &&
            !specialPanelManager.isSpeedNavigationVisible() && !isPanelManagerVisible()) {
            AnalyticsUtils.logScreenView(requireContext(), "browser", "browser")
        }

        if (isPanelManagerVisible()) {
            AnalyticsUtils.logScreenView(requireContext(), panelManagerView.screen, "browser")
        }

        val userProvider = UserProvider.getUserProvider(this)
        addressBar.mailEnabled = userProvider.isUser

        addressBar.addOnOffsetChangedListener(offsetListener)

        // If startup has finished but no panel view exists on a phone, the panel manager opens on
        // tab 1 so the screen is not left empty.
        if (intentAlreadyHandled && currentPanelView == null && !isPanelManagerVisible() && !ActionBarConfig.isTablet(requireContext())) {
            panelViewModel.showPanelManager(1, PpNavigationSource.OTHER)
        }

        Timber.d("PanelFragment, onResume " + intentAlreadyHandled + " " + currentPanelView + " " + isPanelManagerVisible())
    }

    override fun onStop() {
        super.onStop()
        browserDialogFacade.sttDialog?.dismiss()
    }

    /**
     * A query reaches autocomplete only while the search field has focus. Deletions that leave
     * text behind are skipped: for example, going from "abc" to "ab" gives count 0 with text that
     * is not empty. Text whose inserted part matches the clipboard is also skipped. Clearing the
     * field fully (count 0, empty text) is still forwarded.
     */
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        activity?.let {
            if (!addressBar.searchView.hasFocus()) return@let
            if (count == 0 && charSequence != null && charSequence.isNotEmpty()) return@let
            if (Extensions.isInClipboard(
                    charSequence?.subSequence(start, start + count).toString(), it)) {
                return@let
            }
            autocompleteVM?.onQuery(charSequence)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // flowHandler is passed for two parameters of the special panel manager. The manager must
        // exist before initObservers and onResume, because both read it.
        specialPanelManager = SpecialPanelManager(requireContext(), specialContainer, flowHandler,
            flowHandler, this@PanelFragment.viewLifecycleOwner)

        addressBar.apply {
            // Adds the PanelBar as the first child of the address bar, and hands the loading
            // progress bar and web snackbar to the address bar so it can control them.
            addView(PanelBar(requireContext()), 0)
            loadingProgressBar = progress
            loadingSnackBar = webSnack
        }
        // Hides the soft keyboard on touch while page search is open. The listener always returns
        // false.
        view.findViewById<TouchInterceptorLayout>(R.id.panel_fragment_touch_content)
            .setInterceptTouchEventListener {
                if (pageSearchView.isVisible() && ViewUtils.isSoftKeyboardVisible(view)) {
                    this.view?.let { ViewUtils.hideKeyboard(requireContext(), it) }
                }
                false
            }

        // The flow handler reloads only while the layout reports that it is refreshing. The
        // progress observer ends the refresh.
        swipeRefreshLayout.setOnRefreshListener {
            if (swipeRefreshLayout.isRefreshing) {
                flowHandler.reload()
            }
        }

        pageSearchView.listener = PageSearchListener()

        panelManagerView.apply {
            // The back button in the panel host sends the press through the activity, so it
            // follows the same path as onBackPressed here.
            panelHostListener = (object : PanelHostView.PanelHostListener {
                override fun onBackClick() {
                    requireActivity().onBackPressed()
                }

                override fun openNativeHp() {
                    (activity as? NavigationActivity)?.let {
                        it.flowHandler?.let { uiFlow ->
                            uiFlow.openNativeHp()
                        }
                    }
                }
            })
        }

        // Observers are installed before the flag is cleared and the intent is handled, so the
        // first state changes the intent causes are seen.
        initObservers()
        intentAlreadyHandled = false
        // Waits until the fragment is resumed. If the panel manager is already visible, an intent
        // that opens the manager on tab 1 is built; otherwise a null intent sends startup through
        // panelViewModel.init.
        launchWhenResumed {
            handleIntent(if (isPanelManagerVisible()) IBrowserIntentHandler.createOpenPanelManager(requireContext(), 1) else null)
        }

        // Autocomplete results go straight to the search view and stop when the view lifecycle
        // ends.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            autocompleteVM?.getResultFlow()?.collect(addressBar.searchView::autoCompleteSuggestion)
        }
        // The search view holds this fragment as its text watcher through a WeakReference only, so
        // it does not keep the fragment alive.
        addressBar.searchView.textWatcher = WeakReference(this)
    }

    /**
     * Reloads only when the current panel's URL is a homepage; any other page is left as it is.
     */
    fun reloadHpIfOnTop() {
        if (Utils.isHomepage(currentPanelView?.safeUrl)) {
            panelViewModel.reload()
        }
    }

    fun setActivityResultLauncher(activityResultLauncher: ActivityResultLauncher<Intent>?) {
        this.activityResultLauncher = activityResultLauncher
    }

    fun setBrowserComponentOpener(browserComponentOpener: BrowserComponentOpener?) {
        this.browserComponentOpener = browserComponentOpener
    }

    fun setComponentOpener(componentOpener: ComponentOpener?) {
        this.componentOpener = componentOpener
    }

    fun setExternalUrlHandler(externalUrlHandler: IUrlHandler?) {
        this.externalUrlHandler = externalUrlHandler
    }

    fun setPanelHidden(isHidden: Boolean) {
        _isPanelHidden.value = isHidden
    }

    /**
     * Before a new listener is stored, it is told about the current panel with an IDLE state and a
     * scroll of 0, so it starts from a known position. When no panel view is current, it is only
     * stored.
     */
    fun setPanelScrollListener(value: PanelScrollListener?) {
        currentPanelView?.let { panelView ->
            value?.onScrollStateChanged(panelView.panelId, OnScrollListener.ScrollState.IDLE)
            value?.onScroll(panelView.panelId, 0)
        }
        panelScrollListener = value
    }

    fun setUseDefaultBottomBar(value: Boolean) {
        useDefaultBottomBar = value
    }

    companion object {

        @JvmStatic
        val PANEL_FRAGMENT_TAG: String = PanelFragment::class.java.name

        @JvmOverloads
        fun PanelFragment.launchFragment(intent: Intent? = null): PanelFragment = apply {
            launchWhenStarted {
                intentAlreadyHandled = false
                handleIntent(intent)
            }
        }

        /**
         * Adds the PanelFragment to [containerId] of the given activity, or attaches it again when it is already added.
         * The transaction is committed only when the activity is neither finishing nor destroyed.
         */
        @JvmOverloads
        fun openFragment(
            activity: FragmentActivity,
            containerId: Int = R.id.navigation_container,
            intent: Intent? = null
        ): PanelFragment {

            val fm = activity.supportFragmentManager
            val fragmentTransaction = fm.beginTransaction()

            // prepareFragment reuses the visible PanelFragment when there is one and schedules the
            // intent in both cases. An already added fragment is attached again; a new one is
            // added under PANEL_FRAGMENT_TAG and put on the back stack.
            val fragment = prepareFragment(activity, intent)
            if (fragment.isAdded) {
                fragmentTransaction.attach(fragment)
            } else {
                fragmentTransaction.add(containerId, fragment, PANEL_FRAGMENT_TAG)
                    .addToBackStack(PANEL_FRAGMENT_TAG)
            }

            // When the activity is finishing or destroyed, nothing is committed, but the prepared
            // fragment is still returned.
            if (!activity.isFinishing && !activity.isDestroyed) {
                fragmentTransaction.commitAllowingStateLoss()
            }
            return fragment
        }

        @JvmOverloads
        fun prepareFragment(activity: FragmentActivity, intent: Intent? = null): PanelFragment {
            // Any visible fragment that is not a PanelFragment leads to a new instance.
            return (FragmentUtils.getCurrentVisibleFragment(
                    activity.supportFragmentManager
                ) as? PanelFragment
                    ?: newInstance()).launchFragment(intent)
        }

        private fun newInstance(): PanelFragment = PanelFragment()
    }

    /**
     * Sets the content's bottom padding to the bar's scroll range plus its offset. AppBarLayout
     * reports offsets from 0 down to minus the scroll range, so with a range of 150 and an offset
     * of -50 the padding is 100, and a fully collapsed bar gives 0.
     */
    inner class InsetOffsetCompensator : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
            panelContent.setPadding(
                panelContent.paddingLeft,
                panelContent.paddingTop,
                panelContent.paddingRight,
                (appBarLayout?.totalScrollRange ?: 0) + offset
            )
        }
    }

    /**
     * Created together with the fragment, so the same instance is added in onResume and removed in
     * onPause.
     */
    private val offsetListener = InsetOffsetCompensator()
}
