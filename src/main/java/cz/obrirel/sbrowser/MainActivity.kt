/*
 * Hosts the browser's main screen on top of BrowserActivity. onCreate sets the theme, first-run
 * flags and layout views, attaches the LiveData observers and ICC registrations, and queues work
 * that waits for the first resume; onDestroy undoes the registrations. Account, login, logout,
 * relogin and update events arrive through onIccEvent, which adjusts the bottom bar, shows dialogs
 * or snackbars and routes navigation through flowHandler. onResume registers the connectivity
 * receiver and sets isResumed, and onPause reverses both. Keyboard, orientation and touch
 * callbacks feed the shared hidingHandler and bottomBar, and the consent callbacks store the
 * consent string and log analytics events.
 */
package cz.obrirel.sbrowser

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import cz.obrirel.ads.KmmAdvertModule
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.profile.UserProfileProvider
import cz.obrirel.cmp.ICmpCallback
import cz.obrirel.cmp.model.Consent
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.killswitch.Killswitch
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.actionbar.bottombar.BottomBar
import cz.obrirel.sbrowser.actionbar.hiding.HidingHandler
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.analytics.GsidHandler
import cz.obrirel.sbrowser.browser.BrowserSettings
import cz.obrirel.sbrowser.cmp.CmpWebViewActivity
import cz.obrirel.sbrowser.common.image.IconatorDiskCacheCleanerWorker
import cz.obrirel.sbrowser.common.network.LoginApiInteractor
import cz.obrirel.sbrowser.extentions.launchWhenResumed
import cz.obrirel.sbrowser.extentions.launchWhenStarted
import cz.obrirel.sbrowser.favorites.FragmentUtils
import cz.obrirel.sbrowser.games.GamesFragment
import cz.obrirel.sbrowser.helper.KeyboardDetector
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.helpers.LanguageHelper
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.icc.IccApplication
import cz.obrirel.sbrowser.keychain.web.PasswordMigration
import cz.obrirel.sbrowser.location.KrastyLocationListener
import cz.obrirel.sbrowser.location.LocationUtils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.mainactivity.controller.CookieAndAccountController
import cz.obrirel.sbrowser.mainactivity.controller.FavoritesController
import cz.obrirel.sbrowser.mainactivity.controller.ReadLaterController
import cz.obrirel.sbrowser.mainactivity.controller.TfaController
import cz.obrirel.sbrowser.mainactivity.viewmodel.MainActivityViewModel
import cz.obrirel.sbrowser.nativehp.advert.SeznamKmmAdvertInitializer
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager
import cz.obrirel.sbrowser.onboarding.OnboardingDialogFragment
import cz.obrirel.sbrowser.onboarding.OnboardingFragment
import cz.obrirel.sbrowser.panels.refaktor.BrowserActivity
import cz.obrirel.sbrowser.panels.refaktor.intent.IBrowserIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.manager.HandoffViewModel
import cz.obrirel.sbrowser.panels.refaktor.utils.LaunchIconChecker
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.phishing.PhishingHelper
import cz.obrirel.sbrowser.phishing.PhishingListObtainer
import cz.obrirel.sbrowser.promo.PromoPostedFragmentDialog
import cz.obrirel.sbrowser.readlater.ReadLaterPostWorker
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import cz.obrirel.sbrowser.shortcuts.BrowserShortcuts
import cz.obrirel.sbrowser.synchro.SynchroUtils
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager
import cz.obrirel.sbrowser.synchro.fav.FavSyncService
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager
import cz.obrirel.sbrowser.synchro.hist.HistorySyncManager
import cz.obrirel.sbrowser.update.UpdateDialog
import cz.obrirel.sbrowser.update.UpdateManager
import cz.obrirel.sbrowser.updatescreen.UpdateScreenDialogFragment
import cz.obrirel.sbrowser.updatescreen.UpdateScreenFragment
import cz.obrirel.sbrowser.updatescreen.UpdateScreenViewModel
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.BrowserSnackbar
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment
import cz.obrirel.stats.SznStats
import cz.obrirel.stats.gsid.SID
import cz.obrirel.stats.gsid.SIDListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import cz.obrirel.sbrowser.view.BrowserSnackbar.setMargins
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Implements four listener interfaces, so ICC messages, keyboard visibility, consent dialog
 * results and SID loading all report straight to this activity; the SID callbacks only write to
 * the log.
 */
