/*
 * Supplies the settings screen of one email account with its name and the slave accounts linked to
 * it. Slave accounts are looked up only for a master account, from the notifier's master-slave
 * flow. hasSlaves is then derived from that list.
 */
package cz.obrirel.emailclient.preferences.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.account.notifier.IAccountNotifier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

internal class AccountPreferenceViewModel(
    context: Application,
    private val accountNotifier: IAccountNotifier,
    override val account: EmailAccount
) : AndroidViewModel(context), IAccountPreferenceViewModel {
    override val accountName: String = account.dataAccount.accountName
    /**
     * A slave account gets a fixed empty list, so it never reports slaves of its own.
     */
    override val slaveAccounts: StateFlow<List<EmailAccount>> = if (account.isSlaveAccount) {
        MutableStateFlow(emptyList())
    } else{
        getSlaveAccountsFlow()
    }
    /**
     * Starts false and tracks the list only while collected, so "has slaves" stays hidden until
     * the first real list arrives.
     */
    override val hasSlaves = slaveAccounts
        .map { it.isNotEmpty() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = false
        )


    private fun getSlaveAccountsFlow() = accountNotifier.masterSlaveAccounts
        .map { masterAccounts ->
            val masterAccount = masterAccounts.firstOrNull { it.masterAccount.areAuthUserIdsEqual(account) }
            masterAccount?.slaveAccounts ?: emptyList()
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = emptyList()
        )

}
