/*
 * Keeps the app's current account and its extra profile data in two LiveData holders, backed by an
 * account manager and a prefs cache. init must run first: it stores the login-stats source and the
 * profile provider, then publishes the default account. refresh later reconciles the published
 * state with the explicit or default account, dropping a cached profile that belongs to another
 * user and fetching a new one through setUser and getUserProfile. Login, relogin and the account
 * dialog hand off to the account manager, while the player parameters and the premium and sbr
 * checks read the current LiveData values.
 */
package cz.obrirel.common.user

import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import cz.obrirel.auth.CheckedVersions
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznLoginStats
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.VersionCompatibilityCheck
import cz.obrirel.auth.app.SznAccountActivity
import cz.obrirel.auth.app.accountdialog.ISznAccountDialogListener
import cz.obrirel.auth.app.accountdialog.SznAccountDialog
import cz.obrirel.common.request.BaseAuthRequest
import cz.obrirel.common.user.model.IProfileProvider
import cz.obrirel.common.user.model.IUserProfile
import cz.obrirel.common.user.model.SznUserProfile
import cz.obrirel.common.util.CnsPrefs
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.util.SingletonHolder
import cz.obrirel.exo2.iface.SznUserParameters
import cz.obrirel.exo2.model.DefaultSznExo2UserParameters
import cz.obrirel.stats.SznStats

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext


class SznUserProvider private constructor(private val context: Context) {
    // reported in login stats
    private var source = "lib-cns-common"

    companion object {
        /**
         * getInstance always passes the application context to the holder, so the provider never
         * keeps an activity context.
         */
        private val holder = SingletonHolder(::SznUserProvider)
        fun getInstance(context: Context): SznUserProvider =
            holder.getInstance(context.applicationContext)

        val Context.userProvider: SznUserProvider
            get() = getInstance(this)

        /**
         * Read when the manager field is initialized during construction, so it must be changed
         * before the first getInstance call to have any effect.
         */
        var ACCOUNT_MANAGER_NAME = "accountDatabase"

        /**
         * When first is true, getDefaultAccount returns second, which may be null, instead of
         * asking the account manager.
         */
        var APP_USER_OVERRIDE: Pair<Boolean, SznUser?> = false to null
    }

    /**
     * Null means logged out; values are set with postValue, so reads right after a post can still
     * see the previous value.
     */
    val userLD = MutableLiveData<SznUserProfile?>()
    /**
     * Null until a profile fetch succeeds, and reset to null on logout or when the account
     * changes.
     */
    val userProfileLD = MutableLiveData<IUserProfile?>()

    val manager = SznAccountManager.getInstance(
        context.applicationContext as Application,
        ACCOUNT_MANAGER_NAME,
        CheckedVersions(VersionCompatibilityCheck.V917)
    )

    /**
     * Set by init; before that, profile fetches fail inside their try blocks and produce no
     * profile.
     */
    lateinit var profileProvider: IProfileProvider

    /**
     * While true, refresh without an explicit user treats the app as logged out; setUser clears it
     * after publishing a non-null user.
     */
    var blockAutoLogin = false
    var profileRequestRunning = false

