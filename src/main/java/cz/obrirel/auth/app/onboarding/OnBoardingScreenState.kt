/*
 * Onboarding screen state: Loading until the account list is ready, then Loaded with those
 * accounts.
 */
package cz.obrirel.auth.app.onboarding

import cz.obrirel.auth.app.onboarding.model.AccountModel

internal sealed interface OnBoardingScreenState {
    data object Loading : OnBoardingScreenState

    data class Loaded(val accounts: List<AccountModel>) : OnBoardingScreenState
}