class MainActivity : BrowserActivity(), Icc.IccListener, KeyboardDetector.KeyboardListener, ICmpCallback, SIDListener {

    /**
     * Built with the activity as context when the activity is constructed. Its notificationState
     * decides whether the unread mail count appears on the bottom bar, and it is refreshed on
     * resume before the notification-disabled dialog check.
     */
    private val notificationPreferenceManager: NotificationPreferenceManager = NotificationPreferenceManager(this)

    /**
     * Kept in its own field, apart from activityControllers, because login and logout events call
     * its sync methods directly; it stays null until initControllers runs at the start of
     * onCreate.
     */
    private var readLaterController: ReadLaterController? = null

    private lateinit var rootLayout: FrameLayout
    /**
     * Created lazily on first use and forwards each hiding ratio to bottomBar, so it must not be
     * touched before bottomBar is assigned in onCreate; keyboard and orientation changes push
     * state into it.
     */
    override val hidingHandler: HidingHandler by lazy { HidingHandler(this) { ratio: Float -> bottomBar.setHiding(ratio) } }
    private lateinit var bottomBar: BottomBar

    private var keyboardDetector: KeyboardDetector? = null
    /**
     * Holds the last orientation forwarded to the bottom bar and hiding handler; onCreate seeds it
     * from the current resources, so a resume in the same orientation forwards nothing.
     */
    private var currentOrientation = -1
    private val seznamSoftware by lazy { SeznamSoftware(this) }
    private var currentSnackbar: Snackbar? = null
    /**
     * Tracks whether the current gesture has moved, so a snackbar is dismissed once on the first
     * move and not again on the matching ACTION_UP.
     */
    private var isScrolling = false
    /**
     * Set in onResume and cleared in onPause; the relogin dialog for the current account is shown
     * only while it is true.
     */
    private var isResumed = false

    /**
     * Looked up by tag on each access rather than cached, so it is null whenever no games fragment
     * is attached.
     */
    private val gamesFragment: GamesFragment?
        get() = supportFragmentManager.findFragmentByTag(GamesFragment.TAG) as? GamesFragment

    /**
     * Set by showUpdateDialog only when update data exists, and keeps a late
     * ICC_UPDATE_DATA_LOADED from opening a second dialog after onCreate already showed one.
     */
    private var wasUpdateDialogShown = false

    val dialogFacade = MainActivityDialogAndNotificationFacade(this)

    /**
     * Read from the UserProvider on each access, so two reads can differ if the account changes
     * between them.
     */
    val user: SznUser?
        get() = UserProvider.getUserProvider(this).currentUser

    /**
     * Called at the start of onCreate, before super.onCreate, and adds four controllers to
     * activityControllers in a fixed order; the read-later one is also kept in its field for
     * direct calls.
     */
    private fun initControllers() {
        readLaterController = ReadLaterController()
        val favController = FavoritesController()
        val cookieController = CookieAndAccountController()
        activityControllers.add(readLaterController!!)
        activityControllers.add(favController)
        activityControllers.add(cookieController)
        activityControllers.add(TfaController())
    }

