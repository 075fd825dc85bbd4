/*
 * Loads and saves keychain passwords through injected use cases and publishes list results into
 * KeychainState with updateState. loadJobs returns the list load as the view model's initial job.
 * Each operation is started with launchReplaceExisting under a string key. Saving never updates
 * the state and does not reload the list.
 */
package cz.obrirel.sbrowser.keychain.viewmodel

import cz.obrirel.sbrowser.core.presentation.viewmodel.BaseViewModel
import cz.obrirel.sbrowser.core.presentation.viewmodel.IBaseAction
import cz.obrirel.sbrowser.core.presentation.viewmodel.IBaseEvent
import cz.obrirel.sbrowser.core.presentation.viewmodel.RequestState
import cz.obrirel.sbrowser.keychain.domain.model.IPassword
import cz.obrirel.sbrowser.keychain.domain.usecase.IListPasswordsUseCase
import cz.obrirel.sbrowser.keychain.domain.usecase.ISavePasswordUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class KeychainViewModel(
    val listPasswordsUseCase: IListPasswordsUseCase,
    val savePasswordUseCase: ISavePasswordUseCase,
) : BaseViewModel<KeychainState, IBaseEvent, IBaseAction>() {

    companion object {
        const val JOB_KEY_LOAD_ALL_PASSWORDS = "job_key_load_all_passwords"
        const val JOB_KEY_LOAD_SAVE_PASSWORD = "job_key_save_passwords"
    }

    override val initialState: KeychainState
        get() = KeychainState(passwords = emptyList())

    override fun CoroutineScope.loadJobs(): List<Job> {
        return mutableListOf(
            loadAllPasswords()
        )
    }

    /**
     * Sets Loading, then awaits the list use case. On success it stores the returned list, with a
     * null result becoming an empty list. On failure the previous list is kept.
     */
    fun loadAllPasswords(): Job {
        return launchReplaceExisting(JOB_KEY_LOAD_ALL_PASSWORDS) {
            updateState { it.copy(requestState = RequestState.Loading) }

            val result = listPasswordsUseCase()
            if (result.isSuccess()) {
                updateState {
                    it.copy(
                        passwords = result.getOrNull().orEmpty(),
                        requestState = RequestState.Idle,
                    )
                }
            }
            // Runs after both outcomes, so a failed load also leaves Loading and returns to Idle.
            updateState { it.copy(requestState = RequestState.Idle) }
        }
    }

    fun savePassword(password: IPassword): Job {
        // The key includes domain and username, so saves for different accounts get distinct keys.
        // For example, domain "a.cz" and user "bob" give "job_key_save_passwords_a.cz_bob".
        return launchReplaceExisting(
            key = "${JOB_KEY_LOAD_SAVE_PASSWORD}_${password.domain}_${password.username}"
        ) {
            savePasswordUseCase(password)
        }
    }
}
