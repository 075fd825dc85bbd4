/*
 * Keeps the app's signed-in user and that user's profile as one shared instance per process and
 * exposes both as LiveData. On creation it reads the default account synchronously, loads the
 * profile on a private single-threaded coroutine scope and registers social push if it is enabled.
 * A login goes through onUserLoggedIn, which copies the account to the SSO manager and waits for
 * the CMP consent callback or a timeout. proceedAfterCmpCheck then publishes the user, the action
 * event and the profile. Logout removes the account and clears the user, the profile and the stats
 * identifiers.
 */
package cz.obrirel.sbrowser.user

import android.content.Context
import android.os.Bundle
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.obrirel.auth.SznUser
import cz.obrirel.cmp.ICmpCallback
import cz.obrirel.cmp.model.Consent
import cz.obrirel.common.user.SznUserProvider
import cz.obrirel.common.util.SingletonHolder
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.LoginActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.extentions.persistentConfig
import cz.obrirel.sbrowser.icc.Icc.IccEvent
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.nativehp.okhttp.OkHttpUtils
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData2
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData3
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.ignoreFirst
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.distinctUntilChanged
import cz.obrirel.sbrowser.push.social.SocialPushRegistrationWorker
import cz.obrirel.sbrowser.synchro.dialog.SynchroNewPwdDialogFragment
import cz.obrirel.sbrowser.user.profile.ProfileProvider
import cz.obrirel.sbrowser.user.profile.SharedPrefUserProfileStorage
import cz.obrirel.sbrowser.user.profile.UserDatatorApiService
import cz.obrirel.sbrowser.user.profile.UserProfile
import cz.obrirel.stats.SznStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.launch
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicBoolean
import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.resume

/**
 * The constructor is private, so instances come only through the companion's holder, and
 * getInstance always passes the application context.
 */
class UserProvider private constructor(context: Context) {
    private val manager = SbrowserAccountManager.getManager(context)
    private val ssoManager = SbrowserAccountManager.getSsoManager(context)
    private val userProfileProvider = ProfileProvider(
        UserDatatorApiService(OkHttpUtils.getClient(context), manager),
        SharedPrefUserProfileStorage.tryCreateInstance(context)
    )

    /**
     * This is a UserLiveData, so currentUser already returns a user that has been posted but not
     * yet applied on the main thread.
     */
    private val _activeUser = UserLiveData()

    val activeUser: LiveData<SznUser?>
        get() = _activeUser
    private val _userAction = SingleLiveData3<Pair<SznUser?, IccEvent>>()

    val userAction: LiveData<Pair<SznUser?, IccEvent>>
        get() = _userAction
    private val _nonAppUserAction = SingleLiveData2<Pair<SznUser?, IccEvent>>()

    val nonAppUserAction: LiveData<Pair<SznUser?, IccEvent>>
        get() = _nonAppUserAction
    /**
     * Three paths write this: loadProfile calls setValue on Main, while refreshSbr and
     * onUserLogOut call postValue.
     */
    internal val _profile = MutableLiveData<UserProfile?>()

    val profile: LiveData<UserProfile?>
        get() = _profile
    private val threadFactory = ThreadFactory { runnable -> Thread(runnable, TAG) }
    /**
     * The executor has one thread named TAG, so blocks launched on scope run one at a time in the
     * order they were submitted.
     */
    private val dispatcher = Executors.newSingleThreadExecutor(threadFactory).asCoroutineDispatcher()
    internal val scope = CoroutineScope(dispatcher)

