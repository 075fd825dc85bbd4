/*
 * Wraps one named SznAccountManager so Java and callback-style callers can use its suspend API.
 * Many methods block the calling thread with runBlocking, and several catch exceptions and return
 * null, false, -1 or an empty list after logging. Methods returning a Single defer the blocking
 * call until subscription. Login builds LoginActivityExtras from the touch point, language, theme
 * and scopes, then routes either to the manager's own login or to AuthPanelFragment, and logs an
 * analytics start event. The CMP methods choose between an interceptor authorized for a signed-in
 * user and the anonymous stats sid.
 */
package cz.obrirel.sbrowser.helpers

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.annotation.StringDef
import cz.obrirel.auth.CheckedVersions
import cz.obrirel.auth.IAccountManagerCallbacks
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.auth.SznAuthorizationInterceptor
import cz.obrirel.auth.SznLoginStats
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.VersionCompatibilityCheck
import cz.obrirel.auth.profile.UserProfileProvider
import cz.obrirel.cmp.Cmp
import cz.obrirel.cmp.CmpWrapInterceptor
import cz.obrirel.cmp.ICmpCallback
import cz.obrirel.cmp.ICmpConsentCallback
import cz.obrirel.sbrowser.LoginActivity
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.async.Async
import cz.obrirel.sbrowser.async.ReturnListener
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.panels.refaktor.auth.AuthPanelFragment
import cz.obrirel.sbrowser.panels.refaktor.auth.ILoginResultHandler
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.stats.SznStats
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Single
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient
import kotlinx.coroutines.runBlocking

class SznAccountManagerHelper(private val context: Context, accountManagerName: String) {

    /**
     * The single manager every other method delegates to, obtained with the application context so
     * the helper does not hold an activity through it, and keyed by accountManagerName.
     */
    val manager: SznAccountManager = SznAccountManager.getInstance(context.applicationContext as Application
            , accountManagerName, CheckedVersions(VersionCompatibilityCheck.V917))

    /**
     * Restricts the login touchPoint argument to these constants for lint only; with SOURCE
     * retention nothing is checked at runtime, and the string goes unchanged into SznLoginStats.
     */
    @StringDef(TouchPoint.NATIVEHP_DATE, TouchPoint.NATIVEHP_PROFILE_FEED,
            TouchPoint.NATIVEHP_LIKE_FEED, TouchPoint.NATIVEHP_SERVICE_EMAIL,
            TouchPoint.NATIVEHP_SERVICE_CALENDAR, TouchPoint.NATIVEEMAIL_ICON,
            TouchPoint.WIDGET_EMAIL, TouchPoint.PROMO_LOGIN, TouchPoint.MENU_SETTINGS_PROFILE,
            TouchPoint.MENU_SETTINGS_SYNCHRONIZATION, TouchPoint.MENU_PROFILE,
            TouchPoint.NATIVEHP_CROSS_FEED, TouchPoint.NATIVEHP_LIKE_STORIES, TouchPoint.NOTIFICATIONS_EMAIL,
            TouchPoint.NOTIFICATIONS_DISCUSSIONS, TouchPoint.NATIVEHP_BUTTON_FEED, TouchPoint.GAMES,
            TouchPoint.NATIVEHP_BOX_ADJUST, TouchPoint.NATIVEHP_LOCALNEWS_BANNER, TouchPoint.NATIVEHP_PROFILE_TOP,
            TouchPoint.PODCASTS_PLAYER_LIKE, TouchPoint.PODCASTS_SHOW_SUBSCRIBE, TouchPoint.PODCASTS_EPISODE_PLAYLIST,
            TouchPoint.PODCASTS_UNDEFINED, TouchPoint.WEB)
    @Retention(AnnotationRetention.SOURCE)
    annotation class TouchPoint {
        companion object {

            const val NATIVEHP_DATE = "nativehp_date"
            const val NATIVEHP_PROFILE_FEED = "nativehp_profile_feed"
            const val NATIVEHP_LIKE_FEED = "nativehp_like_feed"
            const val NATIVEHP_SERVICE_EMAIL = "nativehp_service_email"
            const val NATIVEHP_SERVICE_CALENDAR = "nativehp_service_calendar"
            const val NATIVEEMAIL_ICON = "nativeemail_icon"
            const val WIDGET_EMAIL = "widget_email"
            const val PROMO_LOGIN = "nativehp_promo_login"
            const val MENU_SETTINGS_PROFILE = "menu_settings_profile"
            const val MENU_SETTINGS_SYNCHRONIZATION = "menu_settings_synchronization"
            const val MENU_PROFILE = "menu_profile"
            const val NATIVEHP_CROSS_FEED = "nativehp_cross_feed"
            const val NATIVEHP_LIKE_STORIES = "nativehp_like_stories"
            const val NOTIFICATIONS_EMAIL = "notifications_email"
            const val NOTIFICATIONS_DISCUSSIONS = "notifications_discussions"
            const val NATIVEHP_BUTTON_FEED = "nativehp_button_feed"
            const val GAMES = "games"
            const val NATIVEHP_BOX_ADJUST = "nativehp_box_adjust"
            const val NATIVEHP_LOCALNEWS_BANNER = "nativehp_localnews_banner"
            const val NATIVEHP_PROFILE_TOP = "nativehp_profile_top"
            const val PODCASTS_PLAYER_LIKE = "podcasts_player_like"
            const val PODCASTS_SHOW_SUBSCRIBE = "podcasts_show_subscribe"
            const val PODCASTS_EPISODE_PLAYLIST = "podcasts_episode_playlist"
            const val PODCASTS_UNDEFINED = "podcasts_undefined"
            const val WEB = "web"
        }
    }

