/*
 * Models the current account: either there is none, or there is a logged account holding the user
 * and whether it is authorized.
 */
package cz.obrirel.emailclient.account

import cz.obrirel.auth.SznUser

sealed class AccountState {
    object NoAccount : AccountState()
    data class LoggedAccount(
        val user: SznUser,
        val isAuthorized: Boolean
    ): AccountState()
}