    init {
        // runBlocking blocks whichever thread builds the instance until the default account has
        // been read.
        val user = runBlocking { manager.getDefaultAccount() }
        // LiveData allows setValue only on the main thread, so other threads post instead; either
        // call updates UserLiveData's cached user at once.
        if (!ArchTaskExecutor.getInstance().isMainThread) {
            _activeUser.postValue(user)
        } else {
            _activeUser.value = user
        }
        if (user != null) {
            loadProfile(user)
        }
        scope.launch {
            // observeForever must be called on the main thread, which is why the registration
            // switches to Main.
            withContext(Dispatchers.Main) {
                // Refreshes the shared user whenever the SBR purchase state changes
                sbrPurchaseLiveData.observeForever {
                    scope.launch(Dispatchers.IO) {
                        // This runs on IO and refreshes with the currentUser that is set when the
                        // purchase state changes.
                        SznUserProvider.getInstance(Application.getAppContext()).refresh(currentUser, true)
                    }
                }
            }
        }

        if (user != null) {
            val rusId = user.userId
            val context = Application.getAppContext()!!
            // Here only an explicit true registers; an unset (null) flag is skipped, whereas
            // proceedAfterCmpCheck turns null into true.
            if (context.persistentConfig.socialNotificationsEnabled == true) {
                SocialPushRegistrationWorker.register(context, rusId.toString())
            }
        }
    }

    val currentUser: SznUser?
        get() = _activeUser.user

    val currentRusId: Int?
        get() = currentUser?.userId

    /**
     * This only checks consent: checkOnly is true and event is null, so proceedAfterCmpCheck is
     * never reached.
     */
    fun checkCmp(act: AppCompatActivity) {
        scope.launch {
            val user = manager.manager.getDefaultAccount()
            withContext(Dispatchers.Main) {
                onUserLoggedIn(user, null, act, true)
            }
        }
    }

    fun isApplicationAccount(account: SznUser) = isApplicationAccount(account.userId)

    /**
     * It compares against activeUser.value, so a user that has been posted but not yet dispatched
     * does not match, and with no active user the result is false.
     */
    fun isApplicationAccount(userId: Int): Boolean = activeUser.value?.let { userId == it.userId } ?: false

    /**
     * The active user is left as it is; the login is only reported on nonAppUserAction, tagged
     * with its source and its account manager name.
     */
    fun onNonAppUserLoggedIn(user: SznUser, loginExtras: Bundle?) {
        val loginExtra = LoginActivity.getSourceFromExtra(loginExtras)
        val externalLoginName = loginExtras?.getString("loginExtraAccountManagerName")
        val iccEvent = IccEvent(Application.ICC_LOGIN_USER)
            .add("login_extras", loginExtra)
            .add("account_manager_name", externalLoginName)
        _nonAppUserAction.postValue(Pair(user, iccEvent))
    }

