/*
 * Routes each incoming Intent either to the app's own panel actions or to handling of external
 * VIEW, WEB_SEARCH and SEARCH intents, and turns each into calls on the panel action listener, the
 * browser action listener, the dialog facade or the two view models. handleIntent is the single
 * entry point: it checks the intent can be handled, rewrites self-promo notification intents into
 * VIEW intents, drops intents relaunched from recent apps and then branches on the action. Intents
 * whose action is not one of the app's own fall through to handleExternalIntent. Each handler
 * reads its own extras with its own defaults, and a missing required extra makes it return without
 * doing anything.
 */
package cz.obrirel.sbrowser.panels.refaktor.intent

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.helper.IntentUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.dialog.BrowserDialogFacade
import cz.obrirel.sbrowser.panels.refaktor.model.PpNavigationSource
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserActionListener
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.BrowserViewModel
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.persistance.SearchChangeUtils
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

/**
 * Dispatches the app's own intent actions to the panel controller
 * and handles external VIEW, WEB_SEARCH and SEARCH intents.
 */
class BrowserIntentHandler(
        private val activity: FragmentActivity,
        private val actionListener: PanelActionListener,
        private val browserActionListener: BrowserActionListener,
        private val browserDialogFacade: BrowserDialogFacade
) : IBrowserIntentHandler {

    /**
     * Created on first use and scoped to the activity, so every caller using the same activity as
     * owner shares one BrowserViewModel instance.
     */
    private val browserViewModel: BrowserViewModel by lazy { initBrowserViewModel(this) }

    private fun initBrowserViewModel(browserIntentHandler: BrowserIntentHandler): BrowserViewModel {
        val owner = browserIntentHandler.activity
        val application = browserIntentHandler.activity.application

        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        return ViewModelProvider(owner, factory).get(BrowserViewModel::class.java)
    }

    /**
     * Expects the "bundle" extra's "url" entry to be a JSON array of strings. The "is_anonymous"
     * and "in_background" extras both default to false, and nothing happens when the bundle is
     * absent.
     */
    private fun addMultiplePanels(intent: Intent) {
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null) {
            val urls = Application.getGson().fromJson(bundle.getString("url"), Array<String>::class.java)
            val isAnonymous = intent.getBooleanExtra("is_anonymous", false)
            val inBackground = intent.getBooleanExtra("in_background", false)

            actionListener.addMultiplePanels(urls!!.toList(), isAnonymous, inBackground)
            // Example: two URLs opened in the foreground on a phone open the panel manager on tab
            // 1. One URL, a background load or a tablet leaves the panel manager closed.
            if (!inBackground && urls.size > 1 && !ActionBarConfig.isTablet(activity)) {
                //We want to open panel manager only for more than one tab
                openPanelManager(1)
            }
        }
    }

    /**
     * Order matters here: the self-promo rewrite runs before the history check and the action
     * switch. This lets a promo notification reach the ACTION_VIEW branch of handleExternalIntent
     * with its URL as data.
     */
    override fun handleIntent(intent: Intent) {
        if (!IBrowserIntentHandler.canHandleIntent(activity, intent)) {
            return
        }

        var intent = intent

        intent = handleSelfPromoData(intent)

        // intents relaunched from the recent apps list are ignored
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            return
        }

        // Any action that is not one of the app's own string actions, or a missing action, goes to
        // external handling. There a null action returns at once.
        if (intent.action != null) {
            when (intent.action) {
                "action_open_panel_manager" -> openPanelManager(intent)
                "action_add_multiple_panels" -> addMultiplePanels(intent)
                "action_load_url" -> loadUrlInCurrentPanel(intent)
                "action_load_url_on_new_panel" -> openNewPanelWithUrl(intent)
                "action_goto_profile_url" -> goToProfileUrl(intent)
                "action_load_url_or_query" -> loadUrlOrQueryInCurrentPanel(intent)
                "action_goto_email_url" -> goToEmailUrl(intent)
                "action_switch_panel" -> switchPanel(intent)
                "action_revive_close_panel" -> reviveClosedPanel(intent)
                "action_load_url_on_maybe_panel" -> loadUrlInMaybePanel(intent)
                "action_empty_panel" -> openEmptyPanel(intent)
                else -> handleExternalIntent(intent)
            }
        } else handleExternalIntent(intent)
    }

    /**
     * Reads the current value of the panel state notifier, which is null when no panel is current.
     */
    private fun getCurrentPanel(): Panel? {
        val viewModel = PanelViewModel.obtain(activity)
        return viewModel.panelStateNotifier.currentPanel.value
    }

    /**
     * Returns true when a panel was opened or loaded. The return value is ignored by handleIntent.
     */
    private fun handleExternalIntent(intent: Intent): Boolean {
        val intentAction = intent.action ?: return false

        var url: String
        val scheme = intent.scheme

        when (intentAction) {
            Intent.ACTION_VIEW -> {
                // Both notification analytics hooks run before any routing, so they log even if a
                // later check returns early.
                maybeHitBreakingNewsAnalytics(intent)
                maybeHitDiscussionAnalytics(intent)

                if (intent.hasCategory(activity.getString(R.string.shortcut_hp_category))) {
                    actionListener.addPanel(SeznamSoftware.getHomePageUrl(activity))
                    return true
                }

                // The browser view model gets the first claim on a VIEW intent. Anything it
                // consumes is not opened as a panel here.
                if (browserViewModel.processIntent(intent)) {
                    return true
                }

                val data = intent.data ?: return false

                url = data.toString()
                if (url.startsWith("https://help.example/")) {
                    actionListener.addPanel(data.toString())
                    return true
                }
                val uri = data

                // Content URIs need storage access. On API 33 and above that access is all-files
                // access; below it, it is the READ_EXTERNAL_STORAGE runtime permission.
                if (uri.scheme == ContentResolver.SCHEME_CONTENT) {

                    val hasStoragePermission = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Environment.isExternalStorageManager() else ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED)

                    if (hasStoragePermission) {
                        // We have permission to access external storage, so use the url within our panel
                        actionListener.addPanel(data.toString())

                        Analytics.logEvent(AnalyticsEvent.SYSTEMPERMISSIONREQUEST_STORAGE_SHOW)
                    } else {
                        // Only below API 33 is the permission requested. The result comes back to
                        // the activity with EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, and no panel
                        // is opened from this call.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            // ask for the storage permission
                            ActivityCompat.requestPermissions(
                                    activity,
                                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                                    EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE
                            )
                        }
                    }
                } else if (intent.hasExtra("widget")) {
                    // Intents carrying a "widget" extra open a regular panel with the fourth
                    // addPanel flag set. Every other non-content URI goes through addPanelMaybe
                    // with true.
                    actionListener.addPanel(data.toString(), false, false, true)
                } else {
                    actionListener.addPanelMaybe(data.toString(), true)
                }
                return true
            }
            Intent.ACTION_WEB_SEARCH -> {

                // A missing query becomes an empty string, so the empty checks below decide
                // between a search and an empty panel. The suggestion type defaults to -1.
                url = IntentUtils.getStringExtra(intent, "query") ?: ""
                val rawSuggestionType = IntentUtils.getIntExtra(intent, "extra_suggestion_type", -1)
                // For suggestion type 5, a query that is already a URI is opened as is. Any other
                // query becomes a search URL whose anonymity follows the current panel; the search
                // info may be absent.
                if (rawSuggestionType == 5) {
                    if (!Utils.isUri(url)) {
                        val searchInfo: SearchChangeUtils.SeznamSearchInfo? = IntentUtils.getSerializableExtra(intent, "extra_suggestion_info") as SearchChangeUtils.SeznamSearchInfo?
                        searchInfo?.setAnonymity(isCurrentPanelAnonymous())
                        url = SearchChangeUtils.getSearchUrl(activity, url, searchInfo)
                    }
                    actionListener.addPanelMaybe(url)
                    return true
                } else if (rawSuggestionType == Suggestion.TYPE_WIDGET) {
                    // An empty widget query skips this branch and falls through to the empty-panel
                    // path below.
                    if (!TextUtils.isEmpty(url)) {
                        val searchInfo = IntentUtils.getSerializableExtra(intent, "extra_suggestion_info") as SearchChangeUtils.SeznamSearchInfo
                        searchInfo.setAnonymity(isCurrentPanelAnonymous())
                        // The source id is "Widget" when the intent has a "search" extra; see
                        // getWebSearchActionIntentSourceId.
                        searchInfo.sourceId = getWebSearchActionIntentSourceId(Application.getAppContext(), intent)
                        url = SearchChangeUtils.getSearchUrl(activity, url, searchInfo)
                        actionListener.addPanelMaybe(url)
                        return true
                    }
                }

                //otherwise if search phrase
                if (url.isNotEmpty()) {
                    url = SearchChangeUtils.getSearchUrl(activity, url, null)
                    actionListener.addPanelMaybe(url)
                    return true
                }
                if (rawSuggestionType != Suggestion.TYPE_SEZNAM && Utils.isUri(url)) {
                    actionListener.addPanelMaybe(url)
                    return true
                }
                //and if everything else failed and the search was empty, open a new search in an empty panel
                actionListener.addEmptyPanel(rawSuggestionType == Suggestion.TYPE_ANONYMOUS_PANEL)
                browserActionListener.requestFocus(
                        1,
                        getWebSearchActionIntentSourceId(Application.getAppContext(), intent)
                )

                if (rawSuggestionType == Suggestion.TYPE_ANONYMOUS_PANEL) {
                    Analytics.logEvent(AnalyticsEvent.WIDGET_SEARCH_ANONTAB_CLICK)
                }
                return true
            }
            Intent.ACTION_SEARCH -> {

                // Only the speech-to-text dialog is shown, tagged with the source "intent". No
                // panel is opened and the method reports false.
                browserDialogFacade.showSTTDialog("intent")
                return false
            }
        }

        return false
    }

    /**
     * Falls back to false when there is no current panel.
     */
    private fun isCurrentPanelAnonymous(): Boolean {
        val currentPanel = getCurrentPanel()
        return currentPanel?.isAnonymous ?: false
    }

    /**
     * Logs the breaking-news click whenever its marker extra is present. The URL and title params
     * are added only when the intent has data.
     */
    private fun maybeHitBreakingNewsAnalytics(intent: Intent) {
        if (intent.hasExtra("ACTION_BREAKING_NEWS_NOTIF_CLICK")) {

            val event = AnalyticsEvent.EVENT_BREAKING_NEWS_NOTIF_CLICKED
            if (intent.dataString != null) {
                event.addParam("url", intent.dataString)
                event.addParam("title", intent.getStringExtra("BREAKING_NEWS_NOTIF_TITLE"))
            }
            Analytics.logEvent(event)
        }
    }

    /**
     * Same pattern as the breaking-news hook, with the discussion marker and title extras.
     */
    private fun maybeHitDiscussionAnalytics(intent: Intent) {
        if (intent.hasExtra("ACTION_DISCUSSION_NOTIF_CLICK")) {

            val event = AnalyticsEvent.EVENT_NOTIFICATIONS_DISCUSSION_CLICK
            if (intent.dataString != null) {
                event.addParam("url", intent.dataString)
                event.addParam("title", intent.getStringExtra("DISCUSSION_NOTIF_TITLE"))
            }
            Analytics.logEvent(event)
        }
    }

    private fun openEmptyPanel(intent: Intent) {
        val isAnonymous = intent.getBooleanExtra("is_anonymous", false)
        actionListener.addEmptyPanel(isAnonymous)
    }

    /**
     * The id defaults to -1 when the bundle lacks "closed_panel_id". The panel is revived only
     * when the closed-panel table has a row with that id, and the second argument is false.
     */
    private fun reviveClosedPanel(intent: Intent) {
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null) {
            val id = bundle.getLong("closed_panel_id", -1)
            val closedPanel = BaseDatabase.getInstance().closedPanelDAO().findObjectById(id)
            if (closedPanel != null) {
                actionListener.reviveClosedPanel(closedPanel, false)
            }
        }
    }

    /**
     * A panel_id of -1, including when the extra is absent, skips the database lookup. An id with
     * no matching row is also ignored.
     */
    private fun switchPanel(intent: Intent) {
        val panelId = intent.getLongExtra("panel_id", -1L)
        if (panelId != -1L) {
            val panel = BaseDatabase.getInstance().panelDAO().findObjectById(panelId)
            if (panel != null) {
                // The "shouldExitWhenPressedBack" extra is passed as the third switchPanel
                // argument, with true always given as the second.
                val isExternalApp = intent.getBooleanExtra("shouldExitWhenPressedBack", false)
                actionListener.switchPanel(panel, true, isExternalApp)
            }
        }
    }

    private fun openPanelManager(intent: Intent) {
        // The tab defaults to 1 when the "tab_position" extra is missing.
        openPanelManager(intent.getIntExtra("tab_position", 1))
    }

    private fun openPanelManager(tab: Int) {
        val viewModel = PanelViewModel.obtain(activity)
        viewModel.showPanelManager(tab, PpNavigationSource.OTHER)
    }

    /**
     * The URL is passed on even when the "url" extra is missing. All flags default to false, and
     * the third addPanel argument is always false.
     */
    private fun openNewPanelWithUrl(intent: Intent) {
        val url = intent.getStringExtra("url")
        val isAnonymous = intent.getBooleanExtra("is_anonymous", false)
        val shouldExitWhenPressedBack = intent.getBooleanExtra("shouldExitWhenPressedBack", false)
        val isTyped = intent.getBooleanExtra("is_typed", false)
        actionListener.addPanel(url, isAnonymous, false, shouldExitWhenPressedBack, isTyped)
    }

    private fun loadUrlInMaybePanel(intent: Intent) {
        val url = intent.getStringExtra("url") ?: return
        actionListener.addPanelMaybe(url)
    }

    private fun loadUrlInCurrentPanel(intent: Intent) {
        val url = intent.getStringExtra("url") ?: return
        val isTyped = intent.getBooleanExtra("is_typed", false)
        actionListener.loadUrl(url, isTyped)
    }

    /**
     * Example: "news" is not a URI, so it becomes a search URL before loading, while a URI is
     * loaded unchanged. In both cases "in_new_panel", defaulting to false, chooses between
     * addPanel and loadUrl in the current panel.
     */
    private fun loadUrlOrQueryInCurrentPanel(intent: Intent) {
        val rawUrl = intent.getStringExtra("url") ?: return
        var url = rawUrl
        val inNewPanel = intent.getBooleanExtra("in_new_panel", false)

        if (Utils.isUri(url)) {
            if (inNewPanel == true) {
                actionListener.addPanel(url)
            } else {
                actionListener.loadUrl(url)
            }
        } else {
            url = BrowserActionListener.getSearchUrl(
                    url,
                    null,
                    null,
                    null,
                    0,
                    SearchChangeUtils.SeznamSearchInfo.Su.E
            )
            if (inNewPanel == true) {
                actionListener.addPanel(url)
            } else {
                actionListener.loadUrl(url)
            }
        }
    }

    /**
     * The "in_new_panel" extra defaults to true here. When it is false, the panel view model is
     * initialised before the browser view model builds and opens the email URL.
     */
    private fun goToEmailUrl(intent: Intent) {
        val inCurrentPanel = intent.getBooleanExtra("in_new_panel", true)
        val shouldExitWhenPressedBack = intent.getBooleanExtra("shouldExitWhenPressedBack", false)
        if (!inCurrentPanel) PanelViewModel.obtain(activity).init()
        browserViewModel.goToGeneratedEmailUrl(inCurrentPanel, shouldExitWhenPressedBack)
    }

    /**
     * Mirrors goToEmailUrl with the same extras and defaults, but opens the generated profile URL.
     */
    private fun goToProfileUrl(intent: Intent) {
        val inCurrentPanel = intent.getBooleanExtra("in_new_panel", true)
        val shouldExitWhenPressedBack = intent.getBooleanExtra("shouldExitWhenPressedBack", false)
        if (!inCurrentPanel) PanelViewModel.obtain(activity).init()
        browserViewModel.goToGeneratedProfileUrl(inCurrentPanel, shouldExitWhenPressedBack)
    }

    /**
     * Changes the passed intent in place and returns the same object. Intents whose "from" extra
     * starts with the self-promo topic prefix become ACTION_VIEW, and their data is set only when
     * a "url" extra exists.
     */
    private fun handleSelfPromoData(intent: Intent): Intent {
        val extras = intent.extras
        if (extras != null) {
            val from = extras.getString("from")
            if (from != null && from.startsWith("/topics/sbrowser.selfPromo")) {
                //self promo flow
                intent.action = Intent.ACTION_VIEW
                val url = extras.getString("url")
                if (url != null) intent.data = Uri.parse(url)
                //prepare analytics action
                val event = AnalyticsEvent.EVENT_NOTIFICATIONS_SELF_PROMO_CLICK
                event.addParam("title", intent.getStringExtra("SELF_PROMO_NOTIF_TITLE"))
                Analytics.logEvent(event)
            }
        }
        return intent
    }

    /**
     * Returns null for any action other than ACTION_WEB_SEARCH. The "search" extra wins over the
     * partner check, so it yields "Widget" whatever the partner id is.
     */
    private fun getWebSearchActionIntentSourceId(context: Context, intent: Intent): String? {
        if (intent.action != Intent.ACTION_WEB_SEARCH) {
            return null
        }
        val partnerId = SeznamSoftware.getPartnerId(context)

        if (intent.hasExtra("search")) return "Widget"

        //any partner id other than -1 and 18904 marks a search from the choice screen widget
        return if (partnerId != -1 && partnerId != SeznamSoftware.DEFAULT_PARTNER_ID)
            "ChoiceScreenWidget"
        else null
    }

    companion object {
        /**
         * Request code passed to ActivityCompat.requestPermissions. The activity's permission
         * result callback receives this value and can use it to match the storage request.
         */
        const val EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 10
    }
}
