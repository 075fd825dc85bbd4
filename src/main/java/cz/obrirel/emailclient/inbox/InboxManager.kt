/*
 * Keeps track of the active inbox, publishes it as a state flow, and resolves inboxes for
 * signed-in accounts. setActiveInbox(account) collects getInboxStateFlow, which emits Loading,
 * then a state built from cached data, then one built from live data. Each emitted state passes
 * through setActiveInboxState, which updates the flow, informs the notifier and reports the
 * account to the account manager. activeInboxJob is shared by all setters, and each one cancels it
 * first so that an earlier load cannot overwrite a later choice. Shared-inbox callbacks forward to
 * the notifier, and a removal first rechecks the active shared inbox.
 */
package cz.obrirel.emailclient.inbox

import android.util.Patterns
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.profile.UserInfo
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.IAccountProvider
import cz.obrirel.emailclient.account.InboxState
import cz.obrirel.emailclient.account.account
import cz.obrirel.emailclient.account.notifier.IMutableInboxNotifier
import cz.obrirel.emailclient.appstate.isEmailSupported
import cz.obrirel.emailclient.kexts.toInboxIds
import cz.obrirel.emailclient.utils.UiDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class InboxManager(
    private val accountProvider: IAccountProvider,
    private val inboxNotifier: IMutableInboxNotifier,
    private val coroutineScope: CoroutineScope,
) : IInboxManager {

    /**
     * These dependencies are read from the application on every access rather than captured when
     * the object is constructed.
     */
    private val accountManager
        get() = EmailClientApplication.accountManager

    private val appStateProvider
        get() = EmailClientApplication.appStateProvider

    private val emailRepository
        get() = EmailClientApplication.emailRepository

    private val inboxAddressConfigManager
        get() = EmailClientApplication.inboxAddressConfigManager

    /**
     * Stays Initializing until one of the setters or clearActiveInbox runs.
     */
    override val activeInboxState = MutableStateFlow<InboxState>(InboxState.Initializing)

    /**
     * Holds the collection of getInboxStateFlow started by setActiveInbox(account); it is null
     * until that first call.
     */
    private var activeInboxJob: Job? = null

    /**
     * Prefers the cached profile and fetches it only on a cache miss; any exception becomes null
     * so that callers fall back to other address sources.
     */
    private suspend fun getUserInfo(account: SznUser): UserInfo? {
        return try {
            val userProfileProvider = EmailClientApplication.userProfileProvider
            userProfileProvider.getCachedUserInfo(account)
                ?: userProfileProvider.getUserInfo(account)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A LoadingError state is retried by reloading the whole account. A shared inbox is checked
     * against a fresh listing from its parent account. All other states are left untouched.
     */
    override suspend fun checkActiveInbox() {
        when (val activeInboxState = activeInboxState.value) {
            is InboxState.LoadingError -> {
                setActiveInbox(activeInboxState.account)
            }

            is InboxState.Data if activeInboxState.inbox.isSharedInbox -> {
                val currentInbox = activeInboxState.inbox
                // The parent is rebuilt from the shared inbox's own account id and account email,
                // so no account lookup is needed.
                val parentInbox = Inbox(currentInbox.accountId, currentInbox.accountEmail)
                val newSharedInbox = emailRepository
                    .listSharedInboxes(parentInbox)
                    .firstOrNull { it.inboxId == currentInbox.inboxId }
                // Only a missing inbox triggers a change, and it falls back to the account's
                // standard inbox; a found entry is not stored, so the current state object is
                // kept.
                if (newSharedInbox == null) {
                    setActiveInbox(currentInbox.account)
                }
            }

            else -> Unit // Ignore
        }
    }

    override fun clearActiveInbox() {
        // Cancelling first stops a running load from emitting after NoAccount has been set.
        activeInboxJob?.cancel()
        setActiveInboxState(InboxState.NoAccount)
    }

    override fun setActiveInbox(account: SznUser) {
        activeInboxJob?.cancel()
        activeInboxJob = getInboxStateFlow(account)
            .onEach { setActiveInboxState(it) }
            .launchIn(coroutineScope)
    }

    /**
     * The given inbox becomes Data immediately, with no Loading state and no email-support check.
     */
    override fun setActiveInbox(inbox: Inbox) {
        activeInboxJob?.cancel()
        setActiveInboxState(InboxState.Data(inbox))
    }

    /**
     * Accounts whose inbox fails to load are dropped, so the list can be shorter than the number
     * of signed-in accounts.
     */
    override suspend fun getStandardInboxes(): List<Inbox> {
        return accountProvider.sznAccountManager.getAccounts().mapNotNull { account ->
            val inboxIds = account.toInboxIds()
            loadInbox(inboxIds).getOrNull()
        }
    }

    override suspend fun loadInbox(inboxIds: InboxIds): Result<Inbox> {
        // Find currently logged in inbox account
        val account = accountProvider.sznAccountManager.getAccounts()
            .find { it.userId == inboxIds.accountId }
            ?: return Result.failure(RuntimeException("Inbox account not signed in."))

        // Resolve the standard inbox ids of the account
        val accountInboxIds = account.toInboxIds()

        // Ensure email support is enabled
        val emailSupportModel = appStateProvider.getEmailSupportModel(accountInboxIds)
        // Support is checked with the account's standard inbox ids even when a shared inbox is
        // requested.
        if (!emailSupportModel.emailSupportState.isEmailSupported) {
            return Result.failure(RuntimeException("Email not supported for account."))
        }

        // Fetch main user email address
        val config = inboxAddressConfigManager.getConfig(accountInboxIds).getOrNull()
        val userInfo = getUserInfo(account)
        val emailAddress = when {
            config != null -> config.mainAddress.email
            userInfo != null -> userInfo.email
            account.accountName.matchesEmailAddress() -> account.accountName
            else -> null
        } ?: return Result.failure(RuntimeException("Failed to load account user info."))

        // Construct the base inbox without any details
        val baseInbox = Inbox(account.userId, emailAddress)

        // Obtain the standard/shared inbox into the final active inbox instance
        val inbox = if (inboxIds.isStandardInbox) {
            baseInbox
        } else {
            // A shared inbox is found by inboxId among those listed under the account's base
            // inbox.
            emailRepository
                .listSharedInboxes(baseInbox)
                .find { it.inboxId == inboxIds.inboxId }
                ?: return Result.failure(RuntimeException("Shared inbox not found for account."))
        }
        return Result.success(inbox)
    }

    override fun onSharedInboxAdded(inbox: Inbox) {
        inboxNotifier.notifySharedInboxesChanged(inbox)
    }

    override fun onSharedInboxChanged(inbox: Inbox) {
        inboxNotifier.notifySharedInboxesChanged(inbox)
    }

    override fun onSharedInboxRemoved(inbox: Inbox) {
        // The check runs before the notification, inside a coroutine because checkActiveInbox
        // suspends.
        coroutineScope.launch(UiDispatchers.inboxManager) {
            checkActiveInbox()
            inboxNotifier.notifySharedInboxesChanged(inbox)
        }
    }

    private fun setActiveInboxState(inboxState: InboxState) {
        // The value and the notifier are updated synchronously. The account manager is told inside
        // a launched coroutine, so that call can run after later state changes. States without an
        // account skip it.
        activeInboxState.value = inboxState
        inboxNotifier.notifyActiveInbox(inboxState)
        coroutineScope.launch(UiDispatchers.inboxManager) {
            inboxState.account?.let { account ->
                accountManager.notifyActiveUser(account)
            }
        }
    }

    companion object {

        /**
         * Each run emits Loading first, then up to two results: one from cached models and one
         * from live models. For example, if both phases find an address, the emissions are
         * Loading, Data(cached), Data(live). If the cache says email is unsupported but live data
         * finds an address, the emissions are Loading, Unsupported, Data.
         */
        fun getInboxStateFlow(user: SznUser): Flow<InboxState> = flow {
            val inboxIds = InboxIds(user.userId)

            // Notify loading
            emit(InboxState.Loading(user, inboxIds))

            val appStateProvider = EmailClientApplication.appStateProvider
            val inboxAddressConfigManager = EmailClientApplication
                .inboxAddressConfigManager
            val userProfileProvider = EmailClientApplication.userProfileProvider

            var cachedInbox: Inbox? = null
            var inbox: Inbox? = null

            // Check cached provisioned models for quick-load
            val cachedEmailSupportModel = appStateProvider.getCachedEmailSupportModel(inboxIds)

            // Make sure email is supported
            if (!cachedEmailSupportModel.emailSupportState.isEmailSupported) {
                emit(InboxState.Unsupported(user, inboxIds))
            } else {
                // Try to obtain the user email address cached
                val cachedConfig = inboxAddressConfigManager.getCachedConfig(inboxIds).getOrNull()
                val cachedUserInfo = userProfileProvider.getCachedUserInfo(user)
                val emailAddress1 = when {
                    cachedConfig != null -> cachedConfig.mainAddress.email
                    cachedUserInfo != null -> cachedUserInfo.email
                    user.accountName.matchesEmailAddress() -> user.accountName
                    else -> null
                }
                if (emailAddress1 != null) {
                    // The cached phase builds the four-argument Inbox from the user id twice and
                    // the resolved address twice.
                    val loadedCachedInbox = Inbox(user.userId, user.userId, emailAddress1, emailAddress1)
                    cachedInbox = loadedCachedInbox
                    emit(InboxState.Data(loadedCachedInbox))
                }
            }

            // Fetch provisioned models from live data
            val emailSupportModel = appStateProvider.getEmailSupportModel(inboxIds)

            // Check email support again
            if (!emailSupportModel.emailSupportState.isEmailSupported) {
                emit(InboxState.Unsupported(user, inboxIds))
            } else {
                // Try to obtain the user address and alias from the live data
                val config = inboxAddressConfigManager.getConfig(inboxIds).getOrNull()
                // runCatching lets a failed profile fetch fall through to the account-name check
                // instead of ending the flow with an exception.
                val userInfo = runCatching { userProfileProvider.getUserInfo(user) }.getOrNull()
                val emailAddress2 = when {
                    config != null -> config.mainAddress.email
                    userInfo != null -> userInfo.email
                    user.accountName.matchesEmailAddress() -> user.accountName
                    else -> null
                }
                if (emailAddress2 != null) {
                    val loadedInbox = Inbox(user.userId, user.userId, emailAddress2, emailAddress2)
                    inbox = loadedInbox
                    emit(InboxState.Data(loadedInbox))
                }
            }

            // Report an error only if neither the cached nor the live inbox could be resolved
            if (cachedInbox == null && inbox == null) {
                emit(InboxState.LoadingError(user, inboxIds))
            }
        }

        /**
         * Uses Android's Patterns.EMAIL_ADDRESS with matches(), so the whole string must be an
         * address and not just contain one.
         */
        private fun String.matchesEmailAddress(): Boolean =
            Patterns.EMAIL_ADDRESS.matcher(this).matches()
    }
}
