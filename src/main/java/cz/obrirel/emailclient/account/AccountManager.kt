/*
 * Manages the email client's signed-in accounts on top of SznAccountManager. It tracks which
 * account is active, binds that account to the active inbox, and starts or stops sync and push
 * registration per account. The constructor calls loadActiveAccount, which runs the one-time
 * preference migration, then applies the default account and afterwards sets isAccountInitialized.
 * Login, logout and checkActiveUser all end in setActiveUserAndInbox, which sets the default
 * account, crash key and stats ids on UiDispatchers.accountManager before updating or clearing the
 * active inbox. showAccountUnauthorized shows the unauthorized dialog, tracked in
 * unauthorizedDialog, and ties its life to the activity lifecycle.
 */
package cz.obrirel.emailclient.account

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.app.accountdialog.ISznAccountDialogListener
import cz.obrirel.auth.app.accountdialog.SznAccountUnauthorizedDialog
import cz.obrirel.auth.isAuthorizationValidFlow
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.appstate.AppStateProvider
import cz.obrirel.emailclient.appstate.isEmailSupported
import cz.obrirel.emailclient.core.jni.account.NAccountManager
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.kexts.ifSuccess
import cz.obrirel.emailclient.kexts.toInboxIds
import cz.obrirel.emailclient.kexts.waitForStoppedState
import cz.obrirel.emailclient.notification.IPushNotificationManager
import cz.obrirel.emailclient.notificationchannel.NotificationChannelManager
import cz.obrirel.emailclient.sync.AccountSyncParams
import cz.obrirel.emailclient.sync.DataSyncParams
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.sync.SyncParams
import cz.obrirel.emailclient.utils.UiDispatchers
import cz.obrirel.emailclient.utils.instanceId.CrashlyticsIdProvider
import cz.obrirel.stats.SznStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import androidx.appcompat.app.AppCompatActivity

/**
 * Implements IAccountManager; the constructor only starts loading the account asynchronously, so
 * callers must wait for isAccountInitialized before relying on the active user or inbox.
 */
