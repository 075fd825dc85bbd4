/*
 * Contract for one account's settings screen: the account, its display name, its slave accounts
 * and whether any exist, the last two observable.
 */
package cz.obrirel.emailclient.preferences.viewmodel

import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.kommons.mvvm.IViewModel
import kotlinx.coroutines.flow.StateFlow

interface IAccountPreferenceViewModel: IViewModel {
    val account: EmailAccount
    val accountName: String
    val slaveAccounts: StateFlow<List<EmailAccount>>
    val hasSlaves: StateFlow<Boolean>
}