    suspend fun onUserLoggedIn(
        user: SznUser?,
        event: IccEvent?,
        act: AppCompatActivity?,
        checkOnly: Boolean = false
    ): String {
        // Status is returned as a string, never thrown. With no event outside check mode the
        // method returns early and skips both the SSO copy and the consent check.
        if (event == null && !checkOnly) {
            return "No event pass!!!"
        }

        user?.let { offerAccountToSSO(user) }

        // The guard makes proceedAfterCmpCheck run at most once, whether success, error or the
        // catch block gets there first. For example, a callback that arrives after the timeout
        // finds the flag already set.
        val loginCompleted = AtomicBoolean(false)
        try {
            // After CMP_TIMEOUT (3000 ms), withTimeout throws TimeoutCancellationException, which
            // the Exception catch below takes, so the login still completes without a consent
            // answer.
            return withTimeout(CMP_TIMEOUT) {
                suspendCancellableCoroutine<String> { cont ->
                    SbrowserAccountManager.getManager(act!!).initCmp(act, object : ICmpCallback {
                        override fun onConsentSuccess(consent: Consent) {
                            // Each callback is passed on to the activity only when it implements
                            // ICmpCallback itself.
                            if (act is ICmpCallback) {
                                act.onConsentSuccess(consent)
                            }
                            // Success and error both finish the login, so consent only decides
                            // what gets forwarded, not whether the user is signed in.
                            if (!checkOnly && user != null && loginCompleted.compareAndSet(false, true)) {
                                proceedAfterCmpCheck(user, event!!)
                            }
                            cont.resume("onConsentSuccess ~> consent: $consent")
                        }

                        override fun onConsentError(message: String) {
                            if (act is ICmpCallback) {
                                act.onConsentError(message)
                            }
                            if (!checkOnly && user != null && loginCompleted.compareAndSet(false, true)) {
                                proceedAfterCmpCheck(user, event!!)
                            }
                            cont.resume("onConsentError ~> message: $message")
                        }

                        override fun onCmpDialogShow() {
                            if (act is ICmpCallback) {
                                act.onCmpDialogShow()
                            }
                        }

                        override fun onCmpDialogHide(consentAgreed: Boolean) {
                            if (act is ICmpCallback) {
                                act.onCmpDialogHide(consentAgreed)
                            }
                        }

                        override fun onCmpDialogShowDisable() {
                            if (act is ICmpCallback) {
                                act.onCmpDialogShowDisable()
                            }
                        }

                        override fun onCmpDialogError(errorCode: Int, errorMessage: String) {
                            if (act is ICmpCallback) {
                                act.onCmpDialogError(errorCode, errorMessage)
                            }
                        }

                        override fun shouldOverrideUrlLoading(url: String): Boolean {
                            if (act is ICmpCallback) {
                                return act.shouldOverrideUrlLoading(url)
                            }
                            // With no activity handler, the URL load is not overridden.
                            return false
                        }
                    }, user)
                }
            }
        } catch (e: Exception) {
            // Timeouts and any other failure while setting up consent land here and still finish a
            // real login.
            if (!checkOnly && user != null && loginCompleted.compareAndSet(false, true)) {
                proceedAfterCmpCheck(user, event!!)
            }
            return "Exception getting consent: $e"
        }
    }

    /** Finishes the login of the given user after the CMP consent check. */
    fun proceedAfterCmpCheck(user: SznUser, event: IccEvent) {
        refreshUser(user)
        // refreshUser runs first, so by the time this action is observed, currentUser already
        // returns the new user.
        _userAction.postValue(Pair(user, event))
        loadProfile(user)
        val appContext = Application.getAppContext()!!
        val config = appContext.persistentConfig
        // Null means the flag was never set, so a login turns social notifications on by default;
        // an explicit false is kept.
        if (config.socialNotificationsEnabled == null) {
            config.socialNotificationsEnabled = true
        }
        if (config.socialNotificationsEnabled == true) {
            SocialPushRegistrationWorker.register(appContext, user.userId.toString())
        }
    }

    fun refreshSbr() {
        scope.launch {
            // It refetches on scope and posts only when the sbr flag changes or the first profile
            // arrives. For example, cached sbr=false and fetched sbr=true posts, while two
            // non-null profiles with equal sbr do not, even if other fields differ.
            val profile = getProfile(activeUser.value)
            val lastSbrOptimized = _profile.value?.sbr ?: false
            // && binds tighter than ||, so the second clause reads (cached is null and fetched is
            // non-null).
            if (lastSbrOptimized != (profile?.sbr ?: false) || _profile.value == null && profile != null) {
                _profile.postValue(profile)
            }
        }
    }

    val isSbrUser: Boolean
        get() = _profile.value?.sbr ?: false

    val isUser: Boolean
        get() = _activeUser.user != null

    val sbrPurchaseLiveData: LiveData<UserProfile?>
        get() = profile
            .distinctUntilChanged(comparator = { oldItem, newItem ->
                oldItem != null
                    && newItem != null
                    && oldItem.sbr != newItem.sbr
            })
            .ignoreFirst()

    private fun loadProfile(user: SznUser) {
        scope.launch {
            val profile = getProfile(user)
            // isApplicationAccount reads activeUser.value, which holds a user posted by
            // proceedAfterCmpCheck only after the main thread has dispatched it.
            if (isApplicationAccount(user)) {
                SznStats.said = profile?.said
            }
            withContext(Dispatchers.Main) {
                _profile.setValue(profile)
            }
        }
    }

