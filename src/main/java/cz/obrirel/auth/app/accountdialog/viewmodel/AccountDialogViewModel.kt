package cz.obrirel.auth.app.accountdialog.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.isAuthorizationValidFlow
import cz.obrirel.auth.profile.UserProfileProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Loads accounts once, when the view model is created; later account changes are not picked up.
 */
class AccountDialogViewModel(
    private val context: Application,
    private val accountManager: SznAccountManager,
    preselectedAccount: SznUser?
): AndroidViewModel(context) {
    private var initDefaultAccount: SznUser? = null

    /**
     * Represents a view model for the currently active account.
     */
    val activeAccount: MutableLiveData<AccountViewModel?> = MutableLiveData()

    /**
     * Contains view models of all accounts other than the currently active account.
     */
    val otherAccounts: MutableLiveData<List<AccountViewModel>> = MutableLiveData()

    /**
     * Indicates whether accounts are still being loaded.
     */
    val isLoadingAccounts: MutableStateFlow<Boolean> = MutableStateFlow(true)

    private val userInfoProvider: UserProfileProvider = UserProfileProvider.createInstance(accountManager)

    init {
        viewModelScope.launch {
            val accounts = accountManager.getAccounts();
            val defaultAccount = when {
                // A preselected account is used only if the manager still knows its userId.
                // Otherwise the manager's default is used, then the first account.
                preselectedAccount != null && accountManager.findAccountByUserId(preselectedAccount.userId) != null -> preselectedAccount
                else -> accountManager.getDefaultAccount() ?: accounts.firstOrNull()
            }

            initDefaultAccount = defaultAccount

            // With no accounts, activeAccount and otherAccounts stay unset.
            if (defaultAccount != null) {
                activeAccount.setValue(
                    AccountViewModel(defaultAccount, userInfoProvider, true, accountManager.isAuthorizationValidFlow(defaultAccount), viewModelScope)
                )

                // Matching on userId keeps the active account out of this list.
                val otherAccounts = accounts.filter { it.userId != defaultAccount.userId }.map {
                    AccountViewModel(it, userInfoProvider, false, accountManager.isAuthorizationValidFlow(it), viewModelScope)
                }

                this@AccountDialogViewModel.otherAccounts.setValue(otherAccounts)
            }

            // Cleared only after both LiveData values are set, so observers never see loading
            // finished without the accounts there are.
            isLoadingAccounts.value = false
        }
    }
}