    /**
     * Combines a Bearer SznAuthorizationInterceptor using the CMP scopes with the user data the
     * CMP library asks for through the CmpWrapInterceptor overrides.
     */
    private fun generateCmpInterceptor(user: SznUser): CmpWrapInterceptor {
        val interceptor = SznAuthorizationInterceptor(manager, user, ScopeFactory.createScopesForCMP(),
                SznAuthMethod.Bearer, true)
        val wrapInterceptor = object : CmpWrapInterceptor(interceptor) {

            // Reads the stored token through peekAuthToken, which blocks with runBlocking even
            // though this override is suspend.
            override suspend fun getOAuthToken(): String? {
                return peekAuthToken(user)
            }

            // Any exception from the manager reports the user as not authorized instead of failing
            // the CMP call.
            override suspend fun isUserAuthorized(): Boolean {
                return try {
                    manager.isAccountAuthorized(user)
                } catch (e: Exception) {
                    false
                }
            }

            // The user id as a decimal string, for example 12345 becomes "12345".
            override val rusId: String
                get() = user.userId.toString()

            override val serviceName: String
                get() = "homepage"

            override val userAgent: String
                get() = OkHttpClientFactory.getUserAgentHeader()
        }
        return wrapInterceptor
    }

    /**
     * The profile lookup blocks, so it runs through Async and delivers only the display name to
     * the listener; the returned Job lets the caller cancel it.
     */
    fun getAccountDisplayName(context: Context, user: SznUser, listener: ReturnListener<String>): Job {
        return Async.runAsync({
            UserProfileProvider.createInstance(manager).getUserInfoBlocking(user).accountDisplayName
        }, listener)
    }

    /**
     * Blocks the caller; on failure it logs and returns an empty list, so callers cannot tell an
     * error from having no accounts.
     */
    fun getAccounts(): List<SznUser> {
        return runBlocking {
            try {
                manager.getAccounts()
            } catch (e: Exception) {
                Log.e("SznAccountManagerHelper", e.toString())
                emptyList()
            }
        }
    }

    /**
     * Unlike getAccounts there is no catch here, so manager exceptions reach the caller.
     */
    fun getDefaultAccount(): SznUser? = runBlocking { manager.getDefaultAccount() }