class AccountManager(
    private val context: Context,
    private val accountProvider: IAccountProvider,
    private val coroutineScope: CoroutineScope,
    private val syncController: ISyncController,
    private val crashlyticsIdProvider: CrashlyticsIdProvider
) : IAccountManager {

    /**
     * Holds the dialog currently shown by showAccountUnauthorized; it is set right before showing
     * and reset to null in the dismiss callback. While it is non-null, new show requests return
     * early, and hideAccountUnauthorized dismisses it.
     */
    internal var unauthorizedDialog: SznAccountUnauthorizedDialog? = null

    override val sznAccountManager: SznAccountManager = accountProvider.sznAccountManager
    /**
     * Property initializers run in declaration order, so sznAccountManager must stay above
     * tokenManager, and tokenManager above nativeAccountManager, or they would receive null.
     */
    override val tokenManager =
        AccountTokenManager("r:email", sznAccountManager)
    override val nativeAccountManager = NAccountManager(tokenManager)
    /**
     * Starts false and is set to true only at the end of loadActiveAccount, on the main
     * dispatcher. A later loadActiveAccount triggered by checkActiveUser never sets it back to
     * false.
     */
    override val isAccountInitialized = MutableStateFlow(false)

    /**
     * These getters read the application-wide singletons on every access instead of capturing them
     * at construction.
     */
    private val appStateProvider: AppStateProvider
        get() = EmailClientApplication.appStateProvider

    private val inboxManager: IInboxManager
        get() = EmailClientApplication.inboxManager

    /**
     * Opens the same preferences file that getAccountId reads directly, so the migration flag and
     * the legacy account data share one file.
     */
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private val pushNotificationManager: IPushNotificationManager?
        get() = EmailClientApplication.configuration.notificationManager

    private val isSharedAccountConverted: Boolean
        get() = preferences.getBoolean(PREFERENCE_SHARED_ACCOUNT_CONVERTED, false)

    init {
        // Must stay below the property initializers, because init blocks run in order with them
        // and loadActiveAccount uses sznAccountManager and preferences.
        loadActiveAccount()
    }

    /**
     * Converts saved active account into shared account
     *
     * Migrates the active account name stored in preferences into [SznAccountManager] as its default account.
     */
    private suspend fun convertToSharedAccounts() {
        // Legacy key that held the active account name before accounts moved into
        // SznAccountManager.
        val accountName = preferences.getString(PREFERENCE_ACTIVE_ACCOUNT, null)
        if (accountName != null) {
            val id = getAccountId(context, accountName)
            // getAccountId returns -1 when the name is missing or the stored JSON is malformed;
            // the > 0 check also skips an id of 0, so no default account is set in those cases.
            if (id > 0) {
                val account = SznUser(accountName, id)
                try {
                    // A failure here is only logged, so the migration still counts as done.
                    sznAccountManager.setDefaultAccount(account)
                } catch (e: Exception) {
                    Log.e(LOGTAG, e.toString())
                }
            }
        }
        // Set whether or not a name was found or the default was applied, so later loads skip the
        // migration.
        setSharedAccountConverted(true)
    }

    override fun onUserLoggedIn(user: SznUser, loginExtras: Bundle?) {
        coroutineScope.launch(Dispatchers.Main.immediate) {
            // Sync and push setup for the new user is started before the user becomes the active
            // account and inbox.
            setupAccountSync(user)
            setActiveUserAndInbox(user)
        }
    }

    override fun onCancel() {
        onLoginCancelled()
    }

    override fun onLoginError(errorMessage: String, loginExtras: Bundle?) {
        // Case-insensitive substring match. For example, "Login cancelled by user" is logged as
        // LoginCancelled, while "Network error" is logged as LoginError.
        if (errorMessage.contains("Cancelled", true)) {
            onLoginCancelled(errorMessage)
        } else {
            ErrorLogger.logException(LoginError(errorMessage))
        }
    }

    override suspend fun isEmailSupported(account: SznUser): Boolean {
        val emailSupportModel = appStateProvider.getEmailSupportModel(account.toInboxIds())
        return emailSupportModel.emailSupportState.isEmailSupported
    }

    /**
     * Emits the cached support state first, then the freshly fetched one. conflate means a
     * collector that is still busy receives only the newest pending value.
     */
    override fun isEmailSupportedFlow(account: SznUser): Flow<Boolean> =
        flow {
            val inboxIds = account.toInboxIds()
            
            val cachedSupportModel = appStateProvider.getCachedEmailSupportModel(inboxIds)
            emit(cachedSupportModel.emailSupportState.isEmailSupported)
            
            try {
                val supportModel = appStateProvider.getEmailSupportModel(inboxIds)
                emit(supportModel.emailSupportState.isEmailSupported)
            } catch (e: Exception) {
                // the cached value stays when the current model cannot be obtained
            }
        }.conflate()

    /**
     * A null user clears the active inbox; a non-null user becomes the active inbox only if
     * setting it as the default account succeeds.
     */
    override suspend fun setActiveUserAndInbox(user: SznUser?) {
        setActiveUser(user) { account ->
            if (account != null) {
                inboxManager.setActiveInbox(account)
            } else {
                inboxManager.clearActiveInbox()
            }
        }
    }

    /**
     * Sets [account] as the default account on UiDispatchers.accountManager and returns once it is applied.
     *
     * @param onUserSet is called with the account once it is set as default, or with null when [account] is null.
     * By default it does nothing.
     */
    private suspend fun setActiveUser(account: SznUser?, onUserSet: (SznUser?) -> Unit = {}) {
        // Suspends until the default account and onUserSet are applied on
        // UiDispatchers.accountManager.
        withContext(UiDispatchers.accountManager) {
            // In the null branch the crash key and stats ids are reset and onUserSet(null) always
            // runs. In the other branch everything waits on ifSuccess, so if setDefaultAccount
            // fails, the crash key, rusId and the active inbox keep their previous values.
            when (account) {
                null -> {
                    // no user - clear the crash id and the stats ids
                    ErrorLogger.setCustomKey("crashId", "")
                    SznStats.rusId = null
                    SznStats.said = null
                    onUserSet(null)
                }
                else -> {
                    sznAccountManager.setDefaultAccount(account)
                        .ifSuccess {
                            ErrorLogger.setCustomKey("crashId", crashlyticsIdProvider.getCrashlyticsId(account.userId))
                            SznStats.rusId = account.userId.toLong()
                            onUserSet(account)
                        }
                }
            }
        }
    }

    private fun onLoginCancelled(error: String = "") {
        ErrorLogger.logException(LoginCancelled(error))
    }

    private fun setSharedAccountConverted(value: Boolean) {
        preferences.edit().putBoolean(PREFERENCE_SHARED_ACCOUNT_CONVERTED, value).apply()
    }

    /**
     * Checks that the account of the active inbox is still signed in, otherwise switches to the default account
     */
    override fun checkActiveUser() {
        // Runs on UiDispatchers.accountManager, the same dispatcher setActiveUser switches to.
        coroutineScope.launch(UiDispatchers.accountManager) {
            val activeInboxState = inboxManager.activeInboxState.value
            val activeInbox = activeInboxState.account

            // no active account -> load the default one
            if (activeInbox == null) {
                // loadActiveAccount launches its own coroutine, so this returns before the default
                // account has been applied.
                loadActiveAccount()
                return@launch
            }

            // check active account is still signed in
            val account = sznAccountManager.findAccountByUserId(activeInbox.userId)

            // account is ok
            if (account != null) {
                val ids = activeInboxState.inboxIds

                // Null ids count as not shared, so only shared inboxes get re-checked.
                if (ids?.isSharedInbox == true) {
                    inboxManager.checkActiveInbox()
                }

                return@launch
            }

            // account is removed
            // we must tell the app the stored account is removed
            clearAccountSync(activeInbox)

            // and switch to the default account
            val newActiveAccount = sznAccountManager.getDefaultAccount()
            // Sync for the removed account is cleared before switching. If no default account
            // remains, getDefaultAccount yields null and the active inbox is cleared.
            setActiveUserAndInbox(newActiveAccount)
        }
    }

    override suspend fun notifyActiveUser(user: SznUser) {
        // only sets the active user, the active inbox is left as it is
        setActiveUser(user)
    }


    /**
     * runCatching turns any exception from isAccountAuthorized into a failed Result instead of
     * throwing it to the caller.
     */
    override suspend fun isAuthorizationValid(account: SznUser) =
        runCatching { sznAccountManager.isAccountAuthorized(account) }

    override fun isAuthorizationValidFlow(account: SznUser) =
        sznAccountManager.isAuthorizationValidFlow(account)

    override suspend fun logOutUser(user: SznUser) {
        // The account is removed first, so the default account read on the next line comes from
        // the remaining accounts.
        sznAccountManager.removeAccount(user)

        val newActiveAccount = sznAccountManager.getDefaultAccount()
        setActiveUserAndInbox(newActiveAccount)
    }

    override fun setupAccountSync(account: SznUser) {
        // Both InboxIds fields take the user id, matching the ids built in clearAccountSync, so
        // setup and cleanup address the same sync entries.
        val ids = InboxIds(account.userId, account.userId)
        // set periodic sync for current account
        syncController.setPeriodicSync(ids, 900)
        // Registers the periodic sync with 900 and also asks for one immediate sync of all data.
        syncController.requestSync(
            SyncParams(
                AccountSyncParams(
                    ids,
                    true
                ),
                DataSyncParams.syncAll
            )
        )
        // re check the pushes to be registered
        pushNotificationManager?.checkRegistrations()
    }

    override fun clearAccountSync(account: SznUser) {
        val ids = InboxIds(account.userId, account.userId)
        // cancel syncs and clean up
        syncController.setPeriodicSync(ids, 0)
        // The periodic sync is set to 0 before pending syncs are cancelled. Push registrations and
        // this inbox's notification channels are cleaned up afterwards.
        syncController.cancelAllSyncs(ids)
        pushNotificationManager?.checkRegistrations()
        NotificationChannelManager.deleteInboxChannels(context, ids)
    }

    override suspend fun getUserById(userId: Int): SznUser? =
        sznAccountManager.findAccountByUserId(userId)

    override suspend fun getSignedUsers() =
        sznAccountManager.getAccounts()

    /**
     * Matches only by userId, so a user object with a different name but the same id still counts
     * as signed in.
     */
    override suspend fun isUserSignedIn(user: SznUser): Boolean =
        sznAccountManager.findAccountByUserId(user.userId) != null

    override fun showAccountUnauthorized(
        activity: AppCompatActivity,
        user: SznUser,
        dialogListener: ISznAccountDialogListener
    ) {
        // Declared before launch so the dismiss callback inside the coroutine can cancel this same
        // job.
        var job: Job? = null
        job = activity.lifecycleScope.launch {
            // Skips when the user is no longer signed in or a dialog is already tracked.
            if (!isUserSignedIn(user) || unauthorizedDialog != null) {
                return@launch
            }
            // Suspends until the activity is at least RESUMED, then builds and shows the dialog
            // there.
            val dialog = activity.lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
                SznAccountUnauthorizedDialog(
                    activity,
                    sznAccountManager,
                    user,
                    dialogListener,
                    R.style.SznAccountDialogTheme
                ) { source ->
                    unauthorizedDialog = null
                    // Only the close button and cancellation finish the activity; any other
                    // dismiss source just closes the dialog.
                    when (source) {
                        SznAccountUnauthorizedDialog.DismissSource.CloseButton,
                        SznAccountUnauthorizedDialog.DismissSource.Cancelled -> activity.finish()
                        else -> {} //ignore
                    }
                    // Stops the coroutine still waiting in waitForStoppedState once the dialog is
                    // gone.
                    job?.cancel()
                }.also {
                    unauthorizedDialog = it
                    it.showDialog()
                }
            }
            // Keeps the dialog open until the activity stops, then dismisses it. Dismissing runs
            // the callback above, which clears unauthorizedDialog.
            activity.lifecycle.waitForStoppedState()
            dialog.dismiss()
        }
    }

    override fun hideAccountUnauthorized() {
        unauthorizedDialog?.dismiss()
    }

    /**
     * Gets account id from shared preferences
     */
    @Synchronized
    private fun getAccountId(context: Context, accountName: String): Int {
        // try to obtain account ID from preferences by account name
        val prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        // Expects a JSON array of objects with name and userId. For example, given
        // [{"name":"a","userId":5}], the name "a" returns 5; a match without userId returns -1,
        // and no match returns -1 after the loop.
        val accountsArray = prefs.getString(PREFERENCE_ACCOUNTS_LIST, null)

        try {
            val array = if (accountsArray == null) org.json.JSONArray() else org.json.JSONArray(accountsArray)

            for (i in 0 until array.length()) {
                val jsonObject = array.getJSONObject(i)
                if (jsonObject.optString("name") == accountName) {
                    return jsonObject.optInt("userId", -1)
                }
            }
        } catch (e: JSONException) {
            ErrorLogger.logException(e)
        }

        return -1
    }

    /**
     * Loads the default account as the active user and inbox and then marks the accounts as initialized
     */
    private fun loadActiveAccount() {
        // Runs on UiDispatchers.accountManager. The migration must finish before the default
        // account is read, so that a migrated account can become the default.
        coroutineScope.launch(UiDispatchers.accountManager) {
            // migrate old account model to account manager
            if (!isSharedAccountConverted) {
                convertToSharedAccounts()
            }
            // ask for active (default) account
            val account = sznAccountManager.getDefaultAccount()
            // set this active account as the active user and inbox
            setActiveUserAndInbox(account)

            // Switches to the main dispatcher only to publish the flag, after the active user and
            // inbox are set.
            withContext(Dispatchers.Main.immediate) {
                isAccountInitialized.value = true
            }
        }
    }

    /**
     * These keys name data already stored on devices; renaming them would lose existing migration
     * state and account data.
     */
    companion object {
        private const val LOGTAG = "SznAccountManager"
        private const val PREFERENCES = "sznAuthorizationPReferences"
        private const val PREFERENCE_ACCOUNTS_LIST = "sznAccountsList"
        private const val PREFERENCE_ACTIVE_ACCOUNT = "sznDefaultAccount"
        private const val PREFERENCE_SHARED_ACCOUNT_CONVERTED = "sharedAccountConverted"
    }
}
