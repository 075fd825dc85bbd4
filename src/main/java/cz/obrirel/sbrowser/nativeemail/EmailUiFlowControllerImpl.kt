/*
 * Routes email intents, email web URLs and account actions into the native email client screen, or
 * into a login flow when no usable account exists. handleIntent and handleUrl are the entry
 * points: they check the feature switch, the signed-in user and email support, then pick the
 * inbox, a message detail, message compose or a login form. Each open method builds its target
 * intent in a lambda and hands it to checkEmailSupportedAccount, which may run it for another
 * account or show a login request instead. The two inner listeners turn dialog clicks back into
 * calls on this controller. Several steps block the calling thread with runBlocking or
 * blockingGet.
 */
package cz.obrirel.sbrowser.nativeemail

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznLoginStats
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.app.accountdialog.AccountDialogAction
import cz.obrirel.auth.app.accountdialog.IAccountDialogAction
import cz.obrirel.auth.app.accountdialog.SznAccountDialog
import cz.obrirel.auth.app.accountdialog.SznCommonAccountDialogListener
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.account.account
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.putInbox
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.EmailDialogFragment
import cz.obrirel.sbrowser.LoginActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.common.network.RusApiInteractor
import cz.obrirel.sbrowser.common.network.RusId
import cz.obrirel.sbrowser.extentions.launchWhenResumed
import cz.obrirel.sbrowser.extentions.launchWhenStarted
import cz.obrirel.sbrowser.helper.UrlUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.navigation.INavigationManager
import cz.obrirel.sbrowser.navigation.NavigationActivity
import cz.obrirel.sbrowser.panels.refaktor.auth.AuthPanelFragment
import cz.obrirel.sbrowser.panels.refaktor.intent.IBrowserIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.observeOnce
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import cz.obrirel.sbrowser.synchro.SynchroUtils
import cz.obrirel.sbrowser.user.UserProvider
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class EmailUiFlowControllerImpl(
    val activity: AppCompatActivity,
    private val fragmentManager: FragmentManager,
    val emailAccountManager: IAccountManager,
    private val emailInboxManager: IInboxManager,
    private val navigationManager: INavigationManager,
    private val lifecycleObserver: LifecycleObserver,
) : EmailUiFlowController {

    /**
     * The getter builds a new listener on every read, so the requestCode that openAccountOptions
     * sets with apply lives only on the one instance handed to that dialog.
     */
    private val accountDialogListener: EmailAccountDialogListener
        get() {
            val loginStats = SznLoginStats(
                "seznam_app",
                "",
            )
            return EmailAccountDialogListener(activity, loginStats, this, emailAccountManager)
        }

    /**
     * Looked up on every read by the same tag string that openEmailFragment passes to
     * navigationManager.open; it is null while no email screen is in this fragment manager.
     */
    private val emailClientFragment: EmailClientFragment?
        get() = fragmentManager.findFragmentByTag("EmailClientFragment.TAG") as EmailClientFragment?

    private val emailDialogListener: EmailDialogFragment.EmailDialogFragmentListener
        get() = EmailFallbackDialogListener(activity, this)

    override fun close(inclusive: Boolean): Boolean =
        navigationManager.close(emailClientFragment, inclusive)

    /**
     * The result has three states: false means the intent isn't handled here, null means it was
     * deferred to a login form or to a wait for the inbox, and true means an email screen was
     * opened.
     */
    override fun handleIntent(intent: Intent): Boolean? {
        if (!EmailClientActivity.isNativeEmailEnabled(activity)) return false
        if (!EmailUiFlowController.canHandleIntent(intent)) return false

        // A visitor without a browser account gets the login form, with the original intent passed
        // along as the login's target intent.
        if (!UserProvider.getUserProvider(activity).isUser) {
            openLoginForm(intent = intent)
            return null
        }
        // runBlocking holds the calling thread until the email account manager answers whether
        // this user's account supports email.
        UserProvider.getUserProvider(activity).currentUser?.let { user ->
            runBlocking { emailAccountManager.isEmailSupported(user) }.let { isSupported ->
                if (!isSupported) {
                    // open the inbox once the active inbox switches to the current user
                    EmailClientApplication.inboxNotifier.activeInbox
                        .asLiveData(activity.lifecycleScope.coroutineContext)
                        .observeOnce { inboxState ->
                            val inbox = inboxState.inbox
                            // The inbox opens only once the active inbox belongs to the user
                            // captured when the intent arrived; emissions for other accounts are
                            // ignored.
                            if (inbox?.account == user) {
                                openInbox()
                            }
                        }
                    return null
                }
            }
        }

        // An email shortcut opens the current user's inbox. Otherwise the intent's data URL is
        // tried, with an empty string when there is none, and the plain email screen is opened
        // with the intent when handleUrl declines it.
        if (intent.hasCategory(activity.getString(R.string.shortcut_email_category))) {
            openInbox(UserProvider.getUserProvider(activity).currentUser)
        } else if (!(handleUrl(intent.data?.toString() ?: "", UserProvider.getUserProvider(activity).currentUser))) {
            openEmailFragment(intent)
        }
        return true
    }

    override fun handleUrl(url: String, user: SznUser?): Boolean {
        if (!EmailUiFlowController.canHandleUrl(activity, url)) {
            return false
        }

        // The ds cookie of the home page identifies the account. When it is empty and a user is
        // given, an access token from a blocking call is used in its place; when the user is null,
        // the empty value is kept.
        val firstCookie = Utils.getSpecificCookieValue(SeznamSoftware.getHomePageUrl(null), "ds")
        val cookie = if (firstCookie.isEmpty() && user != null) {
            val accountManager = SbrowserAccountManager.getManager(activity)
            accountManager.obtainAccessTokenBlocking(user)
                .orEmpty()

        } else firstCookie
        // A null account, meaning no email account matches the looked-up id, ends in the login
        // form, yet the URL still counts as handled.
        val account = getNativeEmailAccount(cookie)

        if (account != null) {
            // Compose is checked first. A detail needs both an inbox URL and a message id that
            // parses; for example, a URL ending in #inbox/42 opens message 42.
            val isMessageCompose = UrlUtils.isEmailUrlCompose(url)
            val isMessageDetail =
                UrlUtils.isEmailUrlInbox(url) && getRemoteMessageId(url) != null
            if (isMessageCompose) {
                openWriteMessage(account)
            } else if (isMessageDetail) {
                // The same URL gave a non-null id in the check just above, so the repeated lookup
                // returns that id.
                openDetail(account, getRemoteMessageId(url)!!)
            } else {
                openInbox(account)
            }
        } else {
            openLoginForm()
        }

        return true
    }

    /**
     * openInbox returns null when the feature is off or a login request was shown, and then no
     * settings screen opens.
     */
    override fun openAccountNotificationPreferences(user: SznUser) {
        openInbox(user)?.let { fragment ->
            fragment.launchWhenResumed {
                fragment.showNotificationSettings(user)
            }
        }
    }

    override fun openAccountOptions(
        withAccountOptionAction: Boolean,
        requestCode: Int?
    ) {
        // The optional single action is the account settings entry; choosing it reaches onAction,
        // which opens account preferences.
        val actions = if (withAccountOptionAction) {
            listOf(
                AccountDialogAction(
                    activity.getString(R.string.emailclient_menu_account_settings),
                    R.drawable.ic_settings
                )
            )
        } else {
            emptyList()
        }

        activity.launchWhenResumed {
            // The account dialog appears only when the browser account manager holds at least one
            // account; otherwise the login form opens.
            if (SbrowserAccountManager.getManager(activity).getAccounts().isNotEmpty()) {
                SznAccountDialog(
                    activity = activity,
                    accountManager = emailAccountManager.sznAccountManager,
                    listener = accountDialogListener.apply { this.requestCode = requestCode },
                    actions = actions,
                    dialogTheme = R.style.SznAccountDialogTheme
                ).showDialog()
            } else {
                openLoginForm()
            }
        }
    }

    override fun openAccountPreferences(user: SznUser) {
        openInbox(user)?.let { fragment ->
            fragment.launchWhenResumed {
                openAccountPreferencesAction(fragment, user)
            }
        }
    }

    /**
     * Returns without effect while native email is disabled.
     */
    override fun openDetail(user: SznUser?, remoteMessageId: Long) {
        if (!EmailClientActivity.isNativeEmailEnabled(activity)) return

        // The lambda ignores its argument and uses openDetail's own user; with a null user the
        // email screen opens without a message. The remote id goes in as the second part of
        // NMessageId, with -1 as the first.
        val block: (SznUser?) -> EmailClientFragment? = {
            val fragment = openEmailFragment(Intent())
            fragment.launchWhenResumed {
                user?.let {
                    fragment.uiFlowController?.openEmailDetail(it.toEmailInbox(), NMessageId(-1, remoteMessageId))
                }
            }
            fragment
        }
        // checkEmailSupportedAccount suspends, so runBlocking holds the calling thread until the
        // fragment is opened or a login request is shown.
        runBlocking {
            checkEmailSupportedAccount(user, block)
        }
    }

    /**
     * Uses the same dialog factory as the questionnaire, but with false as its second argument and
     * under a different fragment tag.
     */
    override fun openEmailFallbackDialog() {
        val fragment =
            EmailDialogFragment.showEmailDialog(activity, false, emailDialogListener)
        fragment.show(fragmentManager, "EmailFallbackDialogFragment")
    }

    /**
     * Each call creates a new fragment. The lifecycle observer is attached and
     * openEmailFragmentAction is deferred until the fragment starts, while the intent is handed
     * over before the fragment reaches the navigation manager.
     */
    override fun openEmailFragment(intent: Intent): EmailClientFragment {
        val fragment = EmailClientFragment().also {
            it.lifecycle.addObserver(lifecycleObserver)
            it.launchWhenStarted {
                openEmailFragmentAction(it)
            }
        }
        fragment.handleIntent(intent) {}
        // The bottom bar lies over the e-mail screens: its height lifts the new-message button and the snackbar above it.
        fragment.bottomOffset.value = ActionBarConfig.getConfig(activity.resources.configuration).getBottomBarHeight(activity)
        return navigationManager.open(
            "EmailClientFragment.TAG",
            fragment
        ) as EmailClientFragment
    }

    override fun openEmailQuestionnaireDialog() {
        val fragment =
            EmailDialogFragment.showEmailDialog(activity, true, emailDialogListener)
        fragment.show(fragmentManager, "EmailQuestionnaireDialogFragment")
    }

    /**
     * Returns null when native email is disabled or when checkEmailSupportedAccount shows a login
     * request instead of running the lambda.
     */
    override fun openInbox(user: SznUser?): EmailClientFragment? {
        if (!EmailClientActivity.isNativeEmailEnabled(activity)) return null

        val block: (SznUser?) -> EmailClientFragment? = { account ->
            val intent = Intent()
            intent.action = "openFolder"
            if (account != null) {
                // The inbox is built from the account's userId and accountName, whereas
                // openWriteMessage uses toEmailInbox.
                intent.putInbox(Inbox(account.userId, account.accountName))
            }
            openEmailFragment(intent)
        }
        return runBlocking {
            checkEmailSupportedAccount(user, block)
        }
    }

    override fun openLoginForm(user: SznUser?, intent: Intent?) {
        val loginExtras = LoginActivity.createLoginExtras(
            "email",
            targetIntent = intent
        )
        // For a signed-in user, the login carries the current ds cookie and the name of the email
        // account manager so the result can target that manager.
        if (UserProvider.getUserProvider(activity).isUser) {
            loginExtras.putString(
                EXTRA_DS_COOKIE,
                Utils.getSpecificCookieValue(SeznamSoftware.getHomePageUrl(null), "ds")
            )
            loginExtras.putString(
                "loginExtraAccountManagerName",
                emailAccountManager.sznAccountManager.name
            )

            // With no email screen open and no login request showing, an inbox is opened first and
            // the login follows once it resumes; closeOnBack is set for that case only.
            val isReferringApp = emailClientFragment == null
            // A null user gives an empty account name.
            val accountName = user?.accountName.orEmpty()

            if (isReferringApp && !EmailLoginRequestFragment.isShown(activity)) {
                loginExtras.putBoolean(EXTRA_CLOSE_ON_BACK, true)
                openInbox(null)?.let { emailFragment ->
                    emailFragment.launchWhenResumed {
                        openLoginForm(
                            emailFragment.requireActivity(),
                            accountName,
                            emailAccountManager.sznAccountManager,
                            loginExtras
                        )
                    }
                }
            } else {
                openLoginForm(
                    activity,
                    accountName,
                    emailAccountManager.sznAccountManager,
                    loginExtras
                )
            }
        } else {
            // Without any browser account, the general browser login runs with the same extras.
            SbrowserAccountManager.getManager(activity).login(
                "nativeemail_icon",
                activity,
                extras = loginExtras
            )
        }
    }

    override fun openWriteMessage(user: SznUser?) {
        if (!EmailClientActivity.isNativeEmailEnabled(activity)) return

        // The inbox is taken from the account that the lambda receives.
        val block: (SznUser?) -> EmailClientFragment? = { account ->
            val intent = Intent()
            intent.action = "writeMessage"
            if (account != null) {
                intent.putInbox(account.toEmailInbox())
            }
            openEmailFragment(intent)
        }
        runBlocking {
            checkEmailSupportedAccount(user, block)
        }
    }

    override fun toggleMenu(open: Boolean) {
        if (open) {
            emailClientFragment?.openDrawerMenu()
        } else {
            emailClientFragment?.closeDrawerMenu()
        }
    }

    /**
     * Custom-tabs login goes through the account manager and returns early; otherwise the login is
     * shown in the auth panel.
     */
    fun openLoginForm(
        activity: FragmentActivity,
        accountName: String,
        targetAccountManager: SznAccountManager,
        resultExtras: Bundle?,
        title: String = "",
    ) {
        val stats = SznLoginStats("seznam_app", "nativeemail_icon")
        val extras = LoginActivityExtras(
            "r:email,r:ucet",
            stats,
            targetAccountManager.name,
            accountName,
            title,
            extras = resultExtras
        )
        if (PersistentConfig.getInstance(activity).isCustomTabsLogin) {
            targetAccountManager.login(activity, extras)
            return
        }
        AuthPanelFragment.showAuth(activity, targetAccountManager.name, extras, null)
    }

    // Falls back to the active inbox account when the user isn't the signed-in one; asks to
    // change or remove the account when the signed-in one doesn't support email.
    private suspend fun checkEmailSupportedAccount(
        user: SznUser?,
        block: (user: SznUser?) -> EmailClientFragment?,
    ): EmailClientFragment? {
        // Trace: a null user with active inbox account A runs the lambda with A, and a user other
        // than the signed-in one runs it with that user unchanged. Only the signed-in user reaches
        // the support check.
        val userProvider = UserProvider.getUserProvider(activity)
        if (userProvider.currentUser != user || user == null) {
            return block(user ?: emailInboxManager.activeInboxState.value.account)
        }

        // The cached profile flag is preferred, and the account manager is asked only when no
        // profile is loaded.
        val isEmailSupported = userProvider.profile.value?.isEmailSupported
            ?: EmailClientApplication.accountManager.isEmailSupported(userProvider.currentUser!!)

        if (!isEmailSupported) {
            val inboxAccount = EmailClientApplication.inboxManager.activeInboxState.value.account

            // When the unsupported account is also the active inbox, the user must change or
            // remove it; otherwise the lambda runs with the active inbox account instead of the
            // requested user.
            if (inboxAccount == userProvider.currentUser) {
                // Both choices pass the same request code to their result-returning calls.
                EmailLoginRequestFragment.show(activity, object : ILoginRequest {
                    override fun onChangeAccountClicked() {
                        openAccountOptions(
                            false,
                            10348233
                        )
                    }

                    override fun onRemoveAccountClicked() {
                        SynchroUtils.startSettingsForResult(
                            activity,
                            10348233
                        )
                    }
                })
                return null
            }
            return block(inboxAccount)
        }

        // The user is non-null here, because the null case returned earlier.
        return block(user ?: emailInboxManager.activeInboxState.value.account)
    }

    /**
     * The account is the first email account whose userId equals the rus field of the looked-up
     * id; with no match the result is null.
     */
    private fun getNativeEmailAccount(dsCookie: String): SznUser? {
        val rusId = obtainRusId(dsCookie)
        return runBlocking {
            EmailClientApplication.accountManager.sznAccountManager.getAccounts()
                .firstOrNull { it.userId == rusId.rus }
        }
    }

    /**
     * The request runs on a new thread while blockingGet holds the caller. Any error is replaced
     * by the fallback RusId, so a failed lookup still returns a value.
     */
    private fun obtainRusId(dsCookie: String): RusId {
        val rusId: RusId? = RusApiInteractor().obtainRusId(dsCookie)
            .subscribeOn(Schedulers.newThread())
            .onErrorReturn { RusId("", -1) }
            .blockingGet()
        Timber.d("obtainRusId $rusId")
        return rusId!!
    }

    /**
     * The older #inbox/ form is tried before messageId=. For example, for a URL ending in
     * ?messageId=42 the first split yields one piece, getOrNull(1) is null, and the second pattern
     * gives 42.
     */
    private fun getRemoteMessageId(referrer: String): Long? {
        val remoteIdPrevUrl = "#inbox/"
        val remoteIdNewUrl = "messageId="

        return getRemoteMessageId(referrer, remoteIdPrevUrl) ?: getRemoteMessageId(
            referrer,
            remoteIdNewUrl
        )
    }

    /**
     * Only the text after the first match counts, and it must parse whole: #inbox/42/x throws
     * NumberFormatException, which is caught and gives null.
     */
    private fun getRemoteMessageId(referrer: String, path: String): Long? {
        return try {
            val remoteIdMatch = referrer.split(path)
            val remoteId = remoteIdMatch.getOrNull(1)
            remoteId?.toLong()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Replaces the content of the native placeholder and records the change on the back stack
     * under the same tag, so Back pops it with the reverse slide.
     */
    private fun showStandardFragment(fragment: Fragment, tag: String) {
        fragmentManager.commit {
            setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
            )
            replace(R.id.native_content_placeholder, fragment, tag)
            addToBackStack(tag)
        }
    }

    inner class EmailAccountDialogListener(
        private val activity: AppCompatActivity,
        stats: SznLoginStats,
        private val flowController: EmailUiFlowControllerImpl,
        val emailAccountManager: IAccountManager,
    ) :
        SznCommonAccountDialogListener(
            activity, emailAccountManager.sznAccountManager,
            "r:email,r:ucet", stats
        ) {
        /**
         * Set by openAccountOptions; when present, logging out the current user opens settings for
         * a result with this code.
         */
        var requestCode: Int? = null

        /**
         * The action argument isn't inspected, so any action opens preferences for the chosen
         * user.
         */
        override fun onAction(user: SznUser, action: IAccountDialogAction) {
            flowController.openAccountPreferences(user)
        }

        override fun onAddNewAccount() {
            this@EmailUiFlowControllerImpl.openLoginForm()
        }

        override fun onEnterPassword(user: SznUser) {
            this@EmailUiFlowControllerImpl.openLoginForm(user)
        }

        override fun onAccountSelected(user: SznUser) {
            // Waits until the activity is resumed, so a selection made while it is paused opens
            // the inbox on return.
            activity.launchWhenResumed {
                this@EmailUiFlowControllerImpl.openInbox(user)
            }
        }

        override fun onAccountLogOut(user: SznUser) {
            // Logging out the browser's current user goes through the settings screen, while any
            // other account is logged out of email only.
            if (UserProvider.getUserProvider(activity).currentUser == user) {
                requestCode?.let { SynchroUtils.startSettingsForResult(activity, it) }
                    ?: SynchroUtils.startSettings(activity, false)
            } else {
                activity.launchWhenResumed {
                    logOutEmailAccount(user)
                }
            }
        }

        override fun onShowProfile(user: SznUser) {
            // The work is launched on IO but switches straight to Main, because opening
            // preferences changes fragments.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    this@EmailUiFlowControllerImpl.openAccountPreferences(user)
                }
            }
        }
    }

    inner class EmailFallbackDialogListener(
        private val activity: AppCompatActivity,
        private val flowController: EmailUiFlowControllerImpl,
    ) :
        EmailDialogFragment.EmailDialogFragmentListener {

        override fun onBackToClassicClick() {
            flowController.openEmailQuestionnaireDialog()
        }

        override fun onCancelClick() {
        }

        /**
         * Feedback is sent first; the email web page then opens in the browser only when the
         * activity is a NavigationActivity.
         */
        override fun onSwitchClick(option: String?) {
            sendFeedback(option.orEmpty())
            (activity as? NavigationActivity)?.flowHandler?.openBrowser(
                IBrowserIntentHandler.createGoToEmailUrlIntent(activity)
            )
        }

        override fun onUnderstandClick() {
        }

        private fun sendFeedback(option: String) {
            // Without a signed-in user no feedback is sent, and the send itself runs on IO.
            val user = UserProvider.getUserProvider(activity).currentUser ?: return
            val persistentConfig =
                PersistentConfig.getInstance(activity)
            activity.lifecycleScope.launch(Dispatchers.IO) {
                this@EmailUiFlowControllerImpl.sendEmailFeedback(user, persistentConfig, option)
            }
        }
    }

    companion object {
        /**
         * Keys for login extras; EXTRA_CLOSE_ON_BACK is set only when the login opens over a newly
         * created inbox.
         */
        const val EXTRA_CLOSE_ON_BACK = "closeOnBack"
        const val EXTRA_DS_COOKIE = "originalCookie"
    }
}