    /**
     * Invalidating first means obtainAccessToken cannot return the cached token and must get a new
     * one, which is what makes this a real check. Returns TOKEN_CHECK_OK (0) on success. A
     * throwable that ExceptionAnalyzer flags as needing relogin gives TOKEN_CHECK_NEED_LOGIN (1),
     * and any other throwable, including Errors because Throwable is caught, gives
     * TOKEN_CHECK_ERROR (2).
     */
    suspend fun checkAccessToken(sznUser: SznUser, scopes: String = ScopeFactory.createScopesForLogin()): Int {
        return try {
            manager.invalidateAccessToken(sznUser)
            manager.obtainAccessToken(sznUser, scopes)
            TOKEN_CHECK_OK
        } catch (t: Throwable) {
            if (ExceptionAnalyzer.isReloginRequired(t)) {
                TOKEN_CHECK_NEED_LOGIN
            } else {
                TOKEN_CHECK_ERROR
            }
        }
    }

    /**
     * Registration passes straight to the shared manager; pair each add with
     * removeAccountManagerCallbacks.
     */
    fun addAccountManagerCallbacks(callbacks: IAccountManagerCallbacks) {
        manager.addAccountManagerCallbacks(callbacks)
    }

    fun removeAccountManagerCallbacks(callbacks: IAccountManagerCallbacks) {
        manager.removeAccountManagerCallbacks(callbacks)
    }

    fun getRefreshToken(user: SznUser): Single<String> {
        // The lambda runs only when the returned Single invokes it, and runBlocking then blocks that
        // thread.
        return Single.fromCallable {
            runBlocking { manager.getRefreshToken(user) }
        }
    }

    fun hasAuthorizationTokens(user: SznUser): Boolean = runBlocking {
        manager.hasAuthorizationTokens(user)
    }

    /**
     * Same deferred pattern as getRefreshToken: nothing runs until subscription, and the
     * subscribing thread blocks.
     */
    fun removeScopes(user: SznUser, scopesToRemove: String): Single<String> = Single.fromCallable {
        runBlocking { manager.removeScopes(user, scopesToRemove) }
    }

    fun keepScopes(user: SznUser, scopesToKeep: String): Single<String> {
        return Single.fromCallable {
            runBlocking { manager.keepScopes(user, scopesToKeep) }
        }
    }

    fun checkAccountVersion(user: SznUser?, initialScopes: String?): Single<Any> {
        return Single.just(user)
    }

    fun revokeAuthorization(user: SznUser): Single<Boolean> {
        return Single.fromCallable {
            // Emits true only if the call returns; an exception propagates through the Single instead
            // of becoming false.
            runBlocking {
                manager.revokeAuthorization(user)
                true
            }
        }
    }

    /**
     * As with revokeAuthorization, true is emitted only after the call returns, and failures
     * arrive as Single errors.
     */
    fun removeAccount(user: SznUser): Single<Boolean> {
        return Single.fromCallable {
            runBlocking {
                manager.removeAccount(user)
                true
            }
        }
    }

    /**
     * Defaults ask for TFA-enabled login scopes and an empty account name; touchPoint must be one
     * of the TouchPoint constants.
     */
    fun login(@TouchPoint touchPoint: String,
              wrappingActivity: AppCompatActivity,
              accountName: String? = "",
              scopes: String? = ScopeFactory.createScopesForLoginWithTfa(),
              titleId: String? = "plain",
              extras: Bundle? = null,
              analyticsSource: String? = null) {
        // Shadows the parameter so a null Bundle can be replaced with a fresh one that the rest of
        // the method writes into.
        var extras = extras
        val authStats = SznLoginStats("seznam_app", touchPoint)
        val languageCode: String = LanguageHelper.getAppLanguage()
        val theme = ThemeHelper.getLoginTheme()
        if (extras == null) {
            extras = Bundle()
        }

        // The same Bundle is put into LoginActivityExtras and later passed to getSourceFromExtra,
        // so the manager name travels with the login request.
        extras!!.putString(KEY_EXTRA_ACCOUNT_MANAGER_NAME, manager.name)
        // A null account name or scope (Java and JavaScript callers) takes the default.
        val loginData = LoginActivityExtras(scopes ?: ScopeFactory.createScopesForLoginWithTfa(), authStats,
                manager.name, accountName ?: "", titleId, languageCode, extras, theme)

        // Only logs; login still proceeds for an activity that does not implement
        // ILoginResultHandler.
        if (wrappingActivity !is ILoginResultHandler) {
            Log.e("SznAccountManagerHelper", "Activity must implement ILoginResultHandler")
        }
        // USE_CUSTOM_TABS is false, so the choice depends only on the persisted isCustomTabsLogin
        // flag; otherwise the login panel fragment is shown.
        if (USE_CUSTOM_TABS || PersistentConfig.getInstance(wrappingActivity).isCustomTabsLogin) {
            manager.login(wrappingActivity, loginData)
        } else {
            AuthPanelFragment.showAuth(wrappingActivity, manager.name, loginData, null)
        }
        // An explicit analyticsSource wins; only when it is null is the source read back from the
        // extras.
        val source = if (analyticsSource != null) analyticsSource else LoginActivity.getSourceFromExtra(extras)
        Analytics.logLoginEvent(AnalyticsEvent.SETTINGS_LOGIN_START, source)
    }

