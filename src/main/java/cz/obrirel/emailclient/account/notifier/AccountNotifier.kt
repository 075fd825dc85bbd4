/*
 * Tracks the active account and derives several state flows from it, all started eagerly in the
 * given scope: the list of master accounts, each master paired with its slave accounts, and two
 * flags over that pairing. Setting the active account recomputes the masters on the IO dispatcher.
 * A slave-change notification queries slave accounts again for the current masters without
 * rebuilding them.
 */
package cz.obrirel.emailclient.account.notifier

import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.account.IAccountProvider
import cz.obrirel.emailclient.account.MasterEmailAccount
import cz.obrirel.emailclient.kexts.toEmailAccount
import cz.obrirel.emailclient.repository.IEmailRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

class AccountNotifier(
    private val accountProvider: IAccountProvider,
    private val coroutineScope: CoroutineScope,
): IMutableAccountNotifier {
    /**
     * Each emit only triggers a refresh; the account it carries is dropped before slave accounts
     * are queried again.
     */
    private val slaveAccountsChange = MutableSharedFlow<EmailAccount>()
    override val activeAccount = MutableStateFlow<EmailAccount?>(null)
    override val masterAccounts: StateFlow<List<EmailAccount>> = activeAccount.map {
        it ?: return@map emptyList()
        withContext(Dispatchers.IO) {
            // The active account's own auth account comes first, used as both parts of the
            // EmailAccount. Other accounts from the manager follow, skipping any with the same
            // userId so that account is not listed twice. A null active account yields an empty
            // list.
            val accounts = mutableListOf(EmailAccount(it.authAccount, it.authAccount))
            val sznAccountManager = accountProvider.sznAccountManager
            accounts += sznAccountManager.getAccounts()
                .filter { acc -> acc.userId != it.authAccount.userId }
                .map { acc -> acc.toEmailAccount() }
            accounts
        }
    }.stateIn(
        scope = coroutineScope,
        started = SharingStarted.Eagerly,
        initialValue = emptyList(),
    )
    /**
     * transformLatest cancels the previous refresh collection whenever the masters change. onStart
     * queries once right away, so a new master list gets slave data without waiting for a change
     * event.
     */
    override val masterSlaveAccounts: StateFlow<List<MasterEmailAccount>> = masterAccounts.transformLatest { accounts ->
        emitAll(
            slaveAccountsChange.map {}.onStart { emit(Unit) }
                .map { accounts.map { MasterEmailAccount(it, emailRepository.listSlaveAccounts(it)) } }
        )
    }.stateIn(
        scope = coroutineScope,
        started = SharingStarted.Eagerly,
        initialValue = emptyList(),
    )
    override val hasSlaveAccounts = masterSlaveAccounts
        .mapLatest { it.any { acc -> acc.slaveAccounts.isNotEmpty() } }
        .stateIn(coroutineScope, SharingStarted.Eagerly, false)
    /**
     * True when any account name repeats across all masters and slaves; a slave named like its
     * master makes the scan stop early with true.
     */
    override val hasDuplicateAccounts: StateFlow<Boolean> = masterSlaveAccounts.mapLatest {
            val accountNames = mutableSetOf<String>()
            it.forEach { acc ->
                if (!accountNames.add(acc.masterAccount.dataAccount.accountName)) return@mapLatest true
                acc.slaveAccounts.forEach { slave -> if (!accountNames.add(slave.dataAccount.accountName)) return@mapLatest true }
            }
            false
        }.stateIn(coroutineScope, SharingStarted.Eagerly, false)

    override fun notifyActiveAccount(account: EmailAccount?) {
        activeAccount.value = account
    }

    /**
     * Read from the application on each access, not cached here.
     */
    internal val emailRepository: IEmailRepository get() = EmailClientApplication.emailRepository

    /**
     * emit suspends, so it runs in a launched coroutine; the shared flow has no replay, so an
     * event sent with no collector is lost.
     */
    override fun notifySlaveAccountsChanged(account: EmailAccount) {
        coroutineScope.launch {
            slaveAccountsChange.emit(account)
        }
    }
}