    // Expires "ds" cookies whose value starts with "1Z" and reopens the homepage through the login API
    private suspend fun maybeRemoveInvalidDS() {
        // Nothing happens without a default account, because the login API call at the end needs
        // it.
        val user = SbrowserAccountManager.getManager(this).manager.getDefaultAccount() ?: return
        val cookieManager = CookieManager.getInstance()
        val domains = arrayOf("https://.obrirel.cz", "https://.szn.cz", "https://login.obrirel.cz", "https://email.obrirel.cz")
        var removed = false
        // Each domain is scanned on its own; if several domains match, removeDomain keeps the last
        // one, and that is the value logged.
        var removeDomain: String? = null
        for (domain in domains) {
            // Only entries with a non-empty value after the first '=' pass the filter. For
            // example, 'ds=1Zabc' has '=' at index 2 and length 8 > 3, and substring(3) is
            // '1Zabc', which matches the prefix; a bare 'ds=' is skipped.
            Utils.createCookiesMap(domain)["ds"]
                ?.filter { it.contains("=") && it.length > it.indexOf('=') + 1 }
                ?.forEach { cookie ->
                    if (cookie.substring(cookie.indexOf('=') + 1).startsWith("1Z")) {
                        removed = true
                        removeDomain = domain
                        // Re-setting the same name=value with max-age=0 expires the cookie, and ps
                        // and lsds are overwritten with empty values for the same domain.
                        cookieManager.setCookie(domain, "$cookie; max-age=0")
                        cookieManager.setCookie(domain, "ps=;")
                        cookieManager.setCookie(domain, "lsds=;")
                    }
                }
        }
        if (!removed) return
        // Persists the cookie changes before the login API request is made and its result is
        // opened.
        cookieManager.flush()
        Analytics.logEvent(AnalyticsEvent.DS_COOKIE_RESET.addParam("domain", removeDomain))
        // Runs on the caller's dispatcher, which is IO when started from onCreate; a null response
        // or a null location opens nothing.
        val response = LoginApiInteractor().goTo(user, "homepage", null)
        // Opening a panel touches UI, so only this step switches to the main thread.
        withContext(Dispatchers.Main) {
            response?.location?.let {
                flowHandler
                    .openBrowser(IBrowserIntentHandler.createLoadUrlInNewPanelIntent(this@MainActivity, it))
            }

        }
    }

    /**
     * Reduces configuration changes to orientation changes, so the bottom bar and hiding handler
     * react only when the orientation differs from currentOrientation; onResume and
     * onConfigurationChanged both call it.
     */
    private fun onCustomConfigurationChanged(configuration: Configuration) {
        val orientation = configuration.orientation
        if (orientation != currentOrientation) {
            currentOrientation = orientation
            bottomBar.onCustomConfigurationChanged(configuration)
            hidingHandler.onConfigurationChange(configuration)
        }
    }

    override fun isTablet() = ActionBarConfig.isTablet(this)

    /**
     * Called from both onCreate and onDestroy, so the static attributes held by Utils are cleared
     * at both ends of the activity's life.
     */
    private fun removeSingletons() {
        Utils.cleanUpStaticAttributes()
        Utils.gc()
    }

    /**
     * Hides the bottom bar while the keyboard is open and resets the hiding ratio to 1f in both
     * directions.
     */
    private fun setKeyboardShown(isShown: Boolean) {
        navigationManager.showBottomBar(!isShown)
        hidingHandler.setIsKeyboardShown(isShown)
        hidingHandler.currentRatio = 1f
    }

