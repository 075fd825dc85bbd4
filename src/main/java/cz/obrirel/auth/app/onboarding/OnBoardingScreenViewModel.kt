/*
 * Turns the account manager's users into onboarding screen state. Each user is wrapped in an
 * AccountViewModel bound to viewModelScope, each is turned into a model flow, and the latest
 * models are combined into one list. That list is exposed as Loaded through a StateFlow that
 * starts as Loading.
 */
package cz.obrirel.auth.app.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.getAccountsFlow
import cz.obrirel.auth.isAuthorizationValidFlow
import cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel
import cz.obrirel.auth.app.onboarding.model.AccountModel
import cz.obrirel.auth.app.onboarding.model.accountModelFlow
import cz.obrirel.auth.profile.UserProfileProvider
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.SharingStarted

internal class OnBoardingScreenViewModel(
    private val accountManager: SznAccountManager,
    private val userProfileProvider: UserProfileProvider,
) : ViewModel() {

    private val accountModels = accountManager.getAccountsFlow()
        .map { users ->
            users.map { user ->
                AccountViewModel(
                    user = user,
                    userProfileProvider = userProfileProvider,
                    isActive = false,
                    isAuthorized = accountManager.isAuthorizationValidFlow(user),
                    coroutineScope = viewModelScope
                )
            }
        }.flatMapLatest { accounts ->
            if (accounts.isEmpty()) {
                // combine over no flows emits nothing, so without this branch the state would stay
                // Loading when there are no accounts.
                flowOf(emptyList<AccountModel>())
            } else {
                // Emits only once every account flow has emitted. flatMapLatest drops this
                // combination when the user list changes.
                combine(accounts.map { it.accountModelFlow() }) {
                    it.toList()
                }
            }
        }

    /**
     * WhileSubscribed(5_000) keeps the upstream alive for five seconds after the last collector
     * leaves.
     */
    val state: StateFlow<OnBoardingScreenState> = accountModels
        .map { OnBoardingScreenState.Loaded(it) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = OnBoardingScreenState.Loading,
        )

}
