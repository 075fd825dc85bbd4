/*
 * Hosts the embedded email client inside the browser's navigation activity and connects it to the
 * browser's login, analytics, widget and push-notification state. onCreate registers a lifecycle
 * observer, unread-count observers and user login and logout observers, and once resumed
 * re-validates the tokens of signed-in users other than the browser's current user. Login events
 * copy the account into the email account manager and may open the inbox, either after the first
 * sync finishes or straight away. The inner lifecycle observer attaches the activity as the
 * EmailClientFragment's listener only between resume and pause, and back-stack changes feed
 * onEmailScreenChanged, which logs a screen view only when the computed name differs from
 * lastKnownEmailScreenName.
 */
package cz.obrirel.sbrowser.nativeemail

import android.content.Context
import android.os.Bundle
import androidx.activity.BackEventCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.IAccountActionListener
import cz.obrirel.emailclient.account.InboxState
import cz.obrirel.emailclient.account.account
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.account.inboxIds
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.emaildetail.EmailDetailFragment
import cz.obrirel.emailclient.foldermessages.FolderMessagesFragment
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.menu.IMenuItemClickListener
import cz.obrirel.emailclient.menu.MenuFragment
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.emailclient.sync.AccountSyncParams
import cz.obrirel.emailclient.sync.DataSyncParams
import cz.obrirel.emailclient.sync.SyncParams
import cz.obrirel.emailclient.uiflow.web.IWebUrlOpener
import cz.obrirel.emailclient.write.WriteFragment
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.LoginActivity
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer
import cz.obrirel.sbrowser.common.network.RusApiInteractor
import cz.obrirel.sbrowser.common.network.RusId
import cz.obrirel.sbrowser.extentions.launchWhenResumed
import cz.obrirel.sbrowser.extentions.launchWhenStarted
import cz.obrirel.sbrowser.helpers.SznAccountManagerHelper
import cz.obrirel.sbrowser.homepage.HpCookieHelper
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.navigation.NavigationActivity
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewGoToProperty
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewListener
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewProperty
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.widgets.SEmailWidgetProvider
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Tag of the EmailClientFragment. emailClientFragment and EmailFragmentChangeListener compare
 * against the same literal rather than this constant, so all three must change together.
 */
const val EMAIL_FRAGMENT_TAG = "EmailClientFragment.TAG"

/**
 * Kept abstract, so a subclass completes it. The activity itself is handed to the email fragment
 * as its URL opener, menu click listener and account action listener.
 */
abstract class EmailClientActivity : NavigationActivity(), IWebUrlOpener, IMenuItemClickListener, IAccountActionListener {

    private val pushNotificationManager = Application.pushNotificationManager
    /**
     * Name of the last email screen reported to analytics. onEmailScreenChanged compares against
     * it to skip repeats, and the preview's onCreated resets it to null so that the email screen
     * is logged again after the preview closes.
     */
    var lastKnownEmailScreenName: String? = null
    private val accountManager = EmailClientApplication.accountManager
    private val inboxManager = EmailClientApplication.inboxManager
    private val emailAppStateProvider = EmailClientApplication.appStateProvider
    private val rusApiInteractor = RusApiInteractor()

    /**
     * The same instance is added to the activity lifecycle in onCreate and passed to the flow
     * controller.
     */
    private val emailLifecycleObserver = InternalLifecycleObserver()

    /**
     * Built on first access, so supportFragmentManager and navigationManager are read only after
     * the activity is running.
     */
    override val emailUiFlowController: EmailUiFlowController by lazy {
        EmailUiFlowControllerImpl(
            this,
            supportFragmentManager,
            accountManager,
            inboxManager,
            navigationManager,
            emailLifecycleObserver
        )
    }
    private val backStackChangeListener = EmailFragmentChangeListener()

