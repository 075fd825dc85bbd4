/*
 * Login contract: the UI issues three commands and observes the outcome as a LoginState StateFlow.
 */
package cz.obrirel.auth.app.login.viewmodel

import androidx.compose.runtime.Stable
import kotlinx.coroutines.flow.StateFlow

@Stable
internal interface ILoginViewModel {
    fun processRedirect(data: String)
    fun confirmLoginUrlOpen()
    fun reset()

    val state: StateFlow<LoginState>
}
