/*
 * Models the three outcomes of the login screen: a signed-in user with optional extras, a failure,
 * or a cancellation.
 */
package cz.obrirel.auth

import android.os.Bundle

sealed interface LoginActivityResult {
    data class LoggedIn(val user: SznUser, val loginExtras: Bundle?) : LoginActivityResult
    data class Error(val error: Throwable) : LoginActivityResult
    data object Cancelled : LoginActivityResult
}
