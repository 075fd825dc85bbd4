/*
 * Shows the notification preferences screen and keeps three things in step: the locally saved
 * topic states, the system notification settings, and the user's login. onCreate fetches remote
 * config, merges it with the local topic states and builds a Compose screen. That screen reads the
 * mutableStateOf fields, which onResume and onUserLoggedIn fill in. Turning a switch on while the
 * system setting is off shows a dialog that records a ForceNotification and opens system settings;
 * on return, onResume turns off every switch whose system notifications are still off. After a
 * login, background job 7 runs, and through the ProcessAsyncViewModel observer it leads to the
 * favorites and password jobs. The email entry either returns ACTION_OPEN_EMAIL_SETTINGS to the
 * caller or opens a channel settings page.
 */
package cz.obrirel.sbrowser.notification.view

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.ConnectionResult
import cz.obrirel.auth.SznAccountListener
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.LoginActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.async.ProcessAsyncViewModel
import cz.obrirel.sbrowser.async.ThrowingFunction
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper.NotificationChannelType
import cz.obrirel.sbrowser.core.ui.theme.AppSeznamTheme
import cz.obrirel.sbrowser.extentions.persistentConfig
import cz.obrirel.sbrowser.helper.AppReference
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.icc.IccApplication
import cz.obrirel.sbrowser.nativeemail.EmailClientActivity
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager
import cz.obrirel.sbrowser.notification.RcNotificationPreferenceManager
import cz.obrirel.sbrowser.notification.model.NotificationPreferanceState
import cz.obrirel.sbrowser.panels.refaktor.auth.ILoginResultHandler
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.push.social.SocialPushRegistrationWorker
import cz.obrirel.sbrowser.readlater.ReadLaterPostWorker
import cz.obrirel.sbrowser.setUpInsets
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager
import cz.obrirel.sbrowser.synchro.fav.FavSynchro
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager
import cz.obrirel.sbrowser.synchro.hist.HistorySyncManager
import cz.obrirel.sbrowser.synchro.pwd.PwdSynchro
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.dialog.UniversalDialogFragment
import cz.obrirel.sbrowser.view.dialog.listener.IDialogActionCallbackListener
import cz.obrirel.sbrowser.view.dialog.listener.IOnDismissListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import androidx.appcompat.app.AlertDialog.Builder as DialogBuilder
import androidx.appcompat.app.AppCompatActivity as HostActivity
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Implements the dialog, account and login-handler interfaces itself, and returns itself as
 * loginResultHandler.
 */
