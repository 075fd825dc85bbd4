/*
 * Publishes the active account's inbox state and derives from it the inbox states of the standard
 * accounts, their shared inboxes and two flags about them. Data flows one way: notifyActiveInbox
 * sets activeInbox, which drives standardInboxes, then sharedInboxes, which feeds hasSharedInboxes
 * and hasDuplicateInboxes. Every derived flow is started eagerly in coroutineScope, so it holds
 * its last value even with no collectors. notifySharedInboxesChanged only triggers a reload of
 * sharedInboxes for the current standard inbox list.
 */
package cz.obrirel.emailclient.account.notifier

import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.IAccountProvider
import cz.obrirel.emailclient.account.InboxState
import cz.obrirel.emailclient.account.account
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.InboxManager
import cz.obrirel.emailclient.repository.IEmailRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted

class InboxNotifier(
    private val accountProvider: IAccountProvider,
    private val coroutineScope: CoroutineScope,
) : IMutableInboxNotifier {

    /**
     * Has no replay, so later collectors get nothing already emitted; sharedInboxes discards the
     * Inbox and uses each emission only as a reload signal.
     */
    private val sharedInboxChange: MutableSharedFlow<Inbox> = MutableSharedFlow()

    /**
     * Observable inbox of currently active account.
     */
    override val activeInbox: MutableStateFlow<InboxState> = MutableStateFlow(InboxState.Initializing)

    /**
     * Observable list of inboxes for standard (not shared) accounts.
     * First item corresponds to active account.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override val standardInboxes: StateFlow<List<InboxState>> =
        activeInbox.map { it.account }.flatMapLatest { activeAccount ->
            if (activeAccount == null) {
                // With no active account there are no standard inboxes, and flatMapLatest drops
                // the flows of the previous account list.
                flowOf(emptyList())
            } else {
                withContext(Dispatchers.IO) {
                    // The active account goes first and is filtered from the rest by userId, so it
                    // is first and appears once; the list is never empty, so combine always gets
                    // at least one flow.
                    val accounts = mutableListOf(activeAccount)
                    accounts.addAll(
                        accountProvider.sznAccountManager.getAccounts().filter { it.userId != activeAccount.userId }
                    )
                    val inboxFlows = accounts.map {
                        InboxManager.getInboxStateFlow(it)
                    }
                    // Emits only once every inbox flow has emitted, then a fresh list in account
                    // order on any change.
                    combine(inboxFlows) {
                        it.toList()
                    }
                }
            }
        }.stateIn(coroutineScope, SharingStarted.Eagerly, listOf())

    /**
     * Shared inboxes of every standard account, keyed by account id.
     * Reloaded whenever shared inboxes change.
     */
    @Suppress("OPT_IN_USAGE")
    @OptIn(ExperimentalCoroutinesApi::class)
    override val sharedInboxes: StateFlow<Map<Int, List<Inbox>>> = standardInboxes.flatMapLatest { inboxes ->
        sharedInboxChange.map { }.onStart { emit(Unit) }.map {
            // The onStart Unit loads shared inboxes at once for each new standard list, and later
            // signals reload them; only Data states are queried, so accounts not in that state get
            // no key.
            val result = hashMapOf<Int, List<Inbox>>()
            inboxes
                .filterIsInstance<InboxState.Data>()
                .map { it.inbox }
                .forEach { result[it.accountId] = emailRepository.listSharedInboxes(it) }
            result
        }
    }.stateIn(coroutineScope, SharingStarted.Eagerly, mapOf())

    /**
     * True if there's at least one shared inbox on any account.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override val hasSharedInboxes = sharedInboxes.mapLatest {
        // An empty map, or one with only empty lists, gives false.
        it.values.any { inbox -> inbox.isNotEmpty() }
    }.stateIn(coroutineScope, SharingStarted.Eagerly, false)

    /**
     * True if there's inbox and any of its shared inboxes is also added.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override val hasDuplicateInboxes = sharedInboxes.mapLatest {
        // Account ids and inbox ids share one set, so any repeated id in either role returns true;
        // e.g. {1: [inbox 2], 2: []} adds 1 and 2, then fails on account 2, whatever the iteration
        // order.
        val seen = hashSetOf<Int>()
        it.forEach { (accountId, accountInboxes) ->
            if (!seen.add(accountId)) {
                return@mapLatest true
            }
            accountInboxes.forEach { inbox ->
                if (!seen.add(inbox.inboxId)) {
                    return@mapLatest true
                }
            }
        }
        false
    }.stateIn(coroutineScope, SharingStarted.Eagerly, false)

    /**
     * Read from the application object on every access; this class stores no repository.
     */
    private val emailRepository: IEmailRepository
        get() = EmailClientApplication.emailRepository

    override fun notifyActiveInbox(inboxState: InboxState) {
        activeInbox.value = inboxState
    }

    override fun notifySharedInboxesChanged(inbox: Inbox) {
        // Emitting in a new coroutine lets non-suspending callers signal a change without waiting
        // for collectors.
        coroutineScope.launch {
            sharedInboxChange.emit(inbox)
        }
    }
}
