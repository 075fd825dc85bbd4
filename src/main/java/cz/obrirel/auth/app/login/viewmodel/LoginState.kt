/*
 * Login progress states, each Parcelable through Parcelize so it can be stored in a Bundle; a
 * state carries an OAuth code, a login URL with headers, a failure, or the user with granted
 * scopes.
 */
package cz.obrirel.auth.app.login.viewmodel

import android.os.Parcelable
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.token.oauth.Code
import kotlinx.parcelize.Parcelize

sealed interface LoginState : Parcelable {
    @Parcelize
    data object WaitingForCode : LoginState

    @Parcelize
    data class TokenRequested(
        val code: Code
    ) : LoginState

    @Parcelize
    data class LoginFormRequest(
        val loginUrl: String,
        val headers: Map<String, String>
    ) : LoginState

    @Parcelize
    data class Error(
        val error: Exception
    ) : LoginState

    @Parcelize
    data class LoggedIn(
        val user: SznUser,
        val scopes: String
    ) : LoginState
}
