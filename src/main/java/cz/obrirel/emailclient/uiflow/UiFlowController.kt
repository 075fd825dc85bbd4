/*
 * Routes the app's navigation requests to screens: each method runs a fragment transaction on the
 * activity's FragmentManager, opens a web page or system settings screen, or shows an account
 * dialog. Most entry points first report the interaction to the lazily held rating manager, so
 * that manager is only created on first use. Screens placed in mainContent with a back-stack entry
 * use their tag as the entry name, and back() reads those names before popping so an email detail
 * underneath can refresh its scroll state. Calls that may arrive while the activity is stopped
 * defer their transaction with launchWhenStarted, and loading a message by id runs on the injected
 * coroutine scope before switching to the main thread.
 */
package cz.obrirel.emailclient.uiflow

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.SznLoginStats
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.app.accountdialog.AccountDialogAction
import cz.obrirel.auth.app.accountdialog.ISznAccountDialogListener
import cz.obrirel.auth.app.accountdialog.SznAccountDialog
import cz.obrirel.auth.app.accountdialog.SznAccountRemoveDialog
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.changelog.ChangelogFragment
import cz.obrirel.emailclient.closeKeyboard
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.devicehelper.DeviceHelperFragment
import cz.obrirel.emailclient.emaildetail.EmailDetailFragment
import cz.obrirel.emailclient.emaildetail.data.MessageHeaderData
import cz.obrirel.emailclient.emaildetail.data.toMessageHeaderData
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.faq.DuplicateInboxHelpFragment
import cz.obrirel.emailclient.faq.FaqFragment
import cz.obrirel.emailclient.faq.viewmodel.FaqModel
import cz.obrirel.emailclient.faq.viewmodel.FaqScreen
import cz.obrirel.emailclient.gallery.GalleryFragment
import cz.obrirel.emailclient.home.IAppWindow
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.loginrequest.LoginRequestFragment
import cz.obrirel.emailclient.menu.MenuFragment
import cz.obrirel.emailclient.pin.SecurityPinFragment
import cz.obrirel.emailclient.preferences.PinPreferencesFragment
import cz.obrirel.emailclient.preferences.generic.MainSettingsFragment
import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.emailclient.preferences.viewmodel.IPinPreferencesViewModel
import cz.obrirel.emailclient.rating.RatingRequestManager
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.search.SearchFragment
import cz.obrirel.emailclient.sharebox.ShareBoxTutorialDialog
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.uiflow.web.IWebUrlOpener
import cz.obrirel.emailclient.userreport.UserReportFragment
import cz.obrirel.emailclient.userreport.viewmodel.ReportType
import cz.obrirel.emailclient.write.WriteFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.appcompat.app.AppCompatActivity

/**
 * Holds no navigation state of its own: every decision is made by querying the FragmentManager for
 * tags and back-stack entries at call time.
 */