class NotificationPreferenceActivity : HostActivity(),
    IOnDismissListener, IDialogActionCallbackListener, SznAccountListener, ILoginResultHandler {

    /**
     * Created lazily by the delegate on first access, from a factory given six false flags and
     * null. The Compose screen, the dialog cancel handlers and onResume all go through it to turn
     * switches off.
     */
    private val viewModel: NotificationPreferenceViewModel
            by viewModels {
        NotificationPreferenceViewModelFactory(false, false, false, false, false, false, null)
    }

    companion object {
        /**
         * Intent action that gotoEmailNotificationSettings returns with RESULT_OK just before
         * finishing, so the caller can handle the email settings itself.
         */
        const val ACTION_OPEN_EMAIL_SETTINGS: String = "actionOpenEmailNotificationSettings"

        @JvmStatic
        fun startNotificationActivity(activity: Activity) {
            // Starts this screen for a result, so the caller can match the returned intent by
            // NOTIFICATION_ACTIVITY_RESULT_CODE.
            activity.startActivityForResult(Intent(activity, NotificationPreferenceActivity::class.java), NOTIFICATION_ACTIVITY_RESULT_CODE)
        }

        /**
         * Fragment tag used to look up an existing update dialog, so a second copy is not added.
         */
        private const val TAG_GP_SERVICES_UPDATE = "gp_services_update"

        const val NOTIFICATION_ACTIVITY_RESULT_CODE = 106754
    }

    private lateinit var notificationPreferenceManager: NotificationPreferenceManager

    private lateinit var persistentConfig: PersistentConfig

    /**
     * Set in onCreate. saveProceedFavs and saveProceedPwds return quietly while it is null, and
     * onUserLoggedIn skips job 7 then.
     */
    private var async: ProcessAsyncViewModel? = null

    /**
     * Compose state read inside setContent, so assigning any of these recomposes the screen. They
     * are written by initSwitch and onUserLoggedIn.
     */
    private var isUserLoggedIn by mutableStateOf(false)
    private var socialNotificationsEnabled by mutableStateOf(false)
    private var breakingNewsState by mutableStateOf(false)
    private var selfPromoState by mutableStateOf(false)
    private var otherState by mutableStateOf(false)
    private var audienceState by mutableStateOf(false)

    /**
     * Records which switch sent the user to system settings. onResume treats only NO differently:
     * any other value, ALL included, makes it recheck every category.
     */
    enum class ForceNotification {
        ALL,
        BN,
        NO,
        SELF_PROMO,
        SOCIAL,
        OTHER,
        AUDIENCE
    }

    private val helper = NotificationManagerHelper.getInstance()

    /**
     * Set by the dialog's positive button or by the news entry, and reset to NO at the end of each
     * onResume.
     */
    private var forceNotification = ForceNotification.NO

    /**
     * Stored together with forceNotification when the user goes to system settings, and cleared in
     * onResume.
     */
    private var forceKey: String? = null

    private fun checkGooglePlayServices(): Boolean {
        val availability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
        val code = availability.isGooglePlayServicesAvailable(this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE)

        if (code == ConnectionResult.SUCCESS) {
            return false
        }

        when (code) {
            ConnectionResult.SERVICE_MISSING,
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
            ConnectionResult.SERVICE_DISABLED,
            ConnectionResult.SERVICE_INVALID -> {
                return showGooglePlayUpdateDialog()
            }
        }

        return false
    }

    /**
     * Redirect user to email notification settings. If he is not logged in redirect him to login
     */
    private fun gotoEmailNotificationSettings() {
        // A logged-out user only gets the login dialog; no analytics event is logged and no screen
        // opens.
        if (!UserProvider.getUserProvider(this).isUser) {
            showEmailLoginDialog()
            return
        }

        Analytics.logEvent(AnalyticsEvent.EVENT_NOTIFICATIONS_EMAIL_CLICK)

        val context = Application.getAppContext()

        // With native email on, this screen closes and hands the action back to the caller.
        // Otherwise the system page for a per-user channel opens, e.g. a user id of 42 gives the
        // channel id "1_msgs_42".
        if (EmailClientActivity.isNativeEmailEnabled(context)) {
            val intent = Intent(ACTION_OPEN_EMAIL_SETTINGS, null)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            val user = UserProvider.getUserProvider(this).currentUser
            val channelId = "1_msgs_" + user?.userId

            val intent =
                Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    .putExtra(Settings.EXTRA_CHANNEL_ID, channelId)

            startActivity(intent)
        }
    }

    /**
     * Copies a stored state into the Compose fields. Social shows as on only when it is stored on
     * and a user is logged in, e.g. state.social true while logged out gives false.
     */
    private fun initSwitch(state: NotificationPreferanceState) {
        isUserLoggedIn = UserProvider.getUserProvider(this).isUser

        socialNotificationsEnabled = state.social && UserProvider.getUserProvider(this).isUser

        breakingNewsState = state.breakingNews

        selfPromoState = state.selfPromo

        otherState = state.other

        audienceState = state.audience
    }

    /**
     * Request 6 on the shared async model. When it finishes without error, onAsyncResult starts
     * the password job. wasMerged comes from job 7's result.
     */
    private fun saveProceedFavs(wasMerged: Boolean) {
        val async = async ?: return

        async.run(6, object : ThrowingFunction<Void?>() {
            override fun invokeOrThrow(): Void? {
                FavSynchro.enable(applicationContext, wasMerged)
                return null
            }
        })
    }

    /**
     * Request 5, the last job in the chain; onAsyncResult starts nothing after it.
     */
    private fun saveProceedPwds() {
        val async: ProcessAsyncViewModel = async ?: return

        async.run(5, object : ThrowingFunction<Void?>() {
            override fun invokeOrThrow(): Void? {
                PwdSynchro.enable(applicationContext)
                return null
            }
        })
    }

    /**
     * Reads the current local state, changes only the field that the ForceNotification names, and
     * writes the whole state back. NO writes nothing, while ALL writes the state back unchanged.
     */
    private fun saveState(enable: Boolean, forceNotification: ForceNotification) {
        val state = notificationPreferenceManager.getLocalNotificationState()

        when (forceNotification) {
            ForceNotification.BN -> state.breakingNews = enable
            ForceNotification.SELF_PROMO -> state.selfPromo = enable
            ForceNotification.SOCIAL -> state.social = enable
            ForceNotification.OTHER -> state.other = enable
            ForceNotification.AUDIENCE -> state.audience = enable
            else -> {}
        }

        if (forceNotification != ForceNotification.NO) {
            notificationPreferenceManager.saveLocalNotificationState(state)
        }
    }

    private fun showEmailLoginDialog() {
        showLoginDialog(R.string.settings_notifications_alert_login_message, "notifications_email")
    }

    /**
     * Show dialog with message to go to system notification properties and turn on notifications
     */
    private fun showGoToSystemDialog(forceNotification: ForceNotification, key: String? = null) {
        // The dialog cannot be cancelled, so the user must pick a button. Inside the listeners the
        // parameter shadows the field, hence this.forceNotification for the field. Cancel turns
        // the just-enabled switch back off through the view model: for the topic and channel
        // categories only when a key was given, and for social always.
        DialogBuilder(this, 0)
            .setMessage(R.string.settings_notifications_alert_settings_message)
            .setCancelable(false)
            .setPositiveButton(
                R.string.settings,
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    this.forceNotification = forceNotification
                    forceKey = key
                    // The recorded forceNotification tells onResume, when the user comes back, to
                    // recheck system settings instead of reloading the local state.
                    helper.openNotificationSettings(this)
                },
            )
            .setNegativeButton(
                R.string.cancel,
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    when (forceNotification) {
                        ForceNotification.BN,
                        ForceNotification.SELF_PROMO,
                        ForceNotification.OTHER,
                        ForceNotification.AUDIENCE -> if (key != null) {
                            viewModel.notificationStateChange(key, false)
                        }

                        ForceNotification.SOCIAL -> viewModel.onSocialChanged(false)

                        else -> {}
                    }
                },
            ).show()
    }

    /**
     * Show dialog with message that google play services need update
     */
    private fun showGooglePlayUpdateDialog(): Boolean {
        val fm = supportFragmentManager

        // Shows the dialog only when no fragment with the tag exists yet, and returns true only
        // when it has just shown one.
        if (fm.findFragmentByTag(TAG_GP_SERVICES_UPDATE) == null) {
            UniversalDialogFragment.Builder()
                .setTitle(getString(R.string.gp_services_update_title))
                .setContent(getString(R.string.gp_services_update_msg))
                .setPositiveText(getString(R.string.gp_services_update_ok))
                .setNeutralText(getString(R.string.not_now))
                .setCancelable(true)
                .show(fm, TAG_GP_SERVICES_UPDATE)

            return true
        }

        return false
    }

    /**
     * The user stays on this screen after choosing "not now". On login, the activity is passed to
     * the account manager along with the touch point and login extras; onUserLoggedIn and
     * onLoginError are its SznAccountListener callbacks.
     */
    private fun showLoginDialog(message: Int, touchPoint: String) {
        DialogBuilder(this, 0)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(
                R.string.login_in,
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    SbrowserAccountManager.getManager(this).login(
                        touchPoint,
                        this,
                        extras = LoginActivity.createLoginExtras("notification-settings"),
                    )
                },
            ).setNegativeButton(R.string.not_now, null)
            .show()
    }

    /**
     * Show dialog with message to login
     */
    private fun showSocialLoginDialog() {
        showLoginDialog(
            R.string.settings_notification_social_login_dialog_content,
            "notifications_discussions",
        )
    }

    private fun startObservingAsync() {
        // Wraps onAsyncResult as the callback and registers it with this activity as lifecycle
        // owner. If async is null, nothing is registered.
        val observer = async?.createObserver({ requestId: Int, result: Any?, error: java.lang.Exception? ->
            this.onAsyncResult(
                requestId,
                result,
                error,
            )
        })

        if (observer != null) {
            async?.observe(this, observer)
        }
    }

    // Chains the background jobs: login sync (7) -> favorites (6) -> passwords (5)
    private fun onAsyncResult(requestId: Int, result: Any?, error: Exception?) {
        // Job 7 goes on to favorites even after an error, with its result cast to Boolean and true
        // used when the result is not a Boolean, e.g. null. Job 6 goes on to passwords only
        // without an error. consume runs for every request id, 5 and unknown ids included.
        val isOk = error == null

        when (requestId) {
            6 -> if (isOk) {
                saveProceedPwds()
            }
            7 -> saveProceedFavs(result as? Boolean ?: true)
        }
        async?.consume(requestId)
    }

    override val loginResultHandler: SznAccountListener
        get() = this

    override fun onCancel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observation must start before any job runs, or onAsyncResult would miss results.
        // The lifecycle library's factory of application view models builds ProcessAsyncViewModel(application).
        async = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[ProcessAsyncViewModel::class.java]
        startObservingAsync()

        notificationPreferenceManager = NotificationPreferenceManager(applicationContext)
        persistentConfig = applicationContext.persistentConfig

        // The content view is set only inside this coroutine, after the remote config fetch ends
        // or fails, so the screen has no content until then.
        lifecycleScope.launch {
            try {
                FirebaseRemoteConfig.getInstance().fetchAndActivate().await()
            } catch (e: CancellationException) {
                // Rethrown so the coroutine still stops when the lifecycle scope is cancelled;
                // every other fetch failure is swallowed.
                throw e
            } catch (e: Exception) {
                // The last activated or default config values are used.
            }
            // The merged topics become the screen's categories. Their keys reach onSwitchChanged,
            // where they are compared with "/topics/..." strings.
            val topics = RcNotificationPreferenceManager.mergeRcWithLocalNotificationStates(applicationContext, "/topics/")

            val composeView = ComposeView(this@NotificationPreferenceActivity)
            composeView.setContent {
                AppSeznamTheme {
                    NotificationPreferenceScreen(
                        isUserLoggedIn = isUserLoggedIn,
                        socialNotificationsEnabled = socialNotificationsEnabled,
                        breakingNewsEnabled = breakingNewsState,
                        selfPromoEnabled = selfPromoState,
                        otherEnabled = otherState,
                        audienceEnabled = audienceState,
                        onBackClick = {
                            finish()
                        },
                        categories = topics,
                        onEmailClick = {
                            gotoEmailNotificationSettings()
                        },
                        onNewsClick = {
                            forceNotification = ForceNotification.ALL
                            helper.openNotificationSettings(this@NotificationPreferenceActivity)
                        },
                        onSocialChanged = {
                            if (UserProvider.getUserProvider(this@NotificationPreferenceActivity).isUser) {
                                // Logged in: turning social on while it is off in system settings
                                // asks the user to go there. Otherwise the local state, the
                                // persisted flag and the push registration are all updated.
                                val system = notificationPreferenceManager.createSystemNotificationState()
                                if (it && !system.social) {
                                    showGoToSystemDialog(ForceNotification.SOCIAL)
                                } else {
                                    val local = notificationPreferenceManager.notificationState

                                    // Stops when Compose reports the value already stored, so
                                    // analytics events and push registration are not repeated.
                                    if (local.social == it) {
                                        return@NotificationPreferenceScreen
                                    }

                                    saveState(it, ForceNotification.SOCIAL)

                                    // onUserLoggedIn later reads this persisted flag to rebuild
                                    // the social switch.
                                    persistentConfig.socialNotificationsEnabled = it
                                    val user = UserProvider.getUserProvider(this@NotificationPreferenceActivity).currentUser

                                    // With no current user, the state is saved but no analytics
                                    // event is logged and nothing is registered or unregistered.
                                    if (user != null) {
                                        if (it) {
                                            Analytics.logEvent(AnalyticsEvent.EVENT_NOTIFICATIONS_DISCUSSION_ON)
                                            SocialPushRegistrationWorker.register(composeView.context, user.userId.toString())
                                        } else {
                                            Analytics.logEvent(AnalyticsEvent.EVENT_NOTIFICATIONS_DISCUSSION_OFF)
                                            SocialPushRegistrationWorker.unregister(composeView.context)
                                        }
                                    }
                                }
                            } else {
                                // Logged out: only turning the switch on asks for a login; turning
                                // it off does nothing.
                                if (it) {
                                    showSocialLoginDialog()
                                }
                            }
                        },
                        onSwitchChanged = { forceKey, checked, channelId ->
                            val systemNotifications = notificationPreferenceManager.createSystemNotificationState()
                            val state = notificationPreferenceManager.notificationState

                            when {
                                // The first two branches match on the topic key and check the
                                // system state object. The last two match on the channel id and
                                // ask the helper whether that channel is enabled. A change that
                                // matches no branch does nothing.
                                forceKey == "/topics/sbrowser.breakingNews" -> {
                                    if (checked && !systemNotifications.breakingNews) {
                                        showGoToSystemDialog(ForceNotification.BN, forceKey)
                                    } else {
                                        // Breaking news is saved without first comparing it to the
                                        // local state, unlike the other three categories.
                                        saveState(checked, ForceNotification.BN)
                                    }
                                }
                                forceKey == "/topics/sbrowser.selfPromo" -> {
                                    if (checked && !systemNotifications.selfPromo) {
                                        showGoToSystemDialog(ForceNotification.SELF_PROMO, forceKey)
                                    } else {
                                        if (state.selfPromo == checked) {
                                            return@NotificationPreferenceScreen
                                        }

                                        saveState(checked, ForceNotification.SELF_PROMO)
                                    }
                                }
                                channelId == NotificationChannelType.CHANNEL_OTHER.channelId -> {
                                    if (checked && !helper.isNotificationChannelEnabled(composeView.context, null, channelId)) {
                                        showGoToSystemDialog(ForceNotification.OTHER, forceKey)
                                    } else {
                                        if (state.other == checked) {
                                            return@NotificationPreferenceScreen
                                        }
                                        saveState(checked, ForceNotification.OTHER)
                                    }
                                }
                                channelId == NotificationChannelType.CHANNEL_AUDIENCE.channelId -> {
                                    if (checked && !helper.isNotificationChannelEnabled(composeView.context, null, channelId)) {
                                        showGoToSystemDialog(ForceNotification.AUDIENCE, forceKey)
                                    } else {
                                        if (state.audience == checked) {
                                            return@NotificationPreferenceScreen
                                        }
                                        saveState(checked, ForceNotification.AUDIENCE)
                                    }
                                }
                            }
                        },
                        viewModel = viewModel,
                    )
                }
            }

            // The ComposeView sits in a FrameLayout that becomes the whole content view.
            val container = FrameLayout(this@NotificationPreferenceActivity)
            container.addView(composeView)
            setContentView(container)
        }

        // Runs synchronously in onCreate, before or while the launched coroutine waits on the
        // remote config fetch.
        setUpInsets()
    }

    /**
     * Any dismissed UniversalDialogFragment closes the screen, whatever its tag.
     */
    override fun onDismiss(tag: String) {
        finish()
    }

    override fun onLoginError(errorMessage: String, loginExtras: Bundle?) {}

    override fun onNegative(tag: String) {}

    override fun onNeutral(tag: String) {}

    /**
     * A positive answer in any UniversalDialogFragment opens the Google Play Services reference
     * through AppReference, whatever its tag.
     */
    override fun onPositive(tag: String) {
        AppReference.GOOGLE_PLAY_SERVICES.gotoGooglePlay(this)
    }

    override fun onResume() {
        super.onResume()
        Analytics.onResume()

        // Example: the user turns breaking news on while it is off in the system, taps Settings,
        // and comes back with it still off. forceNotification is then BN, so the view model turns
        // breaking news off. Every other category is checked the same way, and initSwitch is
        // skipped on this pass.
        if (forceNotification == ForceNotification.NO) {
            initSwitch(notificationPreferenceManager.notificationState)
        } else {
            // Back from system settings: turn off the switches whose notifications are disabled there
            val systemNotifications = notificationPreferenceManager.createSystemNotificationState()

            if (!systemNotifications.social) {
                viewModel.onSocialChanged(false)
            }

            if (!systemNotifications.breakingNews) {
                viewModel.notificationStateChange(null, false, NotificationChannelType.CHANNEL_BREAKING_NEWS.channelId)
            }

            if (!systemNotifications.selfPromo) {
                viewModel.notificationStateChange(null, false, NotificationChannelType.CHANNEL_SELF_PROMO.channelId)
            }

            if (!systemNotifications.other) {
                viewModel.notificationStateChange(null, false, NotificationChannelType.CHANNEL_OTHER.channelId)
            }

            if (!systemNotifications.audience) {
                viewModel.notificationStateChange(null, false, NotificationChannelType.CHANNEL_AUDIENCE.channelId)
            }
        }

        // Reset on every resume, so only the first return from settings takes the recheck path.
        forceNotification = ForceNotification.NO
        forceKey = null

        // Runs on each resume, but only when a user is logged in; the account manager decides
        // whether a relogin dialog is shown.
        lifecycleScope.launch {
            val currentUser = UserProvider.getUserProvider(baseContext).currentUser ?: return@launch

            SbrowserAccountManager.getManager(applicationContext)
                .showReloginDialogIfNecessary(currentUser)
        }
    }

    override fun onStart() {
        super.onStart()
        Analytics.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        Analytics.onStop()
    }

    override fun onUserLoggedIn(user: SznUser, loginExtras: Bundle?) {
        // The user provider is told first, before the Compose flags change, because the social
        // state depends on the login.
        lifecycleScope.launch {
            UserProvider.getUserProvider(this@NotificationPreferenceActivity).onUserLoggedIn(user, Icc.IccEvent(Application.ICC_LOGIN_USER), this@NotificationPreferenceActivity)

            isUserLoggedIn = true
            /* Social state have to be computed after user is logged in. It depends on its value */
            val system = notificationPreferenceManager.createSystemNotificationState()
            // A missing persisted flag counts as off. Example: a persisted true with social off in
            // the system gives false.
            val enabledForUser = persistentConfig.socialNotificationsEnabled ?: false
            socialNotificationsEnabled = enabledForUser && system.social

            // Job 7 signs the sync managers in, uploads read-later items and sends the merge ICC
            // event, then returns true. Through onAsyncResult that result becomes wasMerged for
            // the favorites job, which then leads to the password job.
            async?.run(7, object : ThrowingFunction<Boolean>() {
                override fun invokeOrThrow(): Boolean {
                    HandoffSyncManager.getInstance().login(user, true)
                    AutofillSyncManager.getInstance().login(user, true)
                    HistorySyncManager.getInstance().login(user, true)
                    ReadLaterPostWorker.uploadAll(Application.getAppContext())
                    IccApplication.icc.send(Icc.IccEvent(Application.ICC_SYNCHRO_MERGE_RESULT).apply {
                        add("is_sync_merge", true)
                    })

                    return true
                }
            })
        }
    }
}
