/*
 * Turns the inbox manager's active inbox state into the flags a login screen observes, and passes
 * two user actions on to the inbox manager and sync controller. Nearly every flag derives from
 * inboxManager.activeInboxState and is shared in viewModelScope only while collected. The sync
 * flags follow the sync state of the current inbox ids.
 */
package cz.obrirel.emailclient.loginrequest.viewmodel

import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.account.InboxState
import cz.obrirel.emailclient.account.account
import cz.obrirel.emailclient.account.inboxIds
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.sync.AccountSyncParams
import cz.obrirel.emailclient.sync.DataSyncParams
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.sync.data.SyncStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import unnamed.BaseViewModel
import kotlinx.coroutines.flow.SharingStarted

internal class LoginRequestViewModel(
  val accountManager: IAccountManager,
  val inboxManager: IInboxManager,
  val syncController: ISyncController,
) : BaseViewModel(), ILoginRequestViewModel {

  override val instanceId: String = "InstanceId: ${EmailClientApplication.getInstanceId()}"

  /**
   * With WhileSubscribed, the upstream runs only while there are collectors. After the last
   * collector leaves, value keeps the last state it saw.
   */
  override val activeInbox: StateFlow<InboxState> = inboxManager.activeInboxState
    .stateIn(
      scope = viewModelScope,
      started = SharingStarted.WhileSubscribed(),
      initialValue = InboxState.Initializing,
    )

  override val activeAccount: StateFlow<SznUser?> = inboxManager.activeInboxState
    .map { it.account }
    .stateIn(
      scope = viewModelScope,
      started = SharingStarted.WhileSubscribed(),
      initialValue = null,
    )

  override val hasActiveInbox: StateFlow<Boolean> = activeInbox
    .map { inboxState ->
      val isInitialized = inboxState !is InboxState.Initializing
      val hasAccount = inboxState !is InboxState.NoAccount

      // Only Initializing and NoAccount give false. Any other state, including LoadingError, gives
      // true.
      isInitialized && hasAccount
    }.stateIn(
      scope = viewModelScope,
      started = SharingStarted.WhileSubscribed(),
      initialValue = false,
    )

  /**
   * This flag is not shared, so each collector subscribes on its own. flatMapLatest drops the
   * previous inbox's LiveData when the ids change.
   */
  override val hasBeenSynchronized: Flow<Boolean> = activeInbox
    .map { it.inboxIds }
    .flatMapLatest { inboxIds ->
      if (inboxIds == null) return@flatMapLatest flowOf(false)
      syncController.getSyncState(inboxIds).hasBeenSynchronized.asFlow()
    }

  override val activeUserSupported: StateFlow<Boolean> = activeAccount
    .flatMapLatest { account ->
      if (account == null) return@flatMapLatest flowOf(true)
      accountManager.isEmailSupportedFlow(account)
    }.stateIn(
      scope = viewModelScope,
      started = SharingStarted.WhileSubscribed(),
      initialValue = true,
    )

  override val isUserSyncError: StateFlow<Boolean> = activeInbox
    .map { it.inboxIds }
    .flatMapLatest { inboxIds ->
      if (inboxIds == null) return@flatMapLatest flowOf(false)

      // Error and AuthorizationError map to true, and every other status maps to false.
      syncController.getSyncState(inboxIds)
        .currentState.asFlow().map { currentState ->
          currentState == SyncStatus.Error ||
            currentState == SyncStatus.AuthorizationError
        }
    }.stateIn(
      scope = viewModelScope,
      started = SharingStarted.WhileSubscribed(),
      initialValue = false,
    )

  override val isInboxLoadingError: StateFlow<Boolean> = activeInbox
    .map { inboxState ->
      inboxState is InboxState.LoadingError
    }.stateIn(
      scope = viewModelScope,
      started = SharingStarted.WhileSubscribed(),
      initialValue = false,
    )

  override fun onBind() {
    super.onBind()
  }

  override fun onUnbind() {
    super.onUnbind()
  }

  override fun reloadAccountInbox() {
    // This reads the cached value, which stays null until activeAccount is collected. While it is
    // null, nothing is reloaded.
    activeAccount.value?.let { account ->
      inboxManager.setActiveInbox(account)
    }
  }

  override fun requestActiveUserSync() {
    // This reads the manager's state directly, so it needs no collector. Without inbox ids, no
    // sync is requested.
    val inboxIds: InboxIds = inboxManager.activeInboxState.value.inboxIds
      ?: return

    // The sync covers shared inboxes and all data, with "Login" as the debug source.
    syncController.requestSync(
      accountSyncParams = AccountSyncParams(
        inboxIds = inboxIds,
        syncSharedInboxes = true,
      ),
      dataSyncParams = DataSyncParams.syncAll,
      debugSource = "Login",
    )
  }
}