    /**
     * Refreshes the email home-screen widget on every unread-count change; the value itself is
     * only logged.
     */
    private val unreadCountObserver = Observer<Int> { value ->
        SEmailWidgetProvider.updateEmails(this@EmailClientActivity)
        Timber.d("EmailClientActivity, unreadCount $value")
    }

    private val totalUnreadCountObserver = Observer<Int> { value ->
        config.setUnreadEmailCount(value)
        Timber.d("EmailClientActivity, totalUnreadCount $value")
    }

    /**
     * Any change of the active inbox makes the push manager re-check its registrations. The call
     * is skipped when Application has no push manager.
     */
    private val accountObserver = Observer<InboxState> { value ->
        pushNotificationManager?.checkRegistrations()
        Timber.d("EmailClientActivity, onActiveUserChanged ${value.account?.userId}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the other observers so that its onCreate callback records the open
        // time used by the time-spent event in onDestroy.
        lifecycle.addObserver(emailLifecycleObserver)
        Timber.d("EmailClientActivity, is native email enabled on server ${isNativeEmailEnabledOnRemote}")
        setUpEmailUnreadCountObserver(this)

        // A null user in the pair means logout. Otherwise the second element's data bundle carries
        // the login extras that onUserLogIn reads for its source and target intent.
        UserProvider.getUserProvider(this).userAction.observe(this) {
            val user = it.first
            if (user == null) {
                onUserLogOut()
            } else {
                onUserLogIn(user, it.second.data)
            }
        }
        UserProvider.getUserProvider(this).nonAppUserAction.observe(this) {
            val (user, iccEvent) = it
            val receivedManager = iccEvent.data.getString("account_manager_name")
            // Logins from other apps are accepted only for ICC_LOGIN_USER events whose
            // account_manager_name equals the email account manager's name. They pass a null
            // source manager, so no account copy is made.
            if (user != null && iccEvent.event == Application.ICC_LOGIN_USER && receivedManager == accountManager.sznAccountManager.name) {
                onUserLogIn(user, iccEvent.data, null)
            }
        }

        // Shared inboxes get no custom menu sections, and any other inbox restores the configured
        // ones. Nothing happens when the configuration is not an EmailClientConfig.
        inboxManager.activeInboxState
            .asLiveData()
            .observe(this) { accountState ->
                val config = EmailClientApplication.configuration as? EmailClientConfig ?: return@observe

                if (accountState!!.inbox?.isSharedInbox == true) {
                    config.customMenuSections.value = emptyList()
                } else {
                    config.refreshCustomSections()
                }
            }

        // For every signed-in user except the browser's current one, the cached access token is
        // dropped and a new one is requested with the same scopes. A failure that
        // ExceptionAnalyzer classifies as needing re-login sends a re-login ICC event for that
        // user; any other failure is ignored, and the loop moves on to the next user.
        launchWhenResumed {
            val sznAccountManager = accountManager.sznAccountManager
            accountManager.getSignedUsers().filter { it.userId != UserProvider.getUserProvider(this@EmailClientActivity).currentUser?.userId }
                .forEach { user ->
                    try {
                        sznAccountManager.invalidateAccessToken(user)
                        val scopes = sznAccountManager.getScopes(user)
                        sznAccountManager.obtainAccessToken(user, scopes)
                        Timber.d("EmailClientActivity, token check for non app user.")
                    } catch (error: Throwable) {
                        if (ExceptionAnalyzer.isReloginRequired(error)) {
                            Application.sendIccReloginEvent(user.userId, sznAccountManager.name, false, false)
                            Timber.d("EmailClientActivity, re-login needed for non app user.")
                        }
                    }
                }
        }
    }

    private fun obtainRusId(dsCookie: String): RusId {
        return rusApiInteractor.obtainRusId(dsCookie)
            .subscribeOn(Schedulers.io())
            .onErrorReturn { RusId("", -1) }
            .blockingGet()
            .apply {
                Timber.d("obtainRusId $this")
            }
    }

    /**
     * Copies the account from sourceManager into the email account manager, registers the login,
     * and opens the inbox when the login came from the email source. The default sourceManager is
     * the browser's account manager, and passing null skips the copy.
     */
    private fun onUserLogIn(
        user: SznUser,
        data: Bundle?,
        sourceManager: SznAccountManagerHelper? = SbrowserAccountManager.getManager(this)
    ) {
        // The source comes from the login extras and falls back to the login_extras string. Only
        // the value email leads to opening the inbox or the target intent.
        var source = LoginActivity.getSourceFromExtra(data)
        if (source.isEmpty()) {
            source = data?.getString("login_extras").orEmpty()
        }

        val openLastItem = source == "email"
        val targetIntent = LoginActivity.getTargetIntentFromExtra(data)

        lifecycleScope.launch {
            sourceManager?.let { accountManager.sznAccountManager.copyAccount(it.manager, user) }
            // Read before onUserLoggedIn, so it holds the account that was active before this
            // login.
            val currentAccountState =
                inboxManager.activeInboxState.value.account

            accountManager.onUserLoggedIn(user, null)

            if (openLastItem) {
                // The code waits for sync only when an account was already active and its email is
                // supported. Otherwise the inbox or the target intent is opened as soon as the
                // activity is resumed.
                val openInboxDuringSync = currentAccountState != null && accountManager.isEmailSupported(currentAccountState)

                if (openInboxDuringSync) {
                    val ids = InboxIds(user.userId, Inbox(user.userId, user.accountName).inboxId)
                    val syncLd = EmailClientApplication.syncController.getSyncState(ids).hasBeenSynchronized

                    // Ignores false values and removes itself on the first true value, so the
                    // inbox opens once per login.
                    syncLd.observe(this@EmailClientActivity, object : Observer<Boolean> {
                        override fun onChanged(value: Boolean) {
                            if (!value) {
                                return
                            }

                            syncLd.removeObserver(this)

                            launchWhenResumed {
                                emailUiFlowController.openInbox(user)
                                Timber.d("EmailClientActivity, onUserLoggedIn, openInbox $user")
                            }
                        }
                    })
                } else {
                    // A target intent from the login extras takes precedence over opening the new
                    // user's inbox.
                    withContext(Dispatchers.Main) {
                        launchWhenResumed {
                            if (targetIntent != null) {
                                emailUiFlowController.handleIntent(targetIntent)
                            } else {
                                emailUiFlowController.openInbox(user)
                            }

                            Timber.d("EmailClientActivity, onUserLoggedIn, openInbox $user $targetIntent")
                        }
                    }
                }
            }

            Timber.d("EmailClientActivity, onUserLoggedIn $user $currentAccountState")
        }
    }

    private fun onUserLogOut() {
        // Runs in GlobalScope, so the logout of every signed-in email user continues after the
        // activity is gone. Push registrations are re-checked only after all users are logged out.
        GlobalScope.launch {
            accountManager.getSignedUsers().forEach {
                accountManager.logOutUser(it)
            }

            pushNotificationManager?.checkRegistrations()
        }
    }

    override fun openWebUrl(url: String) {
        openWebUrlImpl(url)
    }

    /**
     * When no goTo is given, one is derived if the URL's domain is on the remote go-to whitelist,
     * pairing the active account with that service. The source defaults to url for a non-empty URL
     * and to null otherwise, and the preview listener keeps screen analytics in step and requests
     * a full sync when the preview closes.
     */
    private fun openWebUrlImpl(
        url: String,
        source: String? = null,
        goTo: PanelPreviewGoToProperty? = null
    ) {
        var goTo = goTo
        if (goTo == null) {
            val goToService = EmailGoToHelper.tryToGetGoToService(url)

            if (goToService != null) {
                val activeAccount = inboxManager.activeInboxState.value.account!!
                goTo = PanelPreviewGoToProperty(activeAccount, goToService)
            }
        }

        val requestSource = source ?: if (url.isNotEmpty()) "url" else null

        flowHandler.openBrowserPreview(
            url = url,
            source = requestSource,
            goTo = goTo,
            listener = PanelPreviewProperty(this, object : PanelPreviewListener {

                // Logs the current email screen and then clears lastKnownEmailScreenName, so that
                // the same email screen is logged again when the preview is dismissed.
                override fun onCreated() {
                    onEmailScreenChanged()
                    lastKnownEmailScreenName = null
                }

                override fun onBeforeNavigate() {
                    super.onBeforeNavigate()
                }

                override fun onDismissed() {
                    requestCompleteSync("preview")
                    onEmailScreenChanged()
                }
            })
        )
    }

    private fun overrideCookie(dsCookie: String?) {
        if (dsCookie == null) return

        val cookieValueRusId = obtainRusId(dsCookie)
        val sbrowserCurrentUser = UserProvider.getUserProvider(this).currentUser

        val userMatches = sbrowserCurrentUser != null && cookieValueRusId.rus == sbrowserCurrentUser.userId
        val applyCookie = userMatches || cookieValueRusId.rus == -1

        if (applyCookie) {
            HpCookieHelper.updateCookies(this, sbrowserCurrentUser, null, "ds")
        }
    }

    /**
     * Requests a sync of the active inbox with all six data flags true. Nothing is requested when
     * there is no active inbox, and debugSource is passed through unchanged; the preview passes
     * preview.
     */
    fun requestCompleteSync(debugSource: String = "sbrowser") {
        val inboxIds = inboxManager.activeInboxState.value.inboxIds
        if (inboxIds != null) {
            EmailClientApplication.syncController.requestSync(
                SyncParams(
                    AccountSyncParams(inboxIds, true),
                    DataSyncParams(true, true, true, true, true, true),
                    debugSource
                )
            )
        }
    }

    override fun onManageAccountsClicked() {
        emailUiFlowController.openAccountOptions()
    }

    override fun onAddAccountClicked() {
        emailUiFlowController.openLoginForm()
    }

    /**
     * Once started, connects the three observers above to the active inbox and to both
     * unread-count sources. Each LiveData is built on lifecycleScope and observed with the given
     * owner.
     */
    private fun setUpEmailUnreadCountObserver(context: LifecycleOwner) {
        launchWhenStarted {
            EmailClientApplication.inboxNotifier.activeInbox
                .asLiveData(lifecycleScope.coroutineContext)
                .observe(context, accountObserver)

            emailUnreadCountProvider
                .unreadCountLiveData(lifecycleScope)
                .observe(context, unreadCountObserver)

            emailUnreadCountProvider
                .totalUnreadCountLiveData(lifecycleScope)
                .observe(context, totalUnreadCountObserver)
        }
    }

    /**
     * Looked up by tag on each read, so it is null whenever the fragment is not in the activity's
     * fragment manager; isEmailVisible relies on this.
     */
    val emailClientFragment: EmailClientFragment?
        get() {
            return supportFragmentManager.findFragmentByTag("EmailClientFragment.TAG") as EmailClientFragment?
        }

    val emailUnreadCountProvider: EmailUnreadCountProvider
        get() = EmailUnreadCountProvider

    override fun onBackStackChanged(newTag: String?, previousTag: String?, isLive: Boolean) {
        super.onBackStackChanged(newTag, previousTag, isLive)
        // Runs the email listener for activity-level stack changes too, so screen analytics follow
        // both the activity stack and the fragment's child stack.
        backStackChangeListener.onBackStackChanged()
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the active email user on every resume.
        accountManager.checkActiveUser()
    }

    override fun onStart() {
        // If super.onStart fails because a fragment is no longer active in its FragmentManager,
        // the email UI is rebuilt by reopening the inbox instead of letting the start fail.
        try {
            super.onStart()
        } catch (e: IllegalArgumentException) {
            when {
                // Only this message reopens the inbox. Other IllegalArgumentExceptions are
                // rethrown.
                e.message?.contains("is not an active fragment of FragmentManager") == true -> {
                    emailUiFlowController.openInbox()
                }
                else -> throw e
            }
        }
    }

    /**
     * Measures how long the activity lives, and lets the email fragment call back into the
     * activity only while the activity is resumed.
     */
    inner class InternalLifecycleObserver : DefaultLifecycleObserver {

        private var openTime = 0L

        override fun onCreate(owner: LifecycleOwner) {
            openTime = System.currentTimeMillis()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // Example: created at 10000 ms and destroyed at 75500 ms gives 65500 ms, which is
            // logged as 65 seconds because the integer division truncates.
            val timeSpent = System.currentTimeMillis() - openTime
            openTime = 0L

            Analytics.logEvent(
                AnalyticsEvent
                    .EVENT_NATIVE_EMAIL_TIMESPENT
                    .addParam("seconds", timeSpent / 1000)
            )
        }

        /**
         * Clears the fragment's callbacks so that the fragment does not call into a paused
         * activity. The back-stack listener is removed only when the fragment is added, because
         * childFragmentManager requires an attached fragment.
         */
        override fun onPause(owner: LifecycleOwner) {
            emailClientFragment?.apply {
                defaultUrlOpener = null
                menuItemClickListener = null
                appScrollListener = null
                accountActionsListener = null

                if (isAdded) {
                    childFragmentManager.removeOnBackStackChangedListener(backStackChangeListener)
                }
            }
        }

        /**
         * Reattaches the activity as the fragment's URL opener, menu listener and account
         * listener, and listens to its child stack again.
         */
        override fun onResume(owner: LifecycleOwner) {
            emailClientFragment?.apply {
                defaultUrlOpener = this@EmailClientActivity
                menuItemClickListener = this@EmailClientActivity
                accountActionsListener = this@EmailClientActivity
                childFragmentManager.addOnBackStackChangedListener(backStackChangeListener)
            }
        }
    }

    /**
     * Logs a page view when the email fragment's child stack has entries. When that stack is
     * empty, it logs one only if the top activity back-stack entry is named after the email
     * fragment; for example, a child count of 0 and an activity count of 3 logs a view only when
     * entry 2 has that name.
     */
    inner class EmailFragmentChangeListener : FragmentManager.OnBackStackChangedListener {

        override fun onBackStackChanged() {
            emailClientFragment?.let {
                val backStackEntryCount: Int = it.childFragmentManager.backStackEntryCount
                var emailDetailVisible = false
                if (backStackEntryCount > 0) {
                    emailDetailVisible = true
                }

                val fragmentCount: Int = it.requireActivity().supportFragmentManager.backStackEntryCount

                if (!emailDetailVisible && fragmentCount > 0) {
                    val fragmentRecord = it.requireActivity().supportFragmentManager.getBackStackEntryAt(fragmentCount - 1)

                    if (fragmentRecord.name == "EmailClientFragment.TAG") {
                        Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_PAGE_VIEW)
                    }
                } else if (emailDetailVisible) {
                    Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_PAGE_VIEW)
                }

            }

            // Screen analytics are updated on every change, even when the email fragment is
            // absent.
            onEmailScreenChanged()
        }

