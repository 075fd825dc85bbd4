/*
 * Keeps the observed user's authorization flag current. The first activation runs a background
 * check that sets the value, and while observed, account manager events for the same user id post
 * updates.
 */
package cz.obrirel.auth

import android.util.Log
import androidx.lifecycle.LiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * LiveData holding whether [observedUser] is authorized. The authorization is checked once when the
 * LiveData becomes active and is then updated from [IAccountManagerCallbacks] while it has active observers.
 */
class AccountAuthorizedLiveData(private val observedUser: SznUser, private val accountManager: SznAccountManager) :
    LiveData<Boolean>() {
    private var authChecked: Boolean = false
    private var authCheckJob: Job? = null

    private val callbacks = object : IAccountManagerCallbacks {
        override fun onAccountAuthorized(user: SznUser) {
            // Only the user id is compared, so events for other accounts are ignored.
            if (observedUser.userId == user.userId)
                postValue(true)
        }

        override fun onAccountUnauthorized(user: SznUser) {
            if (observedUser.userId == user.userId)
                postValue(false)
        }

        // Removal and remote saves leave the value unchanged.
        override fun onAccountRemoved(user: SznUser) {
        }

        override fun onRemoteAccountSaved(user: SznUser) {
        }
    }

    private fun checkAuthorization() {
        // Skips starting a check while one is still running, so repeated activations start no
        // duplicates.
        if (authCheckJob?.isActive == true) return
        authCheckJob = accountManager.coroutineScope.launch {
            try {
                val result =
                    withContext(Dispatchers.IO) { accountManager.isAccountAuthorized(observedUser) }
                this@AccountAuthorizedLiveData.value = result
                // Set only after a successful check, so a failed or cancelled check is retried on
                // the next activation.
                authChecked = true
            } catch (ex: Exception) {
                Log.e("AuthorizationValidLiveData", ex.toString())
            } finally {
                // Clears the field only if it still points to this job, so a newer check started
                // after cancellation is kept.
                if (authCheckJob === coroutineContext[Job]) authCheckJob = null
            }
        }
    }

    override fun onActive() {
        accountManager.addAccountManagerCallbacks(callbacks)

        if (!authChecked) {
            checkAuthorization()
        }
    }

    override fun onInactive() {
        accountManager.removeAccountManagerCallbacks(callbacks)
        // A cancelled check leaves authChecked false, so onActive checks again.
        authCheckJob?.cancel()
    }
}
