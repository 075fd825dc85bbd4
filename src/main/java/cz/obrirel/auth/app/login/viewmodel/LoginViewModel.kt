/*
 * Runs an OAuth authorization-code login. The login form URL carries a freshly generated state
 * value whose creation time is stored in the account manager's preferences. The current step is
 * exposed as a StateFlow and copied into the SavedStateHandle. When the redirect arrives, the code
 * is parsed, its state is checked against the stored time, and the code is exchanged for a token
 * on the IO dispatcher. Success adds an account and emits LoggedIn; a parse failure, a state-check
 * failure or a failed exchange emits Error.
 */
package cz.obrirel.auth.app.login.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.dimodule.ApplicationComponents
import cz.obrirel.auth.token.ITokenProvider
import cz.obrirel.auth.token.ScopeCoder
import cz.obrirel.auth.token.oauth.Code
import cz.obrirel.auth.token.oauth.CodeParseException
import cz.obrirel.auth.token.oauth.CodeParser
import cz.obrirel.auth.token.oauth.OAuthUrlBuilder
import cz.obrirel.auth.utils.SznUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.Serializable
import java.util.Objects
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class LoginViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val loginExtras: LoginActivityExtras,
    private val tokenProvider: ITokenProvider,
    private val accountManager: SznAccountManager,
) : ViewModel(), ILoginViewModel {
    /**
     * Holds the one running code exchange, so a new redirect can cancel the previous one before
     * starting.
     */
    private var tokenJob: Job? = null
    /**
     * appScopes is what gets stored with the new account; scopes adds one more entry and is only
     * sent in the login URL.
     */
    private val appScopes = ScopeCoder.mergeScopes(loginExtras.scopes, "r:ucet,rus-login")
    private val scopes = ScopeCoder.mergeScopes(appScopes, "mobileapps")

    /**
     * Comes after scopes on purpose: building the default LoginFormRequest reads loginUrl, which
     * needs scopes initialised. A state restored from the handle skips this, so no new preference
     * entry is written.
     */
    private val _state = MutableStateFlow(
        savedStateHandle.get<LoginState>(ARG_LOGIN_STATE)
                ?: LoginState.LoginFormRequest(loginUrl, loginHeaders)
    )

    override val state = _state.asStateFlow()

    /**
     * Every emission, including the initial one, is written back, so a recreated model resumes at
     * the same step.
     */
    init {
        // keep the current state in the saved state handle
        state.onEach { loginState: LoginState ->
            savedStateHandle[ARG_LOGIN_STATE] = loginState
        }.launchIn(viewModelScope)
    }

    private fun cancelTokenRequest() {
        tokenJob?.cancel()
        tokenJob = null
    }

    sealed interface StateCheck : Serializable {
        object Ok : StateCheck
        object NoState : StateCheck
        data class StateIsOld(val createTime: Long, val now: Long) : StateCheck
    }

    data class OAuthState(
        val state: String,
        val time: Long,
    ) : Serializable

    /**
     * The local named stateCreateTime holds the current time. A stored 0 is read as missing.
     * Example: stored at t=1,000,000 and checked at t=4,700,000, the gap 3,700,000 exceeds
     * 3,600,000, giving StateIsOld.
     */
    private fun checkState(state: String): StateCheck {
        val stateCreateTime = System.currentTimeMillis()
        val storedState = accountManager.preferences.getLong("$statePrefix$state", 0)
        return if (storedState == 0L) {
            StateCheck.NoState  // state not found
        } else if (stateCreateTime - storedState > maxStateAge) {
            StateCheck.StateIsOld(storedState, stateCreateTime)  // state too old
        } else {
            StateCheck.Ok // state found, not too old
        }
    }

    /**
     * Carries the rejected state, the check result and a snapshot of every stored state, so the
     * logged error shows what was on record.
     */
    data class StateCheckException(
        val state: String,
        val check: StateCheck,
        val states: List<OAuthState>,
    ) : Exception()

    private fun deleteState(state: String) {
        val e = accountManager.preferences.edit()
        e.remove("$statePrefix$state")
        e.apply()
    }

    /**
     * The key is the prefix plus the MD5 of a random UUID; the value is the creation time in
     * milliseconds, which checkState compares against.
     */
    private fun generateState(): String {
        val state = SznUtils.strToMD5(UUID.randomUUID().toString())
        val e = accountManager.preferences.edit()
        val value = System.currentTimeMillis()
        e.putLong("$statePrefix$state", value)
        e.apply()
        return state
    }

    /**
     * A getter, not a stored value: each read calls generateState and writes a new preference
     * entry.
     */
    private val loginUrl: String
        get() {
            val oauthUrlBuilder = OAuthUrlBuilder(accountManager.authorizationInfo.environment)

            return oauthUrlBuilder.buildLoginUrl(
                scopes,
                accountManager.authorizationInfo.clientId,
                generateState(),
                loginExtras.accountName,
                accountManager.authorizationInfo.sznOauthRedirect,
                loginExtras.title ?: "",
                loginExtras.language,
                loginExtras.stats,
                loginExtras.customUrlParams
            )
        }

    private val loginHeaders
        get() = mapOf(
            "X-Instance-Id" to accountManager.instanceId
        )

    /**
     * Lists every prefixed preference entry; a value that is not a Long is reported with time -1.
     */
    private fun listStates(): List<OAuthState> {
        return accountManager.preferences.all.filterKeys { it.startsWith(statePrefix) }
            .map { OAuthState(it.key.removePrefix(statePrefix), it.value as? Long ?: -1L) }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    private fun loadTokenForCode(code: Code) {
        cancelTokenRequest()
        _state.value = LoginState.TokenRequested(code)
        tokenJob = viewModelScope.launch {
            try {
                val authCheck = checkState(code.state)
                when (authCheck) {
                    // Both a missing state and an expired state reject the redirect before any
                    // network call.
                    StateCheck.NoState, is StateCheck.StateIsOld -> throw StateCheckException(
                        code.state,
                        authCheck,
                        listStates()
                    )
                    StateCheck.Ok -> {

                    }
                }

                val token = withContext(Dispatchers.IO) {
                    tokenProvider.obtainToken(
                        code.code,
                        accountManager.authorizationInfo.clientId,
                        accountManager.authorizationInfo.sznOauthRedirect
                    )
                }
                // The account is stored with appScopes, not with the wider scopes that were
                // requested in the URL.
                val newUser = accountManager.addAccount(token, appScopes)
                _state.value = LoginState.LoggedIn(newUser, appScopes)
            } catch (e: Exception) {
                // Rethrown so that cancelling via cancelTokenRequest stops the coroutine quietly
                // instead of emitting Error.
                if (e is CancellationException) throw e
                Log.e("LoginViewModel", "Token load failed", e)
                _state.value = LoginState.Error(e)
            } finally {
                // Runs on success, failure and cancellation alike, so each state value is accepted
                // at most once.
                deleteState(code.state)
            }
        }
    }

    /**
     * Removes every prefixed entry in one edit, including states that were never used.
     */
    fun clearStates() {
        val states = listStates()
        Objects.toString(states)
        val e = accountManager.preferences.edit()
        states.forEach { state ->
            e.remove("$statePrefix${state.state}")
        }
        e.apply()
    }

    override fun confirmLoginUrlOpen() {
        _state.value = LoginState.WaitingForCode
    }

    /**
     * Only parse errors are caught here; failures after parsing are reported from inside the
     * launched coroutine.
     */
    override fun processRedirect(data: String) {
        try {
            val code: Code = CodeParser().parseCodeFromUrl(data)
            loadTokenForCode(code)
        } catch (e: CodeParseException) {
            _state.value = LoginState.Error(e)
        }
    }

    /**
     * Generates a new state; the previous one stays stored until it is used or cleared.
     */
    override fun reset() {
        _state.value = LoginState.LoginFormRequest(loginUrl, loginHeaders)
    }

    class Factory(
        private val context: Context,
        private val loginExtras: LoginActivityExtras,
        private val sznAccountManager: SznAccountManager
    ) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return super.create(modelClass)
        }

        /**
         * This overload builds the model because it needs CreationExtras for the SavedStateHandle.
         * A new token provider is built on each call, and modelClass is not checked, hence the
         * unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val tokenProvider = ApplicationComponents.provideTokenProvider(
                context,
                sznAccountManager.instanceId,
                sznAccountManager.authorizationInfo
            )
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(
                extras.createSavedStateHandle(),
                loginExtras,
                tokenProvider,
                sznAccountManager
            ) as T
        }

    }

    companion object {
        const val ARG_LOGIN_STATE = "loginState"
        const val statePrefix = "oas_"
        /**
         * One hour, that is 3,600,000 ms.
         */
        val maxStateAge = 1.toDuration(DurationUnit.HOURS).inWholeMilliseconds
    }
}