    fun findAccountByName(accountName: String): SznUser? {
        return runBlocking { manager.findAccountByName(accountName) }
    }

    /**
     * Blocks the caller; there is no catch, so manager errors propagate.
     */
    fun peekAuthToken(user: SznUser): String? = runBlocking { manager.peekAuthToken(user) }

    @JvmOverloads
    fun obtainAccessTokenBlocking(user: SznUser, scopes: String = ScopeFactory.createScopesForLogin()): String? {
        return runBlocking { obtainAccessToken(user, scopes) }
    }

    /**
     * Logs and returns null on any Exception, so a null result covers both a missing token and a
     * failure.
     */
    private suspend fun obtainAccessToken(user: SznUser, scopes: String = ScopeFactory.createScopesForLogin()): String? {
        return try {
            manager.obtainAccessToken(user, scopes)
        } catch (e: Exception) {
            Log.e("SznAccountManagerHelper", e.toString())
            null
        }
    }

    /**
     * Only TOKEN_CHECK_NEED_LOGIN counts; a TOKEN_CHECK_ERROR result returns false, so an ordinary
     * failure does not trigger relogin.
     */
    suspend fun checkIfNeedsRelogin(sznUser: SznUser): Boolean {
        return checkAccessToken(sznUser) == TOKEN_CHECK_NEED_LOGIN
    }

    fun checkIfNeedsReloginBlocking(sznUser: SznUser): Boolean {
        return runBlocking { checkIfNeedsRelogin(sznUser) }
    }

    /**
     * Runs a full token check with the default login scopes before deciding to send the relogin
     * event to the application.
     */
    suspend fun showReloginDialogIfNecessary(sznUser: SznUser) {
        val reloginNeeded = checkIfNeedsRelogin(sznUser)
        if (reloginNeeded) {
            cz.obrirel.sbrowser.Application.sendIccReloginEvent(0, null, true)
        }
    }

    fun authorizeHttpClient(client: OkHttpClient, user: SznUser, scopes: String, authMethod: SznAuthMethod): OkHttpClient {
        return manager.authorizeHttpClient(client, user, scopes, authMethod)
    }

    /**
     * Same as the overload above, but forwards retryAll400 to the manager.
     */
    fun authorizeHttpClient(client: OkHttpClient, user: SznUser, scopes: String, authMethod: SznAuthMethod, retryAll400: Boolean): OkHttpClient {
        return manager.authorizeHttpClient(client, user, scopes, authMethod, retryAll400)
    }

    fun getScopes(user: SznUser): String? = runBlocking {
        try {
            manager.getScopes(user)
        } catch (e: Exception) {
            Log.e("SznAccountManagerHelper", e.toString())
            null
        }
    }

    /**
     * -1 marks a failed lookup, logged before returning.
     */
    fun getAccountVersion(user: SznUser): Int = runBlocking {
        try {
            manager.getAccountVersion(user)
        } catch (e: Exception) {
            Log.e("SznAccountManagerHelper", e.toString())
            -1
        }
    }

    fun findAccountByUserId(userId: Int): SznUser? = runBlocking { manager.findAccountByUserId(userId) }