    private suspend fun getUserProfile(user: SznUserProfile, force: Boolean = false) {
        // Unless forced, a fetch is skipped while another is running or once a profile is already
        // published.
        if (!force && (profileRequestRunning || userProfileLD.value != null)) {
            return
        }
        // Offline, nothing is fetched and the running flag stays untouched.
        if (!CommonUtil.isNetworkAvailable(getApplication())) {
            return
        }
        profileRequestRunning = true

        try {
            val profile = profileProvider.getProfileData(user.user)
            // The fetched info is cached in prefs together with the user; a null profile caches
            // null info.
            CnsPrefs.getInstance(getApplication())
                .saveSznUserProfile(user.user, profile?.userInfo)
            userProfileLD.postValue(profile)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reset after success or a caught failure so the next call can fetch again.
        profileRequestRunning = false
    }

    private suspend fun setUser(user: SznUserProfile?, force: Boolean = false){
        // While the account manager needs an account to be chosen, nothing is published and the
        // current state stays.
        if (manager.isAccountSelectionRequired()) return

        userLD.postValue(user)
        if (user == null) {
            userProfileLD.postValue(null)
        } else {
            // The shared request flag follows the newly published user.
            BaseAuthRequest.fullAuth = with(CommonUtil) { user.isFullyAuth(getApplication()) }
            getUserProfile(user, force)
            blockAutoLogin = false
        }
    }

    private fun getApplication() = context.applicationContext as Application

    /**
     * Prefs are cleared even when setUser returns early because account selection is required.
     */
    suspend fun cleanupAfterUserLogout() {
        CnsPrefs.getInstance(context)
            .saveSznUserProfile(null, null)
        setUser(null)
        BaseAuthRequest.destroyAuthClient()
        BaseAuthRequest.fullAuth = false
    }

    fun getAgeRestriction() = userProfileLD.value?.ageRestriction

    suspend fun getDefaultAccount(): SznUser? {
        if (APP_USER_OVERRIDE.first) {
            return APP_USER_OVERRIDE.second
        }
        return manager.getDefaultAccount()
    }

    // cached said first, otherwise fetched through the profile provider
    suspend fun getSaidForUser(user: SznUser?) = withContext(Dispatchers.IO) {
        // The said of the published profile is preferred; otherwise it is fetched on IO without
        // being cached or posted, and any failure gives null.
        if (user == null) {
            return@withContext null
        }
        userProfileLD.value?.userInfo?.said?.let {
            return@withContext it
        }
        try {
            profileProvider.getProfileData(user)?.userInfo?.said
        } catch (e: Throwable) {
            null
        }
    }

    val userId get() = userLD.value?.userId?.toString()
    val userInfo get() = userProfileLD.value?.userInfo

    /**
     * Premium is always sent as false; said and sbr come from the published profile and are
     * missing before it loads.
     */
    fun getUserParamsForPlayer(): SznUserParameters {
        val builder = DefaultSznExo2UserParameters.Builder()
            .setRusId(userLD.value?.user?.userId?.toLong())
            .setPremium(false)
            .setSbr(isSbrUser())
            .setSaid(
                userProfileLD.value?.userInfo?.said
            )
            .setConsent(SznStats.euconsent)
        // Reading the sid may throw; the parameters are then built without it.
        try {
            builder.setSid(SznStats.sid.sidValue)
        } catch (exception: RuntimeException) {
            exception.printStackTrace()
        }
        return builder.build()
    }

    /**
     * @param source Source for login stats
     * @param profileProvider Impl of IProfileProvider retrieving additional profile data
     */
    suspend fun init(source: String, profileProvider: IProfileProvider) {
        this.source = source
        this.profileProvider = profileProvider

        // The default account is read before the selection check, so an override still applies
        // here.
        val user = getDefaultAccount()
        if (manager.isAccountSelectionRequired()) {
            return
        }
        // Only the first publish happens here, so a repeated init keeps the user already set; the
        // profile is prefilled from prefs before setUser.
        if (userLD.value == null) {
            val profile = if (user == null) {
                null
            } else {
                SznUserProfile(user).apply {
                    fillFromPrefs(getApplication())
                }
            }
            setUser(profile)
        }
    }

    fun isLoggedIn() = userLD.value != null

    /**
     * Returns true if user's userInfo marks the user as premium
     */
    fun isPremiumUser() = userInfo?.isPremium == true

    /**
     * Returns true if user's userInfo has the sbr flag
     */
    fun isSbrUser() = userInfo?.sbr == true

    /**
     * Starts the login flow.
     * @param resultActivity The activity the login is started from
     * @param scopes scopes string required by the requesters
     * @param themeMode Theme mode of the login screen
     * @param sourceComponent Additional info used for stats, can be app's activity name
     */
    fun login(
        resultActivity: Activity,
        scopes: String,
        themeMode: SznAccountActivity.ThemeMode,
        sourceComponent: String?,
    ) {
        // A null sourceComponent is reported as an empty string.
        manager.login(
            resultActivity,
            LoginActivityExtras(
                scopes,
                SznLoginStats(source, sourceComponent.orEmpty()),
                themeMode = themeMode
            )
        )
    }

    suspend fun maybeMigrateToSSO(context: Context) {
        val prefs = CnsPrefs.getInstance(context)
        // Moves a user stored only in prefs to the account manager's default account
        if (prefs.get("auth_8.9.0_migrated_to_default_account", false) == true) return

        val sznUser = prefs.sznUser
        if (sznUser != null) {
            manager.setDefaultAccount(sznUser.user) // set the stored user as default
        }
        prefs.put("auth_8.9.0_migrated_to_default_account", true) // mark migrated
    }

    /**
     * Refreshes the current user and their profile.
     */
    suspend fun refresh(currentUser: SznUser? = null, force: Boolean = false) {
        // An explicit user wins; otherwise the default account is used unless auto-login is
        // blocked.
        val user = currentUser ?: if (!blockAutoLogin) getDefaultAccount() else null
        var profileDropped = false

        if (user != null) {
            // Example: the published profile has userId 5 and the account has userId 7, so the
            // profile is posted as null, the prefs cache is cleared and profileDropped becomes
            // true.
            if (userInfo?.userId != null) {
                val info = userInfo
                if (info == null || user.userId.toLong() != info.userId) {
                    userProfileLD.postValue(null)
                    profileDropped = true
                    CnsPrefs.getInstance(context).saveSznUserProfile(null, null)
                }
            }
        } else {
            userProfileLD.postValue(null)
            CnsPrefs.getInstance(context).saveSznUserProfile(null, null)
        }

        user?.run { BaseAuthRequest.fullAuth = with(CommonUtil) { SznUserProfile(this@run).isFullyAuth(context) } }

        // no user to refresh to (no relog/user switch attempted)
        // and current userLD state is logged out already, we are fine
        if (user == null) {
            if (userLD.value != null) {
                setUser(null)
            }
            return
        }

        // same account and same scopes does not need reset, reset only when changed scopes
        if (!force && user.userId == userLD.value?.userId && userProfileLD.value != null) {
            if (manager.getScopes(user) == manager.getScopes(userLD.value!!.user)) {
                return
            }
        }

        // Passing profileDropped as force matters because the null posted above may not be visible
        // yet, and the stale profile would otherwise block the new fetch.
        setUser(SznUserProfile(user).apply {
            fillFromPrefs(context)
        }, force || profileDropped)
    }

    /**
     * Relogin.
     * Use the same parameters as for the login method along with the user to log in again.
     */
    fun relogin(
        resultActivity: Activity,
        scopes: String,
        user: SznUser,
        themeMode: SznAccountActivity.ThemeMode,
        sourceComponent: String?,
    ) {
        // Passing the account name makes the login flow target that specific account.
        manager.login(
            resultActivity,
            LoginActivityExtras(
                scopes,
                SznLoginStats(source, sourceComponent ?: ""),
                accountName = user.accountName,
                themeMode = themeMode,
            ),
        )
    }

    fun showAccountDialog(
        activity: FragmentActivity,
        listener: ISznAccountDialogListener,
        dialogTheme: Int,
    ) {
        // The dialog works on the same account manager instance that this provider reads from.
        SznAccountDialog(
            activity = activity,
            accountManager = manager,
            listener = listener,
            dialogTheme = dialogTheme,
        ).showDialog()
    }
}