class UiFlowController(
    private val activity: AppCompatActivity,
    private val fragmentManager: FragmentManager,
    private val webUrlOpener: IWebUrlOpener,
    private val repository: IEmailRepository,
    private val coroutineScope: CoroutineScope,
    private val emailAccountManager: IAccountManager,
    private val inboxManager: IInboxManager,
    private val ratingRequestManager: Lazy<RatingRequestManager>,
    private val appWindow: IAppWindow,
    private val themeManager: IThemeManager,
) : IUiFlowController {

    /**
     * Each tag is used both as the fragment tag and as the back-stack entry name, so
     * findFragmentByTag and getBackStackEntryAt(...).name refer to the same screen.
     */
    companion object {
        const val TAG_EMAIL_DETAIL = "emailDetail"
        const val TAG_WRITE = "write"
        const val TAG_GALLERY = "gallery"
        const val TAG_SEARCH = "search"
        const val TAG_NOTIFICATION_PREFERENCES = "appPreferences"
        const val TAG_SECURITY_PIN = "securityPin"
        const val TAG_PIN_PREFERENCES = "pinPreferences"
        const val TAG_FAQ = "faq"
        const val TAG_USER_REPORT = "userReport"
        const val TAG_CHANGELOG = "changelog"
        const val TAG_DEVICE_HELPER = "deviceHelper"
        const val TAG_DUPLICATE_INBOX_HELP = "duplicateInboxHelp"
        const val TAG_LOGIN_REQUEST = "loginRequest"

        private const val URL_CHANGE_PASSWORD = "https://account.example/password"
        private const val URL_TERMS_AND_CONDITIONS = "https://help.example/terms"
        private const val URL_USER_DATA_POLICY = "https://privacy.example/"
    }

    /**
     * Index backstackCount - 2 is the entry that becomes the top once the current one is popped;
     * for a stack of list, emailDetail and gallery (count 3), index 1 is emailDetail, so its
     * scroll state is pushed back to the view. With one entry or none there is nothing underneath
     * to inspect.
     */
    private fun checkIfReturningToDetail() {
        val backstackCount = fragmentManager.backStackEntryCount
        if (backstackCount > 1) {
            val nextEntryName = fragmentManager.getBackStackEntryAt(backstackCount - 2).name
            if (nextEntryName == TAG_EMAIL_DETAIL) {
                val emailDetail = fragmentManager.findFragmentByTag(TAG_EMAIL_DETAIL)
                (emailDetail as? EmailDetailFragment)?.scrollableBindableView?.propagateScrollState()
            }
        }
    }

    /**
     * Appending System.nanoTime lets repeated openings of the same settings section each get a
     * distinct tag and back-stack name, so several settings screens can be stacked without
     * clashing.
     */
    private fun createUniqueTag(tag: String): String {
        return tag + "_" + System.nanoTime()
    }

    /**
     * replace removes whatever is in mainContent, and addToBackStack lets back() restore it. The
     * four animations are enter, exit, popEnter and popExit, so going back plays the slide in
     * reverse.
     */
    private fun showStandardFragment(fragment: Fragment, tag: String) {
        fragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            .replace(R.id.mainContent, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    /**
     * The check must run before popBackStack, because it reads the entry that is about to be
     * revealed.
     */
    override fun back() {
        checkIfReturningToDetail()
        fragmentManager.popBackStack()
    }

    override fun clearBackstack() {
        // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving only content
        // that was never put on the back stack.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        appWindow.closeDrawerMenu()
    }

    /**
     * The rating manager is told the PIN is hidden even when no PIN fragment is present.
     */
    override fun closeSecurityPin() {
        ratingRequestManager.value.onPinHidden("closeSecurityPin")
        fragmentManager
            .findFragmentByTag(TAG_SECURITY_PIN)
            ?.let {
                fragmentManager
                    .beginTransaction()
                    .remove(it)
                    .commit()
            }
    }

    override fun forwardMessage(inbox: Inbox, forwardedMessage: NMessage) {
        ratingRequestManager.value.onUserInteraction("forwardMessage")
        showStandardFragment(
            WriteFragment.createForwardInstance(inbox, forwardedMessage),
            TAG_WRITE
        )
    }

    override fun hideAccountUnauthorized() {
        emailAccountManager.hideAccountUnauthorized()
    }

    override fun hideLoginRequest() {
        // launchWhenStarted suspends the removal until the activity is at least STARTED, so the
        // commit is not attempted while the activity is stopped.
        activity.lifecycleScope.launchWhenStarted {
            fragmentManager
                .findFragmentByTag(TAG_LOGIN_REQUEST)
                ?.let {
                    fragmentManager
                        .beginTransaction()
                        .remove(it)
                        .commit()
                }
        }
    }

    override fun openAccountPasswordChangePreferences(inbox: Inbox) {
        ratingRequestManager.value.onUserInteraction("openAccountPasswordChangePreferences")
        webUrlOpener.openWebUrl(URL_CHANGE_PASSWORD)
    }

    override fun openAccountPreferences(inbox: Inbox) {
        ratingRequestManager.value.onUserInteraction("openAccountPreferences")
        showAppSettings(SettingsSection.InboxSettings(inbox))
    }

    override fun openAccountsSettings() {
        ratingRequestManager.value.onUserInteraction("openAccountsSettings")
        showAppSettings(SettingsSection.Accounts)
    }

    override fun openAppPreferences() {
        ratingRequestManager.value.onUserInteraction("openAppPreferences")
        showAppSettings(SettingsSection.App)
    }

    override fun openDuplicateInboxHelp() {
        ratingRequestManager.value.onUserInteraction("openDuplicateInboxHelp")
        showStandardFragment(
            DuplicateInboxHelpFragment(),
            TAG_DUPLICATE_INBOX_HELP
        )
    }

    /**
     * Converts the message to header data and delegates, so both overloads share the draft check
     * and the reuse of an open detail.
     */
    override fun openEmailDetail(inbox: Inbox, message: NMessage) {
        openEmailDetail(inbox, message.toMessageHeaderData())
    }

    override fun openFaqHelp(screen: FaqScreen) {
        ratingRequestManager.value.onUserInteraction("openFaq")
        showStandardFragment(
            FaqFragment.createInstance(FaqModel(screen)),
            TAG_FAQ
        )
    }

    /**
     * No transaction happens here; the folder is selected through the menu fragment's view model,
     * and nothing happens if that fragment is missing or not a MenuFragment.
     */
    override fun openFolder(inbox: Inbox, folderId: Int) {
        ratingRequestManager.value.onUserInteraction("openFolder")
        (fragmentManager.findFragmentById(R.id.menuFragment) as? MenuFragment)?.viewModel?.setSelectedLabelId(inbox, folderId)
    }

    override fun openGallery(attachments: List<NAttachment>, attachmentNumber: Int) {
        ratingRequestManager.value.onUserInteraction("openGallery")
        // add rather than replace keeps the current screen alive under the gallery, and the safe
        // cast reuses the list when it already is an ArrayList, copying it otherwise.
        fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
            .add(
                R.id.mainContent,
                GalleryFragment.createInstance(
                    attachments as? ArrayList<NAttachment> ?: ArrayList(attachments),
                    attachmentNumber
                ),
                TAG_GALLERY
            )
            .addToBackStack(TAG_GALLERY)
            .commit()
    }

    /**
     * A null user produces an empty account name, so the login screen starts without a preselected
     * account.
     */
    override fun openLoginForm(user: SznUser?) {
        ratingRequestManager.value.onUserInteraction("openLoginForm")
        emailAccountManager.sznAccountManager.login(
            activity,
            LoginActivityExtras(
                scopes = "r:email,r:ucet",
                stats = SznLoginStats(
                    source = "",
                    sourceComponent = "",
                ),
                accountName = user?.accountName ?: "",
                themeMode = themeManager.getAuthTheme(activity),
            )
        )
    }

    override fun openNotificationPreferences() {
        ratingRequestManager.value.onUserInteraction("openNotificationPreferences")
        // Opens the system notification settings for this app's package, identified by
        // activity.packageName; it starts a separate activity, so no fragment state changes.
        val intent = Intent()
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
        activity.startActivity(intent)
    }

    override fun openSearch() {
        ratingRequestManager.value.onUserInteraction("openSearch")
        // Search replaces the current screen with a fade instead of the slide used by
        // showStandardFragment.
        fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
            .replace(
                R.id.mainContent,
                SearchFragment(),
                TAG_SEARCH
            )
            .addToBackStack(TAG_SEARCH)
            .commit()
    }

    override fun openTermsAndConditions() {
        ratingRequestManager.value.onUserInteraction("openTermsAndConditions")
        webUrlOpener.openWebUrl(URL_TERMS_AND_CONDITIONS)
    }

    override fun openUserDataPolicy() {
        ratingRequestManager.value.onUserInteraction("openUserDataPolicy")
        webUrlOpener.openWebUrl(URL_USER_DATA_POLICY)
    }

    /**
     * A fresh Inbox is built from only the account id and email before it is passed to the report
     * screen.
     */
    override fun openUserFeedback(inbox: Inbox, log: String) {
        ratingRequestManager.value.onUserInteraction("openUserFeedback")
        showStandardFragment(
            UserReportFragment.createInstance(
                Inbox(inbox.accountId, inbox.accountEmail),
                ReportType.Feedback,
                log
            ),
            TAG_USER_REPORT
        )
    }

    /**
     * Same flow as openUserFeedback, differing only in the report type.
     */
    override fun openUserReport(inbox: Inbox, log: String) {
        ratingRequestManager.value.onUserInteraction("openUserReport")
        showStandardFragment(
            UserReportFragment.createInstance(
                Inbox(inbox.accountId, inbox.accountEmail),
                ReportType.ProblemReport,
                log
            ),
            TAG_USER_REPORT
        )
    }

    override fun openWebUrl(url: String) {
        ratingRequestManager.value.onUserInteraction("openWebUrl")
        webUrlOpener.openWebUrl(url)
    }

    /**
     * The compose screen slides up from the bottom, and the same animation pair is reused when it
     * is popped.
     */
    override fun openWriteMessage(inbox: Inbox, messageId: NMessageId?) {
        ratingRequestManager.value.onUserInteraction("openWriteMessage")
        fragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_up,
                R.anim.slide_out_down,
                R.anim.slide_in_up,
                R.anim.slide_out_down
            )
            .replace(R.id.mainContent, WriteFragment.createInstance(inbox, messageId), TAG_WRITE)
            .addToBackStack(TAG_WRITE)
            .commit()
    }

    /**
     * Replies push the composer with the side slide of showStandardFragment, unlike
     * openWriteMessage.
     */
    override fun replyMessage(inbox: Inbox, replyMessage: NMessage, replyAll: Boolean) {
        ratingRequestManager.value.onUserInteraction("replyMessage")
        showStandardFragment(
            WriteFragment.createReplyInstance(inbox, replyMessage, replyAll),
            TAG_WRITE
        )
    }

    override fun showAccountOptions() {
        ratingRequestManager.value.onUserInteraction("showAccountOptions")
        // The account list is read only once the activity is started. With at least one account a
        // dialog is shown with a single extra settings action; with none the login form opens
        // directly, without a user.
        activity.lifecycleScope.launchWhenStarted {
            val accountManager = emailAccountManager.sznAccountManager
            if (accountManager.getAccounts().isNotEmpty()) {
                SznAccountDialog(
                    activity = activity,
                    accountManager = accountManager,
                    listener = accountDialogListener,
                    actions = arrayListOf(
                        AccountDialogAction(
                            activity.getString(R.string.emailclient_menu_account_settings),
                            R.drawable.ic_settings
                        )
                    ),
                    dialogTheme = R.style.SznAccountDialogTheme
                ).showDialog()
            } else {
                openLoginForm()
            }
        }
    }

    override fun showAccountSelection() {
        // Any dialog is shown by the account manager, with callbacks going to a newly built
        // listener.
        emailAccountManager.sznAccountManager.showAccountSelectionIfNeeded(activity, accountDialogListener)
    }

    override fun showAccountUnauthorized(user: SznUser) {
        // The listener subclass changes only logout: logging out asks for confirmation, and both
        // keeping the account and cancelling call this method again, so the unauthorized dialog
        // reappears until the account is removed or re-authorized.
        emailAccountManager.showAccountUnauthorized(activity, user, object : EmailAccountDialogListener(activity, this@UiFlowController, emailAccountManager, inboxManager) {
            override fun onAccountLogOut(user: SznUser) {
                SznAccountRemoveDialog(
                    activity = activity,
                    accountManager = emailAccountManager.sznAccountManager,
                    user = user,
                    listener = accountDialogListener,
                    onKeepAccount = { this@UiFlowController.showAccountUnauthorized(user) },
                    onCancel = { this@UiFlowController.showAccountUnauthorized(user) },
                ).showDialogIfNeed()
            }
        })
    }

    /**
     * A custom getter builds a new EmailAccountDialogListener on every access, so each dialog gets
     * its own instance and none is kept here.
     */
    private val accountDialogListener: ISznAccountDialogListener
        get() = EmailAccountDialogListener(activity, this, emailAccountManager, inboxManager)

    /**
     * Callers such as openAppPreferences have already reported an interaction, so those paths
     * notify the rating manager twice.
     */
    override fun showAppSettings(section: SettingsSection) {
        ratingRequestManager.value.onUserInteraction("showAppSettings")
        // The PIN sections open the PIN settings screen in a mode and SystemNotifications leaves
        // the app; every other section opens the generic settings screen under a unique tag.
        when (section) {
            SettingsSection.SystemNotifications -> {
                openNotificationPreferences()
            }
            SettingsSection.PinEnable -> {
                showSecurityPinSettings(IPinPreferencesViewModel.PreferenceMode.Enable)
            }
            SettingsSection.PinDisable -> {
                showSecurityPinSettings(IPinPreferencesViewModel.PreferenceMode.Disable)
            }
            SettingsSection.PinChange -> {
                showSecurityPinSettings(IPinPreferencesViewModel.PreferenceMode.Enable)
            }
            else -> {
                showStandardFragment(
                    MainSettingsFragment.createInstance(section),
                    createUniqueTag("appSettings" + section)
                )
            }
        }
    }

    override fun showChangeLog() {
        ratingRequestManager.value.onUserInteraction("showChangeLog")
        // The changelog is added as a fading overlay on top of the current screen, so popping it
        // reveals that screen unchanged.
        fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
            .add(
                R.id.mainContent,
                ChangelogFragment(),
                TAG_CHANGELOG
            )
            .addToBackStack(TAG_CHANGELOG)
            .commit()
    }

    override fun showDeviceHelper(title: String, message: String) {
        ratingRequestManager.value.onUserInteraction("showDeviceHelper")
        // Same overlay pattern as the changelog, with the title and message passed into the
        // fragment.
        fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
            .add(
                R.id.mainContent,
                DeviceHelperFragment.createInstance(title, message),
                TAG_DEVICE_HELPER
            )
            .addToBackStack(TAG_DEVICE_HELPER)
            .commit()
    }

    override fun showLoginRequest() {
        // The login request replaces the main content without a back-stack entry, so back cannot
        // return to the screen it covered; hideLoginRequest removes it by tag instead.
        activity.lifecycleScope.launchWhenStarted {
            val fragment = LoginRequestFragment.createInstance()
            fragmentManager.beginTransaction()
                .replace(
                    R.id.mainContent,
                    fragment,
                    TAG_LOGIN_REQUEST
                )
                .commit()
        }
    }

    override fun showSecurityPin() {
        // The rating manager is notified on every call, even when the PIN screen is already
        // showing.
        ratingRequestManager.value.onPinShown()

        // The tag check keeps a second PIN fragment from being stacked on repeated calls.
        if (fragmentManager.findFragmentByTag(TAG_SECURITY_PIN) == null) {
           // The keyboard is closed after a one-second delay, and only once the activity is
           // started; this coroutine runs separately from the transaction below.
           activity.lifecycleScope.launchWhenStarted {
               delay(1000)
               activity.closeKeyboard()
           }
            // The PIN fragment goes into homeLayout rather than mainContent and has no back-stack
            // entry, so back() and clearBackstack() cannot dismiss it; only closeSecurityPin
            // removes it.
            fragmentManager
                .beginTransaction()
                .add(
                    R.id.homeLayout,
                    SecurityPinFragment(),
                    TAG_SECURITY_PIN
                )
                .commit()
        }
    }

    /**
     * Uses the fixed TAG_PIN_PREFERENCES tag, unlike the generic settings screens, which get
     * unique tags.
     */
    override fun showSecurityPinSettings(mode: IPinPreferencesViewModel.PreferenceMode) {
        ratingRequestManager.value.onUserInteraction("showSecurityPinSettings")
        showStandardFragment(
            PinPreferencesFragment.createInstance(mode),
            TAG_PIN_PREFERENCES
        )
    }

    /**
     * The dialog receives this controller, so navigation it triggers comes back through these
     * methods.
     */
    override fun showShareboxTutorial() {
        ShareBoxTutorialDialog(
            activity = activity,
            themeManager = themeManager,
            flowController = this,
        ).show()
    }

    /**
     * Drafts open in the composer with their message id instead of the detail view.
     */
    override fun openEmailDetail(inbox: Inbox, message: MessageHeaderData) {
        ratingRequestManager.value.onUserInteraction("openEmailDetail")
        if (message.isDraft) {
            openWriteMessage(inbox, message.messageId)
            return
        }
        val emailDetail = fragmentManager.findFragmentByTag(TAG_EMAIL_DETAIL)
        // A detail that is already added and visible is reused by loading the new message into its
        // view model, so opening another message does not stack a second detail. Otherwise a new
        // detail is added on top of the list, which stays alive underneath.
        if (emailDetail is EmailDetailFragment && emailDetail.isAdded && emailDetail.isVisible) {
            emailDetail.viewModel?.loadEmailDetail(inbox, message)
        } else {
            fragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
                .add(
                    R.id.mainContent,
                    EmailDetailFragment.createInstance(inbox, message),
                    TAG_EMAIL_DETAIL
                )
                .addToBackStack(TAG_EMAIL_DETAIL)
                .commit()
        }
    }

    /**
     * Opens the composer prefilled with the given fields; attachmentUris may be null.
     */
    override fun openWriteMessage(
        inbox: Inbox,
        subject: String,
        body: String,
        recipient: String,
        ccRecipient: String,
        bccRecipient: String,
        attachmentUris: Array<String>?
    ) {
        ratingRequestManager.value.onUserInteraction("openWriteMessage")
        fragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_up,
                R.anim.slide_out_down,
                R.anim.slide_in_up,
                R.anim.slide_out_down
            )
            .replace(
                R.id.mainContent,
                WriteFragment.createInstance(
                    inbox,
                    subject,
                    body,
                    recipient,
                    ccRecipient,
                    bccRecipient,
                    attachmentUris
                ),
                TAG_WRITE
            )
            .addToBackStack(TAG_WRITE)
            .commit()
    }

    /**
     * Loading runs on the injected scope, so the caller never waits for the repository.
     */
    override fun openEmailDetail(inbox: Inbox, messageId: NMessageId) {
        ratingRequestManager.value.onUserInteraction("openEmailDetail")
        coroutineScope.launch {
            try {
                val message = repository.loadMessage(inbox, messageId)
                // The detail is opened only if the activity is still resumed when the message
                // arrives, so a slow load does not push a screen after the user has left; the
                // transaction runs on the main thread.
                if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    withContext(Dispatchers.Main) {
                        openEmailDetail(inbox, message)
                    }
                }
            } catch (ex: Throwable) {
                ErrorLogger.logException(ex)
            }
        }
    }
}