    /**
     * The inner catch turns manager exceptions into false; the outer catch covers exceptions
     * thrown by runBlocking itself.
     */
    fun isAccountAuthorized(user: SznUser): Boolean {
        return try {
            runBlocking {
                try {
                    manager.isAccountAuthorized(user)
                } catch (e: Exception) {
                    false
                }
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Vysledek (a navratova hodnota) tady neplati - nastavuje vychozi ucet prislusnou
     * SznAccountManager instanci!
     */
    fun setAccount(sznUser: SznUser,
                   addToTfa: Boolean = true) {
        // Errors from the manager are logged and swallowed in setDefaultAccount, so the caller
        // gets no failure signal.
        setDefaultAccount(sznUser)
    }

    private fun setDefaultAccount(account: SznUser) {
        runBlocking {
            try {
                manager.setDefaultAccount(account)
            } catch (e: Exception) {
                Log.e("SznAccountManagerHelper", e.toString())
            }
        }
    }

    /**
     * Registering CMP
     */

    fun updateCMP(activity: AppCompatActivity, user: SznUser?) {
        // A signed-in user gets the authorized RUS path, otherwise the anonymous sid is used.
        // Either way nothing happens unless the activity is an ICmpCallback, and it must also
        // implement ICmpConsentCallback or the cast throws.
        if (user != null) {
            if (activity is ICmpCallback) {
                Cmp.updateRUSCmp(activity, generateCmpInterceptor(user),
                        SznStats.euconsent,
                        activity as ICmpConsentCallback)
            }
        } else {
            if (activity is ICmpCallback) {
                Cmp.updateSIDCmp(activity, SznStats.sid.getId(),
                        SznStats.euconsent,
                        activity as ICmpConsentCallback)
            }
        }
    }

    /**
     * CMP Android is used only when the remote flag cmp_enabled_android is true and
     * isCmpTimePassed holds; for example flag true and time passed gives usesCmpAndroid true, so
     * false is passed as the last argument. With a user this variant initializes regardless of the
     * activity's type, but without one it still requires an ICmpCallback activity.
     */
    fun initCmp(activity: AppCompatActivity, callback: ICmpCallback, user: SznUser?) {
        val persistentConfig = PersistentConfig.getInstance(cz.obrirel.sbrowser.Application.getAppContext())
        val usesCmpAndroid = FirebaseRemoteConfig.getInstance().getBoolean("cmp_enabled_android") && persistentConfig.isCmpTimePassed
        if (user != null) {
            Cmp.init(
                    activity, generateCmpInterceptor(user),
                    callback,
                    true,
                    !usesCmpAndroid)
        } else {
            if (activity is ICmpCallback) {
                Cmp.init(activity, SznStats.sid.getId(),
                        callback,
                        true, !usesCmpAndroid)
            }
        }
    }

    /**
     * Same as the overload above, but the activity itself must serve as the consent callback, so
     * both branches skip initialization for an activity that is not an ICmpCallback.
     */
    fun initCmp(activity: AppCompatActivity, user: SznUser?) {
        val pc = PersistentConfig.getInstance(cz.obrirel.sbrowser.Application.getAppContext())
        val usesCmpAndroid = FirebaseRemoteConfig.getInstance().getBoolean("cmp_enabled_android") && pc.isCmpTimePassed
        if (user != null) {
            if (activity is ICmpCallback) {
                Cmp.init(
                        activity, generateCmpInterceptor(user),
                        activity as ICmpConsentCallback,
                        true,
                        !usesCmpAndroid)
            }
        } else {
            if (activity is ICmpCallback) {
                Cmp.init(
                        activity, SznStats.sid.getId(),
                        activity as ICmpConsentCallback,
                        true,
                        !usesCmpAndroid)
            }
        }
    }

    companion object {

        /**
         * Result codes of checkAccessToken; checkIfNeedsRelogin compares against
         * TOKEN_CHECK_NEED_LOGIN.
         */
        const val TOKEN_CHECK_OK = 0
        const val TOKEN_CHECK_NEED_LOGIN = 1
        const val TOKEN_CHECK_ERROR = 2

        const val KEY_EXTRA_REQUEST_CODE = "requestCode"
        /**
         * login stores manager.name in the extras Bundle under this key.
         */
        const val KEY_EXTRA_ACCOUNT_MANAGER_NAME = "loginExtraAccountManagerName"


        /**
         * Compile-time switch; setting it to true sends every login through manager.login whatever
         * the persisted config says.
         */
        const val USE_CUSTOM_TABS = false
    }

}