    private suspend fun offerAccountToSSO(user: SznUser) {
        val ssoAccounts = ssoManager.manager.getAccounts()
        Timber.d("UserProvider, offerAccountToSSO $user $ssoAccounts")
        // Matching is by userId, so an account the SSO manager already holds is not copied again.
        if (ssoAccounts.any { it.userId == user.userId }) {
            return
        }
        ssoManager.manager.copyAccount(manager.manager, user)
    }

    private fun refreshUser(currentUser: SznUser?) {
        // It posts only when the user differs from activeUser.value; passing null clears the user.
        if (activeUser.value == currentUser) {
            return
        }
        _activeUser.postValue(currentUser)
    }

    private suspend fun getProfile(sznUser: SznUser?): UserProfile? {
        // A null user gives null without calling the profile provider.
        if (sznUser == null) {
            return null
        }
        return userProfileProvider.getProfileData(sznUser)
    }

    suspend fun onUserLogOut() {
        // Without an active user, logout does nothing.
        val user = activeUser.value ?: return

        manager.manager.removeAccount(user)
        SznStats.euconsent = null
        val persistentConfig = Application.getAppContext().persistentConfig
        refreshUser(null)
        _userAction.postValue(Pair(null, IccEvent(Application.ICC_LOGOUT_USER)))
        _profile.postValue(null)
        SznStats.said = null
        // Consents are recomputed on a new IO scope after euconsent has been cleared.
        Analytics.updateConsents(CoroutineScope(Dispatchers.IO), Application.getAppContext())

        SocialPushRegistrationWorker.unregister(Application.getAppContext())
        persistentConfig.removeSocialNotificationsState()
    }

    inner class UserLiveData : MutableLiveData<SznUser?>() {
        private var _user: SznUser? = null
        /**
         * _user is set synchronously, before any dispatch; when it is null, the getter falls back
         * to the LiveData value.
         */
        val user: SznUser? get() = _user ?: value

        override fun postValue(value: SznUser?) {
            _user = value
            super.postValue(value)
        }

        override fun setValue(value: SznUser?) {
            _user = value
            super.setValue(value)
        }
    }

    companion object {
        private val TAG = "UserProvider"
        /**
         * The value is in milliseconds and feeds withTimeout in onUserLoggedIn.
         */
        private const val CMP_TIMEOUT = 3000L

        private val holder = SingletonHolder(::UserProvider)

        @get:JvmName("contextUserProvider")
        val Context.userProvider: UserProvider
            get() = getInstance(this)

        @get:JvmName("fragmentUserProvider")
        val Fragment.userProvider: UserProvider
            get() = getInstance(requireContext())

        @JvmStatic
        fun getUserProvider(context: Context): UserProvider = getInstance(context)

        @JvmStatic
        fun getUserProvider(fragment: Fragment): UserProvider = getInstance(fragment.requireContext())

        private const val NAME = "%s %s"

        fun loginExtrasToEvent(extras: Bundle?): IccEvent? {
            // It maps only the relogin request code to an event; missing extras or a missing
            // requestCode default to -1 and give null.
            return if ((extras?.getInt("requestCode", -1) ?: -1) == SynchroNewPwdDialogFragment.RC_RELOGIN) IccEvent(Application.ICC_RELOGIN_USER) else null
        }

        fun getInstance(context: Context): UserProvider = holder.getInstance(context.applicationContext)

        @JvmStatic
        fun UserProfile.getUserName(context: Context): String {
            // It uses name when that is non-empty, otherwise accountDisplayName when that is
            // non-empty and email is supported, otherwise the generic registered-user string. For
            // example, an empty name with email unsupported gives the generic string.
            return when {
                (name.isEmpty()) -> when {
                    (accountDisplayName.isEmpty() || !isEmailSupported) ->
                        context.resources.getString(R.string.menu_registered_user)
                    else -> accountDisplayName
                }
                else -> name
            }
        }
    }
}