    /**
     * Order matters here. Controllers and theme are set before super.onCreate, and setContentView
     * must come before the findViewById calls that fill rootLayout and bottomBar, which
     * hidingHandler and several observers rely on. Work that needs a resumed activity, such as
     * dialogs, sync and consent checks, is deferred through launchWhenResumed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("Performance Test, onCreate ${System.currentTimeMillis()}")

        KmmAdvertModule.init(SeznamKmmAdvertInitializer(this.applicationContext))

        initControllers()
        Analytics.logSessionStart(this)
        setTheme(R.style.SBrowserTheme)
        super.onCreate(savedInstanceState)
        config.let {
            it.setFirstInstalledTime()
            // On the first run, onboarding is queued until resume; on later runs the review flow
            // opens instead.
            if (it.isFirstRunForOnboarding()) {
                it.setFirstRunForOnboarding(false)
                it.setFirstInstalledOrUpdated()
                launchWhenResumed {
                    if (isTablet())    // On tablet the onboarding is a fragment, otherwise a dialog
                        OnboardingFragment.show(supportFragmentManager)
                    else
                        OnboardingDialogFragment.show(supportFragmentManager)
                }
            } else
                flowHandler.openReview()
            it.setFirstInstalledOrUpdated()
            it.setCmpTime()
        }

        val isConquering = FirebaseRemoteConfig.getInstance().getBoolean("onboarding_conquering")
        Timber.d("Remote getConfig(), is conquering onboarding: $isConquering")

        removeSingletons()

        config.run {
            // The flag is cleared before the migration starts, so later onCreate calls do not
            // start it again.
            if (isFirstRunForPasswordMigration) {
                isFirstRunForPasswordMigration = false
                PasswordMigration.migrateAsync()
            }

        }
        setContentView(R.layout.activity_main)

        rootLayout = findViewById(R.id.root_layout)
        bottomBar = findViewById(R.id.bottom_bar)
        val userProvider = UserProvider.getUserProvider(this)
        // Each user action carries an ICC event in the second element of the pair, and it is
        // replayed through onIccEvent as if it came from the ICC bus.
        userProvider.userAction.observe(this) { pair ->
            val iccEvent = pair.second
            onIccEvent(iccEvent.event, iccEvent.data)
        }
        LaunchIconChecker(this, userProvider).init()
        // The view model drives a single progress dialog: true shows it and false hides it.
        mainActivityViewModel.observeProgress().observe(this) { shouldShow ->
            if (shouldShow)
                ProgressDialogFragment.show(supportFragmentManager)
            else
                ProgressDialogFragment.hide(supportFragmentManager)
        }

        mainActivityViewModel.observeDialog().observe(this) { dialogRequest ->
            dialogFacade.showDialog(dialogRequest)
        }

        // The unread-count LiveData is created only once the activity reaches STARTED, and each
        // value goes through updateEmailIndicatorGUI.
        launchWhenStarted {
            emailUnreadCountProvider
                .totalUnreadCountLiveData(lifecycleScope)
                .observe(this@MainActivity) { updateEmailIndicatorGUI(it) }
        }

        // The menu indicator starts from the Chromium check alone; the update, promo and logout
        // paths overwrite it later.
        bottomBar.menuWithIndicator = BrowserSettings.isDeprecatedChromium(this)
        currentOrientation = resources.configuration.orientation

        // An update state of 1 that is already known at start shows the dialog at once; the ICC
        // handler checks the same value.
        if (UpdateManager.getState(this) == 1)
            showUpdateDialog()
        UpdateManager.updateIfNeeded(this)
        // Site icons stored more than two weeks ago are cleared in the background.
        IconatorDiskCacheCleanerWorker.run(this)

        IccApplication.icc.register(Application.ICC_ACCOUNT_RELOGIN, this)
        IccApplication.icc.register(Application.ICC_UPDATE_DATA_LOADED, this)

        // rootLayout must already be assigned, because the detector watches that view.
        keyboardDetector = KeyboardDetector(rootLayout).also { it.setKeyboardListener(this) }
        PhishingHelper.getInstance().refreshPhishingList(this, PhishingListObtainer())

        val factory = UpdateScreenViewModel.Factory(Utils.getApplicationVersionCode())
        val viewModel = ViewModelProvider(this, factory)[UpdateScreenViewModel::class.java]
        // The update screen is offered only when the activity is opened from the launcher category
        // or with ACTION_MAIN.
        if (intent?.hasCategory(Intent.CATEGORY_LAUNCHER) == true || Intent.ACTION_MAIN == intent?.action) {
            viewModel.showUpdateScreen.observe(this) {
                if (isTablet())
                    UpdateScreenFragment.startUpdateScreenFragment(supportFragmentManager)
                else
                    UpdateScreenDialogFragment.showUpdateScreen(supportFragmentManager)
            }
            viewModel.checkScreenUpdate()
        }

        // Popups are held back for 30000 ms (30 seconds); the posted reset is dropped if onDestroy
        // clears the handler first.
        shouldDelayPopup = true
        handler.postDelayed({ shouldDelayPopup = false }, 30000)

        SznStats.addSidListener(this)
        // Logs 'T' or 'F' for the save-panels setting on each onCreate.
        val savePanelState = if (config.isSavePanelsEnabled) "T" else "F"
        Analytics.logEvent(AnalyticsEvent.SETTINGS_SAVE_PANELS_STATE.addParam("state", savePanelState))

        // Inside this block, 'this' is the coroutine scope, so the activity is named as
        // this@MainActivity and Analytics.updateConsents receives the scope as its first argument.
        launchWhenResumed {
            notificationPreferenceManager.refreshNotification()
            dialogFacade.showNotificationDisabledDialogIfNecessary(notificationPreferenceManager)
            Analytics.logSettings(this@MainActivity)
            Analytics.logWidgetState(this@MainActivity)
            Analytics.logRetention(this@MainActivity)
            Analytics.logAudience()

            Killswitch.init(this@MainActivity, "sbrowser", LanguageHelper.getAppLanguage(), Killswitch.DEFAULT_STORE)
            // The cookie check runs on Dispatchers.IO and switches to Main only to open the panel.
            launch(Dispatchers.IO) { maybeRemoveInvalidDS() }
            FavSyncService.start(this@MainActivity)
            HistorySyncManager.getInstance().sync()
            Analytics.updateConsents(this, this@MainActivity)
            UserProvider.getUserProvider(this@MainActivity).checkCmp(this@MainActivity)
        }

        // With decor fitting disabled, content draws behind the system bars, and setUpInsets is
        // called right after.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setUpInsets()
    }

    /**
     * Releases what onCreate registered: the keyboard detector, the ICC and SID listeners, and
     * every pending handler callback, including the 30-second popup reset.
     */
    override fun onDestroy() {
        super.onDestroy()
        keyboardDetector?.destroy()
        seznamSoftware.onDestroy()
        IccApplication.icc.unregister(Application.ICC_ACCOUNT_RELOGIN, this)
        IccApplication.icc.unregister(Application.ICC_UPDATE_DATA_LOADED, this)
        SznStats.removeSidListener(this)
        removeSingletons()
        handler.removeCallbacksAndMessages(null)
        HistorySyncManager.clean()
        HandoffSyncManager.clean()
        AutofillSyncManager.clean()
    }