        /**
         * The predictive-back callbacks are left empty; only completed stack changes are handled.
         */
        override fun onBackStackChangeProgressed(backEvent: BackEventCompat) {
        }
        override fun onBackStackChangeCommitted(fragment: Fragment, pop: Boolean) {
        }
        override fun onBackStackChangeStarted(fragment: Fragment, pop: Boolean) {
        }
        override fun onBackStackChangeCancelled() {
        }
    }

    /**
     * Maps the visible state to a screen: null when email is not the current app component, Menu
     * when the menu is open, and otherwise a screen chosen by the first child fragment, with
     * MenuFragment counted as Folder. A screen view is logged only for a changed, non-null name,
     * and a null name still resets the stored name. For example, Detail then Detail logs once, but
     * Detail then null then Detail logs twice.
     */
    fun onEmailScreenChanged() {
        val sem = emailClientFragment?.let {
            if (navigationManager.currentAppComponent.value != AppModule.EMAIL) {
                null
            } else if (it.isMenuOpened.value == true) {
                EmailScreen.Menu
            } else {
                when (it.childFragmentManager.fragments.firstOrNull()) {
                    is FolderMessagesFragment -> EmailScreen.Folder
                    is EmailDetailFragment -> EmailScreen.Detail
                    is WriteFragment -> EmailScreen.New
                    is MenuFragment -> EmailScreen.Folder
                    else -> null
                }
            }
        }

        val sn = sem?.screenName
        if (sn != lastKnownEmailScreenName) {
            lastKnownEmailScreenName = sn
            if (sn != null) {
                AnalyticsUtils.logScreenView(this, sn, "nativeEmail")
            }
        }
    }

    fun isEmailVisible(): Boolean {
        return emailClientFragment != null
    }

    sealed class EmailScreen(val screenName: String) {
        object Folder : EmailScreen("folder")
        object Detail : EmailScreen("detailEmail")
        object New : EmailScreen("newEmail")
        object Menu : EmailScreen("emailMenu")
        object Sheet : EmailScreen("sheetEmail")
    }

    private val scrollEventView = listOf(
        EmailAppView.FolderMessages
    )

    /**
     * Opens a web page for an extra menu item in a browser preview that carries a go-to to the
     * email service for the active account, and logs a click event. Ids are matched with contains
     * in the order labels, folders, calendar, contacts, so the first match wins and other ids do
     * nothing. For labels and folders, the item id is appended to the settings page address.
     */
    override fun onMenuItemClicked(item: MenuItem) {
        val user = inboxManager.activeInboxState.value.account!!
        val goTo = PanelPreviewGoToProperty(user, "email")
        val id = item.id
        when {
            id.contains("labels") -> {
                openWebUrlImpl("https://email.obrirel.cz/settings#/" + item.id, "labels", goTo)
                Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_MENU_SPECIAL_FUNC_CLICK.addParam("target", "labels"))
            }

            id.contains("folders") -> {
                openWebUrlImpl("https://email.obrirel.cz/settings#/" + item.id, "folders", goTo)
                Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_MENU_SPECIAL_FUNC_CLICK.addParam("target", "folders"))
            }

            id.contains("calendar") -> {
                openWebUrlImpl("https://kalendar.obrirel.cz", "calendar", goTo)
                Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_MENU_CALENDAR_CLICK)
            }

            id.contains("contacts") -> {
                openWebUrlImpl("https://email.obrirel.cz//?i&c=abook", "contacts", goTo)
                Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_MENU_CONTACTS_CLICK)
            }
        }
    }

    companion object {

        /**
         * Computed once, when the companion is first initialised, by blocking the thread on
         * getSignedUsers. Later sign-ins and sign-outs are not reflected, and any exception yields
         * an empty list.
         */
        @JvmStatic
        val emailAccounts: List<SznUser> = runBlocking {
            try {
                EmailClientApplication.accountManager.getSignedUsers()
            } catch (e: Exception) {
                mutableListOf()
            }
        }

        @JvmStatic
        fun isNativeEmailEnabled(context: Context): Boolean {
            return isNativeEmailEnabledByUser(context) && isNativeEmailEnabledOnRemote
        }

        @JvmStatic
        fun isNativeEmailEnabledByUser(context: Context): Boolean {
            return !ActionBarConfig.isTablet(context)
        }

        @JvmStatic
        val isNativeEmailEnabledOnRemote: Boolean
            get() = FirebaseRemoteConfig.getInstance().getBoolean("native_email_enabled_android")

    }
}