    /**
     * Dispatches on the event type, and types not listed are ignored; the bundle keys read depend
     * on the type.
     */
    override fun onIccEvent(type: Int, bundle: Bundle) {
        when (type) {
            Application.ICC_ACCOUNT_RELOGIN -> {
                if (user != null) {
                    val currentUserId = user!!.userId
                    // A missing user_id falls back to the current user's id, and a missing manager
                    // name falls back to the default manager's name; a user_id of 0 skips the
                    // whole branch.
                    val userId = bundle.getInt("user_id", currentUserId)
                    val accountManagerName = bundle.getString(
                        "account_manager_name",
                        SbrowserAccountManager.getManager(this@MainActivity).manager.name
                    )
                    bundle.getBoolean("is_user_action", false)
                    val isSyncAction = bundle.getBoolean("is_sync_action", false)
                    if (userId != 0) {
                        if (currentUserId == userId) {
                            // Relogins for the current user triggered by sync stay silent, and
                            // none are shown while the activity is paused.
                            if (isResumed && !isSyncAction) {
                                SynchroUtils.showReloginDialog(this@MainActivity)
                            }
                        } else if (accountManagerName == SbrowserAccountManager.getEmailManager(this@MainActivity).manager.name)
                            lifecycleScope.launch(Dispatchers.IO) {
                                val signedUser = EmailClientApplication.accountManager.getSignedUsers()
                                    .find { it.userId == userId } ?: return@launch
                                // If loading the profile throws, the account name is shown instead
                                // of the display name.
                                val displayName = try {
                                    UserProfileProvider.createInstance(SbrowserAccountManager.getEmailManager(this@MainActivity).manager)
                                        .getUserInfo(signedUser).accountDisplayName
                                } catch (ex: Exception) {
                                    signedUser.accountName
                                }
                                dialogFacade.showReloginNotification(
                                    signedUser.userId,
                                    displayName,
                                    SbrowserAccountManager.getEmailManager(this@MainActivity).manager.name,
                                    "r:email,r:ucet",
                                    true)
                            }
                    }

                }
            }

            Application.ICC_UPDATE_DATA_LOADED -> {
                // A missing state reads as 0. State 1 opens the update dialog unless one was
                // already shown, and states 1 and 2 both light the menu indicator, as does a
                // deprecated Chromium; for example, state 2 sets the indicator but opens no
                // dialog.
                val state = bundle.getInt("state", 0)
                if (!wasUpdateDialogShown && state == 1) {
                    showUpdateDialog()
                }
                bottomBar.menuWithIndicator = state == 1 || state == 2 || BrowserSettings.isDeprecatedChromium(this)
            }

            Application.ICC_LOGIN_USER -> {
                // On phones, a games fragment that is currently shown is reloaded after login;
                // tablets skip this check.
                if (!isTablet()) {
                    FragmentUtils.getCurrentFragmentTag(supportFragmentManager)?.let {
                        if (it == GamesFragment.TAG) {
                            gamesFragment?.reload()
                        }
                    }
                }
                val source = LoginActivity.getSourceFromExtra(bundle)
                readLaterController?.syncWithLoggedUser(this)
                // A login that started from the widget goes straight on to the native mail view.
                if (source == "widget") {
                    flowHandler.openNativeEmail(user)
                }

                // The success snackbar is kept in currentSnackbar so dispatchTouchEvent can
                // dismiss it on the next touch; margins come from the dp16 and dp60 dimensions.
                findViewById<View?>(android.R.id.content)?.let { view ->
                    val margin = resources.getDimensionPixelOffset(R.dimen.dp16)
                    val bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp60)
                    currentSnackbar = BrowserSnackbar.make(view, R.string.synchro_login_success,
                        Snackbar.LENGTH_LONG).setMargins(left = margin, right = margin, bottom = bottomMargin)
                    currentSnackbar?.show()
                }

            }

            Application.ICC_LOGOUT_USER -> {
                // Logout clears the indicator only while the promo has not been displayed.
                if (!config.wasPromoDisplayed())
                    bottomBar.menuWithIndicator = false
                readLaterController?.syncWithLogoutUser()
                UserProvider.getUserProvider(this).checkCmp(this)
                flowHandler.openNativeHp()
            }

            Application.ICC_RELOGIN_USER -> HandoffViewModel.obtain(this).forceHandoffSync()
        }
    }

    /**
     * Showing is applied at once, while hiding is posted to the main handler and runs on a later
     * main-thread turn.
     */
    override fun onKeyboardShown(show: Boolean) {
        if (show) setKeyboardShown(true) else handler.post { setKeyboardShown(false) }
    }

    /**
     * Mirrors onResume by unregistering the connectivity receiver through a helper, and flushes
     * cookies so changes made this session are persisted.
     */
    override fun onPause() {
        super.onPause()
        isResumed = false
        Utils.safelyUnregisterReceiver(this, connectivityChangeReceiver)
        BrowserShortcuts.updateSpeedNavShortcuts(this)
        CookieManager.getInstance().flush()
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        // When the panel is prepared from a key press, the app's own menu is opened instead
        val stackTraceElements = Thread.currentThread().stackTrace
        // Any onKeyDown frame on the current stack marks a key-triggered call. If openMenu returns
        // true, false is returned so the system panel is not shown; otherwise the default
        // preparation runs.
        for (stackTraceElement in stackTraceElements) {
            if ("onKeyDown" == stackTraceElement.methodName) {
                val flowHandler = flowHandler

                if (flowHandler.openMenu(rootLayout))
                    return false
            }
        }

        return super.onPreparePanel(featureId, view, menu)
    }

    override fun onResume() {
        super.onResume()
        // Setting isResumed first lets ICC events delivered from here on show the relogin dialog;
        // the receiver registered next is removed in onPause.
        isResumed = true
        registerReceiver(connectivityChangeReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        GsidHandler.load()

        // The rate-dialog check runs on Dispatchers.IO. The == true comparison also treats a null result as
        // no.
        CoroutineScope(Dispatchers.IO).launch {
            if (Utils.shouldShowRateDialog(this@MainActivity) == true)
                withContext(Dispatchers.Main) {
                    dialogFacade.showRateDialog()
                }
        }

        // Mail icon state and orientation are checked again on every resume, so changes made while
        // paused are picked up.
        updateEmailIcon()
        onCustomConfigurationChanged(this.resources.configuration)
    }

    override fun onStart() {
        super.onStart()
        Timber.d("Performance Test, onStart ${System.currentTimeMillis()}")
        Analytics.onStart(this)
        seznamSoftware.onStart()
        // A new location listener is created on each start, and a single update is requested.
        LocationUtils.requestSingleLocationUpdate(this, KrastyLocationListener(this))
        Application.logMainActivityDisplayed()
    }

    override fun onStop() {
        super.onStop()
        Analytics.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // PREF_REQUEST_CODE with RESULT_OK hands the returned intent to intentHandler and returns
        // before super; every other case ends in super.onActivityResult.
        when (requestCode) {
            PREF_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                intentHandler.handleIntent(data, false)
                return
            }

            // The indicator is cleared whatever the result; on RESULT_OK the msg extra is shown in
            // a dialog and the handling time is stored.
            PROMO_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    Analytics.logEvent(AnalyticsEvent.PROMO_LINK_SENT)
                    PromoPostedFragmentDialog.showDialog(supportFragmentManager, data!!.getStringExtra("msg"))
                    config.setPromoHandled(System.currentTimeMillis())
                }
                bottomBar.menuWithIndicator = false
            }
            // This request code opens the native homepage only on RESULT_OK.
            10348233 -> {
                if (resultCode == Activity.RESULT_OK) {
                    flowHandler.openNativeHp()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Every URL is opened in CmpWebViewActivity with no transition animation, and returning true
     * tells the caller the load was handled here.
     */
    override fun shouldOverrideUrlLoading(url: String?): Boolean {
        val intent = Intent(this, CmpWebViewActivity::class.java).apply {
            putExtra("url", url)
        }
        startActivity(intent)
        overridePendingTransition(0, 0)
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onCustomConfigurationChanged(newConfig)
    }

    private fun updateEmailIcon() {
        bottomBar.mailEnabled = UserProvider.getUserProvider(this).isUser
    }

    /**
     * Does nothing when UpdateManager has no data, so wasUpdateDialogShown stays false and a later
     * ICC_UPDATE_DATA_LOADED can still show the dialog.
     */
    private fun showUpdateDialog() {
        UpdateManager.getData(config)?.also {
            wasUpdateDialogShown = true
            UpdateDialog.show(this, it.changelog)
        }
    }

    /**
     * This applies only while a snackbar is shown or queued: a drag dismisses it on the first move
     * and a tap dismisses it on release. The event is always passed on, so touches still reach the
     * content.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (currentSnackbar?.isShownOrQueued == true) {
            ev?.let {
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> isScrolling = false
                    MotionEvent.ACTION_MOVE -> {
                        if (!isScrolling) {
                            isScrolling = true
                            currentSnackbar?.dismiss()
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (!isScrolling)
                            currentSnackbar?.dismiss()
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * A count appears only for a signed-in user with unread mail and the email badge enabled;
     * otherwise it is set to 0. For example, 5 unread with badges off gives 0.
     */
    private fun updateEmailIndicatorGUI(unreadCount: Int) {
        if (UserProvider.getUserProvider(this).isUser && unreadCount > 0 &&
                notificationPreferenceManager.notificationState.emailBadge) bottomBar.mailCount = unreadCount
        else bottomBar.mailCount = 0
    }

    /**
     * The TC string is stored in PersistentConfig and set on SznStats before consents are updated
     * in a new IO scope.
     */
    override fun onConsentSuccess(consent: Consent) {
        val consentString = consent.tcString
        PersistentConfig.getInstance(this).saveUserTcString(consentString)
        SznStats.euconsent = consentString
        Analytics.updateConsents(CoroutineScope(Dispatchers.IO), this)
    }

    override fun onConsentError(message: String) {
        Analytics.logEvent(AnalyticsEvent.DIALOG_CMP_ERROR)
    }

    override fun onCmpDialogShow() {
        Analytics.logEvent(AnalyticsEvent.DIALOG_CMP_SHOW)
    }

    override fun onCmpDialogError(errorCode: Int, errorMessage: String?) {
        Analytics.logEvent(AnalyticsEvent.DIALOG_CMP_ERROR)
    }

    /**
     * Closing the consent dialog clears the ready flag whatever the user chose.
     */
    override fun onCmpDialogHide(consentAgreed: Boolean) {
        config.setCmpReady(false)
    }

    override fun onCmpDialogShowDisable() {
        Analytics.logEvent(AnalyticsEvent.DIALOG_CMP_DISABLED)
    }

    override fun onCmpDialogMultipleViewsDisable() {
        Analytics.logEvent(AnalyticsEvent.DIALOG_CMP_MULTIPLE_VIEW_DISABLED)
    }

    companion object {
        /**
         * Request codes matched in onActivityResult.
         */
        const val PREF_REQUEST_CODE = 104
        const val PROMO_REQUEST_CODE = 204
    }

    /**
     * Reacts only to a change from unavailable to available, which notifies the panels and uploads
     * pending read-later posts; repeated broadcasts while online do nothing. The starting state is
     * read from the application context when the activity is built.
     */
    private val connectivityChangeReceiver = object : BroadcastReceiver() {
        private var wasNetworkAvailable = Utils.isNetworkAvailable(Application.getAppContext())
        override fun onReceive(context: Context, intent: Intent) {
            val isNetworkAvailable = Utils.isNetworkAvailable(context)
            if (isNetworkAvailable && !wasNetworkAvailable) {
                PanelViewModel.obtain(this@MainActivity).onNetworkAvailable(true)
                ReadLaterPostWorker.uploadAll(context)
            }
            wasNetworkAvailable = isNetworkAvailable
        }
    }

    /**
     * Created on first access through its factory and scoped to this activity.
     */
    private val mainActivityViewModel by lazy {
        ViewModelProvider(this, MainActivityViewModel.Factory())[MainActivityViewModel::class.java]
    }

    /**
     * Bound to the main looper; onDestroy removes all of its pending callbacks and messages.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * True during the first 30 seconds after onCreate.
     */
    private var shouldDelayPopup = false

    /**
     * The SID callbacks only log; the activity receives them because onCreate registers it with
     * SznStats.
     */
    override fun onSidLoaded(sid: SID) {
        Log.e("SIDListener", "onSidLoaded")
    }

    override fun onSidNotAvailable() {
        Log.e("SIDListener", "onSidNotAvailable")
    }

    override fun onSidError(e: Exception) {
        Log.e("SIDListener", "onSidError(")
    }
}
